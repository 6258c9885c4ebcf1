/*
 * Shows the about screen: the app version and a connection-status line filled from the service
 * singleton's connection target, which is local, remote or none. onCreateView creates the Handler,
 * registers a receiver for registration-state broadcasts, inflates the layout and fills the status
 * once. Each broadcast cancels any queued refresh and queues a new one 3 seconds later, so a burst
 * of broadcasts leads to a single update. onDestroyView unregisters the receiver and drops any
 * queued refresh. The handler, the receiver and statusText are all set up in onCreateView and must
 * exist before a broadcast is handled.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;
import app.log.GraylogClient;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;

public class AboutFragment extends BaseFragment {
   private Handler handler;
   /**
    * Runs on the handler created in onCreateView, so statusText is updated on that handler's
    * thread and not on the broadcast thread.
    */
   private Runnable refreshTask = new Runnable() {
      @Override
      public void run() {
         AboutFragment.this.updateStatus();
      }
   };
   // Refreshes the status shortly after a registration state change
   private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // A null intent is ignored, so it does not schedule a refresh.
         if (intent == null) {
            return;
         }

         // Cancelling before posting keeps at most one refresh queued. For example, broadcasts 1
         // second apart produce one update 3 seconds after the second broadcast.
         AboutFragment.this.handler.removeCallbacks(AboutFragment.this.refreshTask);
         AboutFragment.this.handler.postDelayed(AboutFragment.this.refreshTask, 3000L);
      }
   };
   private TextView statusText;

   /**
    * The static accessors expose private state to code outside this instance, such as the
    * anonymous inner classes.
    */
   static Handler getHandler(AboutFragment aboutFragment) {
      return aboutFragment.handler;
   }

   static Runnable getRefreshTask(AboutFragment aboutFragment) {
      return aboutFragment.refreshTask;
   }

   static void refreshStatus(AboutFragment aboutFragment) {
      aboutFragment.updateStatus();
   }

   /**
    * When there is no service instance, the target stays NONE, so the screen shows the "none" text
    * instead of failing. Any target other than LOCAL or REMOTE also falls through to that text.
    */
   private void updateStatus() {
      VctLinphoneService.ConnectionTarget connectionTarget = VctLinphoneService.ConnectionTarget.NONE;
      if (VctLinphoneService.getInstance() != null) {
         connectionTarget = VctLinphoneService.getInstance().getConnectionTarget();
      }

      if (connectionTarget == VctLinphoneService.ConnectionTarget.LOCAL) {
         this.statusText.setText(this.getHostActivity().getString(AppResourceIds.connectionLocal));
      } else if (connectionTarget == VctLinphoneService.ConnectionTarget.REMOTE) {
         this.statusText.setText(this.getHostActivity().getString(AppResourceIds.connectionRemote));
      } else {
         this.statusText.setText(this.getHostActivity().getString(AppResourceIds.connectionNone));
      }

   }

   @Override
   public String getLogTag() {
      return "VctAboutFragment";
   }

   @Override
   public void onDestroyView() {
      GraylogClient.info("VctAboutFragment", "onDestroyView()");
      super.onDestroyView();
      // Pairs with the registration in onCreateView. Removing the queued callback afterwards stops
      // a pending refresh from writing to statusText once the view is gone.
      this.getHostActivity().unregisterReceiver(this.stateReceiver);
      this.handler.removeCallbacks(this.refreshTask);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      GraylogClient.debug("VctAboutFragment", "onCreateView");
      // The handler must exist before the receiver is registered, because onReceive posts to it.
      this.handler = new Handler();
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.ixralin.doorentrytouch.linphone.REGISTRATION_STATE_CHANGE");
      // From API level 33 the receiver is registered through the overload that takes an explicit
      // flags argument. Older levels use the two-argument form.
      if (Build.VERSION.SDK_INT >= 33) {
         this.getHostActivity().registerReceiver(this.stateReceiver, filter, 2);
      } else {
         this.getHostActivity().registerReceiver(this.stateReceiver, filter);
      }

      View view = inflater.inflate(StringIds.aboutFragment, container, false);
      this.setPaddingEnabled(true);
      this.setDrawerEnabled(true);
      ((TextView)view.findViewById(ViewIds.versionText)).setText(VctSettings.getAppVersion(this.getHostActivity()));
      // Hides the optional panel and shows the info panel, so this layout appears in its
      // about-screen form.
      view.findViewById(ViewIds.optionalPanel).setVisibility(8);
      view.findViewById(ViewIds.infoPanel).setVisibility(0);
      view.findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            AboutFragment.this.getHostActivity().onBackPressed();
         }
      });
      this.statusText = (TextView)view.findViewById(ViewIds.connectionStatus);
      this.statusText.setVisibility(0);
      // Fills the status once right away, because the receiver reacts only to changes that happen
      // later.
      this.updateStatus();
      return view;
   }
}
