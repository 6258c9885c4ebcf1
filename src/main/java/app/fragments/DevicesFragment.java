/*
 * Lists the users of the current plant, and under each user the device accounts stored locally for
 * the current gateway. The signed-in user's row gets a button that opens the disassociation
 * screen. A small state machine drives loading. onCreateView checks that the user, username, plant
 * and gateway are present, then enters updateSipUsers. That controller's result leads to
 * getPlantUsers, whose result stores the user list and enters done, which builds the adapter.
 * Controller results reach onResult, are posted to the handler and handled in handleResult. Any
 * error moves to none and hands off to the base class error handling. At most one controller is
 * attached at a time.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import ixralin.btcommlib.domain.restclient.btwebportal.PlantsResponse;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;

import java.util.ArrayList;
import java.util.Iterator;

import api.SipUserAccount;
import api.UserProfile;
import app.base.BaseFragment;
import app.controller.BaseController;
import app.controller.ManageSipUsersController;
import app.controller.PlantUsersController;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;

public class DevicesFragment extends BaseFragment implements BaseController.ControllerListener {
   private VctDrawerActivity drawerActivity;
   /**
    * The controller whose result is awaited, or null when idle. A result that arrives while this
    * is null is logged and ignored.
    */
   private BaseController controller;
   private MhpGateway gateway;
   private LayoutInflater inflater;
   private View loadingView;
   private ListView listView;
   private Handler handler;
   private MhpPlant plant;
   /**
    * Holds the plant users taken from the PlantsResponse. The adapter reads its size and items at
    * bind time, so it must not be replaced while the list is shown.
    */
   private ArrayList plantUsers;
   /**
    * Set during getView for the row whose username matches the signed-in user. The action button
    * reads it when clicked.
    */
   private UserProfile selectedUser;
   private DevicesFragment.ScreenState state;
   /**
    * Compared with each profile's username to decide which row gets the action button.
    * onCreateView only starts loading when this is non-empty.
    */
   private String username;

   public DevicesFragment() {
      // A new fragment starts idle, with nothing loading.
      this.state = DevicesFragment.ScreenState.none;
   }

   static VctDrawerActivity getDrawerActivity(DevicesFragment devicesFragment) {
      return devicesFragment.drawerActivity;
   }

   static MhpGateway getGateway(DevicesFragment devicesFragment) {
      return devicesFragment.gateway;
   }

   static LayoutInflater getInflater(DevicesFragment devicesFragment) {
      return devicesFragment.inflater;
   }

   static UserProfile getSelectedUser(DevicesFragment devicesFragment) {
      return devicesFragment.selectedUser;
   }

   static String getUsername(DevicesFragment devicesFragment) {
      return devicesFragment.username;
   }

   static MhpPlant getPlant(DevicesFragment devicesFragment) {
      return devicesFragment.plant;
   }

   static ArrayList getPlantUsers(DevicesFragment devicesFragment) {
      return devicesFragment.plantUsers;
   }

   /**
    * Any pending controller is detached, not stopped: removing the listener means a late result
    * never reaches this fragment. Because onResult defers through the handler, a result from a
    * controller started here is handled only after state has been set to the new value at the end.
    */
   private void changeState(DevicesFragment.ScreenState scrState) {
      GraylogClient.debug("VctUsersDevicesFragment", "Moving to " + this.state + " -> " + scrState);
      BaseController baseController = this.controller;
      if (baseController != null) {
         GraylogClient.warn("VctUsersDevicesFragment", "Still waiting results from controller " + baseController);
         this.controller.removeListener(this);
         this.controller = null;
      }

      switch(scrState) {
         case done:
            this.populateList();
            break;
         case getPlantUsers:
            PlantUsersController plantUsersController = new PlantUsersController(this.getHostActivity());
            // The plant's getTechnology value is passed as the plant id for the request.
            plantUsersController.setPlantId(this.plant.getTechnology());
            this.controller = plantUsersController;
            plantUsersController.addListener(this);
            this.controller.start();
            break;
         case none:
            // Hides both the list and the loading view. This state is used after errors and on
            // teardown.
            this.listView.setVisibility(8);
            this.loadingView.setVisibility(8);
            break;
         case updateSipUsers:
            ManageSipUsersController manageSipUsersController = new ManageSipUsersController(this.getHostActivity());
            // The update is keyed by the plant's getTechnology value and the current gateway's id.
            manageSipUsersController.configure(this.plant.getTechnology(), this.gateway.getGwId(), false);
            this.controller = manageSipUsersController;
            manageSipUsersController.addListener(this);
            this.controller.start();
      }

      this.state = scrState;
   }

   /**
    * Clears the activity's waiting indicator and resets to none before reporting. Specific
    * handling is tried first. Otherwise manageError receives the error code and the detail text
    * joined by a slash, for example code X with detail "timeout" becomes "X/timeout". The error
    * action is GOTO_HOMEPAGE.
    */
   private void handleError(ErrorCode errCode, Object errCode2, String scrState) {
      this.drawerActivity.setWaiting(false);
      GraylogClient.error("VctUsersDevicesFragment", "Got Error: " + errCode + " " + scrState);
      this.changeState(DevicesFragment.ScreenState.none);
      ErrorAction errAction = ErrorAction.GOTO_HOMEPAGE;
      if (!this.manageSpecificError(errCode, errCode, errAction)) {
         this.manageError(errCode + "/" + scrState, errAction);
      }

   }

   static void setSelectedUser(DevicesFragment devicesFragment, UserProfile selectedUser) {
      devicesFragment.selectedUser = selectedUser;
   }

   /**
    * The controller reference is dropped before dispatching, so the changeState call that follows
    * sees no pending controller. A successful result in the none or done state changes nothing.
    */
   private void handleResult(ErrorCode errCode, Object errCode2, String scrState) {
      BaseController baseController = this.controller;
      if (baseController == null) {
         GraylogClient.warn("VctUsersDevicesFragment", "onResult without controller on state " + this.state + "..");
      } else {
         baseController.removeListener(this);
         this.controller = null;
         if (!ErrorCode.e_NoError.matches(errCode)) {
            this.handleError(errCode, errCode2, scrState);
         } else {
            switch(this.state) {
               case getPlantUsers:
                  GraylogClient.debug("VctUsersDevicesFragment", "Got Plant users");
                  // In this state the payload must be a PlantsResponse; any other type fails the
                  // cast.
                  this.plantUsers = ((PlantsResponse)errCode2).getPlantUsers();
                  this.changeState(DevicesFragment.ScreenState.done);
                  break;
               case updateSipUsers:
                  GraylogClient.debug("VctUsersDevicesFragment", "Got SIP users");
                  // Finishing the SIP user update starts the plant-user fetch, which continues the
                  // chain toward done.
                  this.changeState(DevicesFragment.ScreenState.getPlantUsers);
            }

         }
      }
   }

   /**
    * Both views are hidden first. If plantUsers is null or empty they stay hidden, so an empty
    * plant shows neither a list nor a loading view.
    */
   private void populateList() {
      this.loadingView.setVisibility(8);
      this.listView.setVisibility(8);
      ArrayList plantUsers = this.plantUsers;
      if (plantUsers != null) {
         if (!plantUsers.isEmpty()) {
            // This inflater is stored in the field, because the adapter's getView inflates rows
            // and device items with it.
            this.inflater = (LayoutInflater)this.drawerActivity.getSystemService("layout_inflater");
            BaseAdapter adapter = new BaseAdapter() {
               @Override
               public int getCount() {
                  return DevicesFragment.this.plantUsers.size();
               }

               @Override
               public Object getItem(int position) {
                  return DevicesFragment.this.plantUsers.get(position);
               }

               @Override
               public long getItemId(int position) {
                  return (long)position;
               }

               @Override
               public View getView(int position, View defView, ViewGroup parent) {
                  Object obj;
                  // A new row is inflated and its views are cached in a holder. A recycled row
                  // gets its holder back from the tag stored at the end of this method.
                  if (defView == null) {
                     defView = DevicesFragment.this.inflater.inflate(StringIds.userListItem, parent, false);
                     DeviceViewHolder holder = DevicesFragment.this.new DeviceViewHolder();
                     holder.rootView = defView;
                     holder.nameText = (TextView)defView.findViewById(ViewIds.nameText);
                     holder.detailText = (TextView)defView.findViewById(ViewIds.detailText);
                     holder.devicesContainer = (ViewGroup)defView.findViewById(ViewIds.devicesContainer);
                     holder.expandButton = (ImageButton)defView.findViewById(ViewIds.expandButton);
                     holder.actionButton = (ImageButton)defView.findViewById(ViewIds.actionButton);
                     obj = holder;
                  } else {
                     obj = (DeviceViewHolder)defView.getTag();
                     defView = ((DeviceViewHolder)obj).rootView;
                  }

                  ((DeviceViewHolder)obj).position = position;
                  UserProfile userProfile = (UserProfile)this.getItem(position);
                  ((DeviceViewHolder)obj).nameText.setText(userProfile.getName() + " " + userProfile.getSurname());
                  ((DeviceViewHolder)obj).detailText.setText(userProfile.getUsername());
                  ((DeviceViewHolder)obj).devicesContainer.removeAllViews();
                  // The local database is opened and closed on each bind to read this user's
                  // accounts for the current gateway. Scrolling therefore repeats the query.
                  PlantDataSource plantDataSource = new PlantDataSource(DevicesFragment.this.drawerActivity);
                  plantDataSource.open();
                  ArrayList sipUsers = plantDataSource.findSipUsersByGatewayAndUser(DevicesFragment.this.gateway.getGwId(), userProfile.getUsername());
                  plantDataSource.close();
                  Iterator iterator = sipUsers.iterator();

                  while(iterator.hasNext()) {
                     SipUserAccount account = (SipUserAccount)iterator.next();
                     View deviceView = DevicesFragment.this.inflater.inflate(StringIds.deviceListItem, ((DeviceViewHolder)obj).devicesContainer, false);
                     TextView textView = (TextView)deviceView.findViewById(ViewIds.deviceName);
                     String deviceName = account.getDeviceName();
                     // Accounts with an empty device name are logged and not added, so they do not
                     // count toward showing the expand button.
                     if (TextUtils.isEmpty(deviceName)) {
                        GraylogClient.warn("VctUsersDevicesFragment", "Unknown devname for device:" + account.getIdDevice() + ":" + account.getAccount());
                     } else {
                        textView.setText(deviceName);
                        ((DeviceViewHolder)obj).devicesContainer.addView(deviceView);
                     }
                  }

                  // The expand button appears only when at least one device item was added. Its
                  // tag holds the row's holder so the listener can reach the row's views.
                  if (((DeviceViewHolder)obj).devicesContainer.getChildCount() <= 0) {
                     ((DeviceViewHolder)obj).expandButton.setVisibility(8);
                  } else {
                     ((DeviceViewHolder)obj).expandButton.setVisibility(0);
                     ((DeviceViewHolder)obj).expandButton.setTag(obj);
                     ((DeviceViewHolder)obj).expandButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                           DeviceViewHolder deviceViewHolder = (DeviceViewHolder)view.getTag();
                           // Collapsing hides the devices and the action button. Expanding shows
                           // the devices, and shows the action button only if its tag is set,
                           // which happens only on the signed-in user's row.
                           if (deviceViewHolder.devicesContainer.getVisibility() == 0) {
                              deviceViewHolder.devicesContainer.setVisibility(8);
                              deviceViewHolder.actionButton.setVisibility(8);
                              deviceViewHolder.expandButton.setImageResource(DrawableIds.expandIcon);
                           } else {
                              deviceViewHolder.devicesContainer.setVisibility(0);
                              deviceViewHolder.expandButton.setImageResource(DrawableIds.collapseIcon);
                              if (deviceViewHolder.actionButton.getTag() != null) {
                                 deviceViewHolder.actionButton.setVisibility(0);
                              }
                           }

                        }
                     });
                  }

                  ((DeviceViewHolder)obj).actionButton.setVisibility(8);
                  // The username is non-empty here, because the loading chain only starts after
                  // onCreateView has checked it. A matching row also records its profile as
                  // selectedUser.
                  if (!DevicesFragment.getUsername(DevicesFragment.this).equals(userProfile.getUsername())) {
                     ((DeviceViewHolder)obj).actionButton.setTag(null);
                  } else {
                     DevicesFragment.setSelectedUser(DevicesFragment.this, userProfile);
                     ((DeviceViewHolder)obj).actionButton.setTag(obj);
                     ((DeviceViewHolder)obj).actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                           // Opens disassociation for the current plant and the profile recorded
                           // as selectedUser.
                           DisassociateAccountFragment disassociateAccountFragment = new DisassociateAccountFragment();
                           disassociateAccountFragment.setPlantAndSettings(DevicesFragment.getPlant(DevicesFragment.this), DevicesFragment.getSelectedUser(DevicesFragment.this));
                           DevicesFragment.getDrawerActivity(DevicesFragment.this).showFragment2(disassociateAccountFragment);
                        }
                     });
                  }

                  // Storing the holder as the row's tag is what lets the recycled-view branch
                  // above find it again.
                  defView.setTag(obj);
                  return defView;
               }
            };
            this.loadingView.setVisibility(8);
            this.listView.setVisibility(0);
            this.listView.setAdapter(adapter);
         }
      }
   }

   /**
    * Lets the runnable in onResult call the private handleResult.
    */
   static void forwardResult(DevicesFragment devicesFragment, ErrorCode errCode, Object errCode2, String scrState) {
      devicesFragment.handleResult(errCode, errCode2, scrState);
   }

   @Override
   public String getLogTag() {
      return "VctUsersDevicesFragment";
   }

   /**
    * The listener is removed first. changeState(none) then clears the controller field and hides
    * both views.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      BaseController baseController = this.controller;
      if (baseController != null) {
         baseController.removeListener(this);
      }

      this.changeState(DevicesFragment.ScreenState.none);
   }

   @Override
   public void onResult(ErrorCode errCode, Object errCode2, String scrState) {
      // Controller callbacks are posted to the handler created in onCreateView, so state changes
      // and view updates happen on that handler's thread.
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            DevicesFragment.forwardResult(DevicesFragment.this, errCode, errCode2, scrState);
         }
      });
   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
      GraylogClient.info("VctUsersDevicesFragment", "onCreateView");
      View view = layoutInflater.inflate(StringIds.usersDevicesFragment, viewGroup, false);
      this.setDrawerEnabled(true);
      // The host activity must be a VctDrawerActivity; otherwise this cast fails.
      this.drawerActivity = (VctDrawerActivity)this.getHostActivity();
      this.drawerActivity.setTitle(this.getResources().getString(AppResourceIds.usersDevicesTitle));
      this.drawerActivity.showBackButton();
      this.setBackType(BaseFragment.BackType.standard);
      this.handler = new Handler();
      view.findViewById(ViewIds.inviteButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            DevicesFragment.getDrawerActivity(DevicesFragment.this).showFragment2(new InvitationFragment());
         }
      });
      this.listView = (ListView)view.findViewById(ViewIds.usersList);
      this.loadingView = view.findViewById(ViewIds.loadingView);
      this.gateway = VctSettings.getCurrentGateway(this.drawerActivity);
      this.plant = VctSettings.getCurrentPlant(this.drawerActivity);
      PlantDataSource plantDataSource = new PlantDataSource(this.drawerActivity);
      plantDataSource.open();
      MhpUser user = plantDataSource.getUser();
      plantDataSource.close();
      // Both views stay hidden unless every precondition below holds. A missing user, username,
      // plant or gateway is only logged, and the screen stays empty.
      this.loadingView.setVisibility(8);
      this.listView.setVisibility(8);
      if (user == null) {
         GraylogClient.error("VctUsersDevicesFragment", "User is NULL!");
         return view;
      } else {
         this.username = user.getLastName();
         if (!TextUtils.isEmpty(this.username)) {
            if (this.plant == null) {
               GraylogClient.error("VctUsersDevicesFragment", "Current plant is NULL!");
               return view;
            } else if (this.gateway == null) {
               GraylogClient.error("VctUsersDevicesFragment", "Current gateway is NULL!");
               return view;
            } else {
               // The loading view stays visible until populateList hides it on success, or until
               // an error moves the screen to none.
               this.loadingView.setVisibility(0);
               this.listView.setVisibility(8);
               this.changeState(DevicesFragment.ScreenState.updateSipUsers);
               return view;
            }
         } else {
            GraylogClient.error("VctUsersDevicesFragment", "Username is empty!");
            return view;
         }
      }
   }

   /**
    * Caches one row's views. The holder is stored as the row's tag and as the buttons' tags so
    * that click listeners can reach the row.
    */
   private class DeviceViewHolder {
      public ViewGroup devicesContainer;
      public TextView detailText;
      public ImageButton expandButton;
      public ImageButton actionButton;
      public TextView nameText;
      public int position;
      public View rootView;

      private DeviceViewHolder() {
      }
   }

   /**
    * On success the states are entered in the order none, updateSipUsers, getPlantUsers, done. On
    * error, or when the view is destroyed, the screen returns to none.
    */
   private static enum ScreenState {
      none,
      updateSipUsers,
      getPlantUsers,
      done;
   }
}
