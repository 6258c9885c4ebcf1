/*
 * Runs the home screen for video calls to a plant's devices. It shows a selectable list of cameras
 * (VDE devices followed by TVCC devices from the plant database), a main button that calls the
 * selected camera, a call-home button and a list of slide-to-trigger locks. onCreateView loads the
 * devices, locks and current index, and they are reloaded when the full-alignment procedure
 * reports done. refreshDeviceInfo then rebuilds the name, the arrows and the swipe listeners from
 * that state and from the call state that VideoCallManager callbacks deliver. All touches over the
 * buttons arrive on pressButton through ButtonSwipeTouchListener, which forwards them to the
 * buttons beneath and turns horizontal swipes into next, previous or cycle actions.
 */
package app.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.widget.NestedScrollView;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.ColorIds;
import com.ixralin.doorentrytouch.DimenIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.linphone.DoorLockTrigger;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.doorentrytouch.linphone.VideoCallManager;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;
import com.ixralin.doorentrytouch.widget.SlideToTrigView;
import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;

import app.base.BaseFragment;
import app.call.CallStateUtil;
import app.database.PlantDataSource;
import app.dialogs.VctErrorFragment;
import app.event.ProcedureEvent;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;
import app.procedure.FullAlignmentProcedure;
import app.procedure.ProcedureClient;
import app.validation.ArchiveTags;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.linphone.core.Call;
import org.linphone.core.CallParams;

/**
 * @see VctHomeActivity
 */
public class HomepageFragment extends BaseFragment implements VideoCallManager.Listener {

    /**
     * Routes touches on the press area to the buttons registered as targets and recognises taps
     * and horizontal swipes on it. One instance is attached to pressButton in onCreateView, and
     * refreshDeviceInfo changes its targets and listeners whenever the screen switches between
     * browsing devices and being in a call. A non-null clickListener puts it in call mode: targets
     * then receive only cancels, and a tap goes to that listener instead.
     */
    private static class ButtonSwipeTouchListener implements View.OnTouchListener {
        /**
         * Position of the last ACTION_DOWN in the press area's own coordinates; swipe and tap
         * distances are measured from here.
         */
        private int downX = -1, downY = -1;

        /**
         * Per-target state: whether a press that started inside the view is still being forwarded
         * to it, and a copy of that ACTION_DOWN so removeTarget can cancel the press later.
         */
        private class Target {
            View view;
            boolean touching = false;
            MotionEvent downEvent;
        }
        /**
         * swiping allows at most one next or previous action per gesture; clickPending stays true
         * until the finger moves past the threshold or a swipe fires.
         */
        private boolean swiping = false;
        private boolean clickPending = false;
        private ArrayList<Target> targets = new ArrayList<Target>();

        private View.OnClickListener nextListener;
        private View.OnClickListener prevListener;
        private View.OnClickListener clickListener;

        /**
         * Forwards one event to every target. b is the press area's screen rectangle, so
         * subtracting its origin puts each target's bounds in the same local coordinates as
         * event.getX and getY. A target gets a DOWN only if it lands inside it, and afterwards
         * gets UP, CANCEL or a synthetic CANCEL when the finger leaves it. The same event object
         * is rewritten for some targets, so its action is restored after each one.
         */
        private void dispatchTouch(Rect b, MotionEvent event) {
            final int X = (int) event.getX();
            final int Y = (int) event.getY();
            int action = MotionEventCompat.getActionMasked(event);
            int[] location = new int[2];

            for(Target t : targets) {
                View v = t.view;
                // A target hidden with GONE during a press gets a cancel: the event action is
                // rewritten so that whichever branch below forwards it delivers ACTION_CANCEL.
                if(v.getVisibility() == View.GONE && t.touching) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }

                // Acquire view screen coordinates and remove _b_ screen offset
                v.getLocationOnScreen(location);
                // Example: a press area at screen (100,200) and a target at screen (150,260) sized
                // 80x40 give vb = (50,60)-(130,100), so a touch at local (70,80) falls inside it.
                Rect vb = new Rect(location[0] - b.left, location[1] - b.top, location[0] - b.left + v.getWidth(), location[1] - b.top + v.getHeight());

                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        if(vb.contains(X, Y)) {
                            GraylogClient.info("VctHomepageFragment", "Action DOWN on " + event.getX() + "," + event.getY() +"  " + b + "/" + vb);
                            v.onTouchEvent(event);
                            t.touching = true;
                            // MotionEvent.obtain makes a copy, because the framework reuses the
                            // event object after the call returns.
                            t.downEvent = MotionEvent.obtain(event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(t.touching) {
                            GraylogClient.info("VctHomepageFragment", "Action " + (action == MotionEvent.ACTION_UP ? "UP" : "CANCEL") + " on " + event.getX() + "," + event.getY() + "  " + b + "/" + vb);
                            v.onTouchEvent(event);
                            t.touching = false;
                            t.downEvent = null;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Leaving the target's bounds ends the forwarded press with a synthetic
                        // cancel, so releasing elsewhere does not click it; moving back in does
                        // not restart the press until a new DOWN.
                        if(t.touching && !vb.contains(X, Y)) {
                            GraylogClient.info("VctHomepageFragment", "Action CANCEL on " + event.getX() + "," + event.getY() + "  " + b + "/" + vb);
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            v.onTouchEvent(event);
                            t.touching = false;
                            t.downEvent = null;
                        }
                        break;
                }
                // restore event action
                event.setAction(action);
            }
        }

        /**
         * A view that is already a target is ignored, so refreshDeviceInfo can call this on every
         * refresh without adding duplicates.
         */
        public void addTarget(View v) {
            for(Target t : targets)
                if(t.view == v)
                    return;
            Target t = new Target();
            t.view = v;
            targets.add(t);
        }
        /**
         * A view that is mid-press first receives its saved DOWN event turned into ACTION_CANCEL,
         * so it does not stay pressed once it stops getting events.
         */
        public void removeTarget(View v) {
            for(Iterator<Target> i = targets.iterator(); i.hasNext(); ) {
                Target t = i.next();
                if(t.view == v) {
                    if(t.touching) {
                        t.downEvent.setAction(MotionEvent.ACTION_CANCEL);
                        t.view.onTouchEvent(t.downEvent);
                    }
                    i.remove();
                }
            }
        }
        /**
         * Listener for a leftward swipe; null disables that direction.
         */
        public void setNextListener(View.OnClickListener l) {
            nextListener = l;
        }

        public void setClickListener(View.OnClickListener l) {
            clickListener = l;
        }

        public void setPrevListener(View.OnClickListener l) {
            prevListener = l;
        }

        /**
         * Handles the whole gesture: it first forwards the event to the targets, then measures the
         * movement from the ACTION_DOWN position. A tap (an UP after less than a quarter of the
         * width of movement on both axes) calls clickListener. A horizontal movement beyond that
         * quarter calls nextListener when the finger went left and prevListener when it went
         * right. Returns true for the handled actions so the rest of the gesture keeps arriving,
         * and false for others such as secondary pointers.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            int[] location = new int[2];
            // Example: a 400 px wide press area gives a 100 px threshold, used both to cancel a
            // tap and to trigger a swipe.
            final int minFingerMove = v.getWidth() / 4; // TODO: This is arbitrary..

            // Calculate view position on screen
            v.getLocationOnScreen(location);
            // Screen rectangle of the press area, passed to dispatchTouch to convert target
            // positions into this view's local coordinates.
            Rect hb = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

            // if consuming touch events, dispatch only ACTION_CANCEL
            int oldAction = event.getAction();
            // The rewritten action reaches dispatchTouch as CANCEL, so in this mode no target ever
            // records a DOWN; only targets that were already pressed are released.
            if(clickListener != null) {
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            dispatchTouch(hb, event);
            event.setAction(oldAction);

            final int X = (int) event.getX();
            // dX and dY mean something only after a DOWN has set downX and downY.
            final int dX = X - downX;
            final int Y = (int) event.getY();
            final int dY = Y - downY;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = X;
                    downY = Y;
                    swiping = true;
                    clickPending = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving more than the threshold on either axis turns the gesture from a tap
                    // into a possible swipe.
                    if(clickPending && ((Math.abs(dX) > minFingerMove) ||
                                    (Math.abs(dY) > minFingerMove))) {
                        GraylogClient.info("VctHomepageFragment", "Action CLICK cancelled");
                        clickPending = false;
                    }

                    // intentional fallthrough
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The click fires only on UP; MOVE and CANCEL reach this block only for the
                    // swipe check below.
                    if(clickPending && action == MotionEvent.ACTION_UP) {
                        GraylogClient.info("VctHomepageFragment", "Action CLICK triggered " + clickListener);
                        if(clickListener != null) {
                            clickListener.onClick(v);
                        }
                        clickPending = false;
                    }
                    // Because MOVE falls through, a swipe fires as soon as the horizontal
                    // threshold is crossed, not on release, and clearing swiping blocks further
                    // swipes until the next DOWN. Example: a DOWN at x=300 and a MOVE at x=180 on
                    // a 400 px area give dX=-120, beyond 100, so nextListener runs once.
                    if(swiping && Math.abs(dX) > minFingerMove) {
                        if(dX < 0) {
                            GraylogClient.info("VctHomepageFragment", "Action NEXT triggered " + nextListener);
                            if(nextListener != null) {
                                nextListener.onClick(v);
                            }
                        } else if(dX > 0) {
                            GraylogClient.info("VctHomepageFragment", "Action PREV triggered " + prevListener);
                            if (prevListener != null) {
                                prevListener.onClick(v);
                            }
                        }
                        swiping = false;
                        clickPending = false;
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                default:
                    // Other actions have already passed through dispatchTouch, which ignores them.
                    return false;
            }
            return true;
        }
    }

    /**
     * Reports call readiness and state changes back to this fragment through the Listener
     * callbacks; the fragment forwards lifecycle calls to it in onCreateView, onResume, onPause
     * and onDestroyView.
     */
    private VideoCallManager callManager =
            new VideoCallManager("VctHomepageFragment", this, false);
    /**
     * Bound to the thread that creates the fragment; it schedules hideStopRunnable.
     */
    private Handler handler = new Handler();
    /**
     * True once the full-alignment procedure has been requested for this instance, or when the
     * view was restored from saved state; onResume starts the procedure only while this is false.
     */
    private boolean alignmentStarted = false;

    /**
     * Result of the last device-call start, also restored from saved state; while true, the
     * buttons bar is hidden and the call manager runs in the matching mode.
     */
    private boolean dordatixActive = false;
    /**
     * Set through setAlignmentSkipped; while true, onResume does not start the procedure.
     */
    private boolean alignmentSkipped = false;

    private ViewGroup callHomeButton; /**< the "call home" button */
    private ImageButton mainButton; /**< tap this button to start call */
    private ImageButton pressButton; /**< touch area forwarding taps and swipes to the buttons */
    private ImageButton nextButton; /**< button to move to the next PE */
    private ImageButton prevButton; /**< button to move to the prev PE */
    private ImageButton refreshButton;
    private ViewGroup stopButtonBar; ///< The Stop bar
    private ImageButton topExpandButton; ///< the "More" button above locks list
    private ImageButton bottomExpandButton; ///< the "More" button below locks list
    private ViewGroup buttonsBar;

    private View infoText; /**< hint text for the main button */
    private TextView deviceNameText; ///< the PE name

    private boolean expanded = false; ///< Toggle state of locks list size
    /**
     * During a call, refreshDeviceInfo shows the next arrow only while this is false.
     */
    private boolean stopHidden = false; ///< Stop Hidden or Visible
    private ViewGroup slideContainer;
    private SlideToTrigView slideToTrig;  ///< the right-slide-to-trig view
    private Call.State callState; ///< Latest state of the video call
    private ViewGroup headerBar;
    private NestedScrollView scrollView;
    private View rootView;

    /**
     * Overwritten with computeMaxLockItems() in portrait before the lock list is first built.
     */
    private int maxVisibleLocks = 2; ///<Initial part of locks list to show
    /**
     * Created in onCreateView; refreshDeviceInfo uses it without a null check, so it must not run
     * before that.
     */
    private ButtonSwipeTouchListener touchHandler;

    private static final String TAG = "VctHomepageFragment";
    /**
     * Keys written in onSaveInstanceState and read back in onCreateView; the device index uses the
     * literal key "mCurrentPE".
     */
    private static final String CALL_ID = "callId";
    private static final String DORDATIX = "dordatix";

    private ViewGroup bottomBar;
    private ViewGroup expandBarTop;
    private ViewGroup expandBarBottom;
    private LinearLayout locksLayout;

    /**
     * Id of the device call started by this fragment or adopted from the call manager.
     * refreshDeviceInfo treats a non-null id as "in call", and the id is cleared when the call
     * goes idle.
     */
    private String currentCallId;
    /**
     * Lock devices of the current plant; loaded only in portrait, where refreshLocks renders them.
     */
    ArrayList locks;

    private MhpPlant plant = null;
    /**
     * VDE devices followed by TVCC devices; currentDeviceIndex points into this list and is kept
     * within its bounds after each reload.
     */
    private ArrayList devices = null;
    private int currentDeviceIndex = 0;
    /**
     * Holds one device-code character followed by the device address; cleared each time a call is
     * started.
     */
    private String remoteAddress = null; ///< The PE address sent by the remote side of the call

    /**
     * Only one warning dialog exists at a time, because showGcmWarning dismisses the previous one
     * before showing a new one.
     */
    private AlertDialog errorDialog = null;
    private VctHomeActivity activity;

    /**
     * Registered as not exported in onCreateView and unregistered in onDestroyView; only the
     * SIP_USER_CREATED action shows the alignment-wait alert.
     */
    private BroadcastReceiver userCreatedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.ixralin.doorentrytouch.SIP_USER_CREATED".equals(intent.getAction())) {
                showAlignmentWaitAlert();
            }
        }
    };

    // Updates the "More" buttons once the scroll view has been measured
    private ViewTreeObserver.OnGlobalLayoutListener moreButtonsLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs after each layout pass until the scroll view has a non-zero height, then
                // updates the More buttons once and unregisters itself. refreshLocks registers it
                // again after every rebuild.
                @Override
                public void onGlobalLayout() {
                    if(scrollView.getMeasuredHeight() == 0) {
                        return;
                    }
                    layoutMoreButtons();
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };


    /**
     * @brief Hide "More" expand buttons in case the complete list does not require so
     */
    private void layoutMoreButtons() {
        // Chooses between the two More bars from measured heights. The bottom bar is used only
        // when the list is expanded and the list, header and one bar together would fill the root.
        // In that case the scroll view gets height 0 and weight 1 to take the remaining space, so
        // the bar below stays on screen. Otherwise the scroll view wraps its content, and the top
        // bar appears only if some locks are hidden.
        int rootHeight = rootView.getMeasuredHeight();
        int scrollHeight = scrollView.getMeasuredHeight();
        int headerHeight = headerBar.getMeasuredHeight();
        int expand1H = expandBarTop.getMeasuredHeight();
        if(expand1H == 0) expand1H = expandBarBottom.getMeasuredHeight();

        boolean usableMeasures = rootHeight != 0 && scrollHeight != 0 && expand1H != 0;
        // Example: a root of 1000, header 100, bar 60 and scroll 900 give 1060 >= 1000, so an
        // expanded list switches to the bottom bar; with a scroll of 700 the sum is 860 and the
        // top bar is used. Before layout, some height is 0 and only the top bar can be chosen.
        boolean showBottom = usableMeasures && (scrollHeight + headerHeight + expand1H) >= rootHeight
                && expanded;

        boolean showTop = !showBottom && locks.size() > maxVisibleLocks;
        expandBarBottom.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        expandBarTop.setVisibility(showTop ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                showBottom ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = showBottom ? 1 : 0;

        scrollView.setLayoutParams(lp);

        GraylogClient.debug("VctHomepageFragment",
                "chooseWhichMoreButton: expanded? " + expanded
                        + " showBottom: " + showBottom
                        + " Sizes: " + rootView.getMeasuredHeight()
                        + "/" + scrollView.getMeasuredHeight()
                        + "/" + expandBarTop.getMeasuredHeight()
                        + "/" + expandBarBottom.getMeasuredHeight()
        );
    }


    /**
     * Computes the number of items visible in initial
     * view mode based on device apparent size.
     * @return Number of visible items
     */
    private int computeMaxLockItems() {
        // Works in dp by dividing pixels by density. The row count is the screen height, minus a
        // 4:3 image as wide as the screen and three 80 dp bars, divided by 63 dp per lock row.
        // Example: a 360x640 dp screen leaves 640 - 270 - 240 = 130 dp, which gives 2 rows.
        DisplayMetrics m = getHostActivity().getResources().getDisplayMetrics();

        float screenHeightDp = m.heightPixels / m.density;
        float screenWidthDp = m.widthPixels / m.density;

        final float headerHeight = 80;
        final float buttonsHeight = 80;
        final float footerHeight = 80;
        float imageHeight = 3.0f * screenWidthDp / 4.0f; // 4:3 format

        float leftHeight = screenHeightDp - imageHeight - headerHeight - buttonsHeight - footerHeight;

        final float itemHeight = 63;
        int items = (int) (leftHeight / itemHeight);

        // Short or wide screens can leave zero or negative space; the floor keeps at least one
        // lock row.
        if(items <= 0) items = 1;

        GraylogClient.warn("VctHomepageFragment", "Metrics: " + "screen: "
                + screenWidthDp + ":" + screenHeightDp + ", left: " + leftHeight
                + " items: " + items);

        return items;
    }
    /**
     * @brief Return true if current screen orientation is landscape
     */
    private boolean isLandscape2() {
        // Both conditions are needed: the orientation must be landscape and the inflated layout
        // must contain the buttons bar. Only then is the portrait setup in onCreateView and onDone
        // skipped.
        GraylogClient.debug(TAG, "isLandscape() "
                + getResources().getConfiguration().orientation + "/ButtonsBar "
                + (buttonsBar!=null ? "PRESENT" : "NOT PRESENT"));
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE && buttonsBar!=null;
    }

    /**
     * Rebuilds the device name, the arrow buttons and the swipe listeners from currentCallId,
     * stopHidden, callState and currentDeviceIndex. It runs after every index change, device
     * reload, stop-bar change and call update. Outside a call, the arrows step through devices and
     * the main button is a tap target. During a call, the name comes from the remote address, the
     * next arrow cycles the call, and taps on the press area show the stop bar.
     */
    private void refreshDeviceInfo() {
        boolean inCall = currentCallId != null;
        GraylogClient.debug(TAG, "updatePEInfoAndArrows while call active? " + inCall);
        // Cleared first so that a failed lookup leaves an empty name rather than the previous
        // device's.
        deviceNameText.setText("");
        try {
            MhpDevice selPE = (MhpDevice) devices.get(currentDeviceIndex);
            deviceNameText.setText(selPE.getName());
        } catch (Exception ex) {
            GraylogClient.warn("VctHomepageFragment", "updatePEInfoAndArrows Exception getting selected device: " + ex);
        }
        boolean prev = true;
        boolean next = true;

        View.OnClickListener nextListener = null;
        View.OnClickListener prevListener = null;
        if(inCall) {
            // A one-character address has no device address part to match, so the name stays as
            // set above.
            if(remoteAddress != null && remoteAddress.length() > 1) {
                // Try to match remote address with a PE
                GraylogClient.debug(TAG, "updatePEInfoAndArrows: Looking for camera name for address: " + remoteAddress);
                // Example: a remote address of "2123" splits into device code "2" and address
                // "123", and both must match a device for its name to appear.
                String dev = "" + remoteAddress.substring(0, 1);
                String addr = "" + remoteAddress.substring(1);
                String camName = null;
                for (Object o1 : devices) {
                    MhpDevice elem = (MhpDevice) o1;
                    if (addr.equals(elem.getDeviceAddr()) && dev.equals(elem.getDeviceDev())) {
                        camName = elem.getName();
                        break;
                    }
                }

                if (camName == null) {
                    // With no match, the name is the camera prefix string followed by the address
                    // part.
                    camName = getString(AppResourceIds.cameraPrefix)+" "+addr;
                    GraylogClient.warn("VctHomepageFragment", "updatePEInfoAndArrows: Cannot find camera name for address: " + dev + ", " + addr);
                }

                deviceNameText.setText(camName);
            }
        }

        if(!inCall) {
            // Example: with 3 devices at index 0, only next is shown; at index 2, only prev. With
            // no devices, both are hidden.
            prev = devices.size() > 0 && currentDeviceIndex > 0;
            next = devices.size() > 0 && currentDeviceIndex < devices.size() - 1;
            nextListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bounds are checked again at tap time, because the button listener stays
                    // in place after the arrow state changes.
                    if(currentDeviceIndex < devices.size() - 1) {
                        currentDeviceIndex++;
                    }
                    refreshDeviceInfo();
                }
            };
            prevListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(currentDeviceIndex > 0) {
                        currentDeviceIndex--;
                    }
                    refreshDeviceInfo();
                }
            };
            nextButton.setOnClickListener(nextListener);
            prevButton.setOnClickListener(prevListener);
            // At the last device, swipe-next is disabled, while the invisible arrow keeps its
            // listener.
            if(!next) {
                nextListener = null;
            }

            // mainButton becomes a target so that taps on the press area reach it, and a null
            // click listener keeps the touch handler out of call mode.
            touchHandler.addTarget(mainButton);
            touchHandler.setClickListener(null);
        } else {
            // During a call, the next arrow follows the stop bar: it is visible while the bar is
            // shown and hidden once hideStopRunnable has run.
            next = !stopHidden;
            View.OnClickListener cycleListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Cycling uses the first device in the list, not the selected one, and
                        // sends its device code followed by its address; the stop bar is then
                        // hidden at once instead of after the pending delay.
                        MhpDevice selPE = (MhpDevice) devices.get(0);
                        String addr = selPE.getDeviceDev() + selPE.getDeviceAddr();
                        GraylogClient.debug(TAG, "Cycle on PE addr: " + addr);
                        callManager.cycleCall(currentCallId, addr);
                        // Hide the stop bar
                        handler.removeCallbacks(hideStopRunnable);
                        handler.post(hideStopRunnable);
                    } catch (Exception ex) {
                        GraylogClient.warn("VctHomepageFragment", "cycling Exception getting selected device: " + ex);
                    }
                }
            };
            nextButton.setOnClickListener(cycleListener);
            // There is no previous action during a call.
            prev = false;

            try {
                if (((MhpDevice) devices.get(currentDeviceIndex)).getCid() == 10061L) {
                    next = false; // Hide button on TVCC
                    cycleListener = null;
                }
            } catch (Exception ex) {
                GraylogClient.warn("VctHomepageFragment", "updatePEInfoAndArrows Exception getting selected device: " + ex);
            }

            // Swiping to cycle works only once the call is active, even when the arrow is shown
            // earlier.
            if(callState != null && CallStateUtil.isActiveCall(callState)) {
                nextListener = cycleListener;
            } else {
                nextListener = null;
            }

            // Removing mainButton cancels any press on it; taps now go to stopClickListener.
            touchHandler.removeTarget(mainButton);
            touchHandler.setClickListener(stopClickListener);
        }

        prevButton.setVisibility(prev ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(next ? View.VISIBLE : View.INVISIBLE);
        touchHandler.setNextListener(nextListener);
        // prevListener is set only outside a call, so during a call swipe-prev is null either way.
        touchHandler.setPrevListener(prev ? prevListener : null);

        // Targets follow arrow visibility, so invisible arrows never get forwarded touches.
        if(prev) {
            touchHandler.addTarget(prevButton);
        } else {
            touchHandler.removeTarget(prevButton);
        }

        if(next) {
            touchHandler.addTarget(nextButton);
        } else {
            touchHandler.removeTarget(nextButton);
        }

        try {
            MhpDevice selPE = (MhpDevice) devices.get(currentDeviceIndex);
            // Dev code "6" selects the Dordatix image and hint. Lookup failures leave the button
            // unchanged.
            if(selPE.getDeviceDev().equals("6") ) {
                mainButton.setImageResource(DrawableIds.mainButtonDordatix);
                ((TextView) infoText).setText("\n"  + getString(AppResourceIds.dordatixHint) + "\n" + getString(AppResourceIds.mainButtonHint));
            } else {
                mainButton.setImageResource(DrawableIds.mainButtonDefault);
                ((TextView) infoText).setText(AppResourceIds.mainButtonHint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds a full-width divider whose height and colour come from resources; refreshLocks puts one
     * before each lock row.
     */
    private void addSeparator(LinearLayout locksLayout) {
        View sep = new View(getHostActivity());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(DimenIds.separatorHeight));

        sep.setLayoutParams(lp);
        sep.setBackgroundColor(getResources().getColor(ColorIds.separatorColor));

        locksLayout.addView(sep);
    }

    /**
     * Tap action on the press area during a call. It shows the stop bar for 2000 ms only when the
     * call is active or alerting, and refreshes so the next arrow appears with the bar. Removing
     * the pending hide first means each tap restarts the 2-second period.
     */
    View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handler.removeCallbacks(hideStopRunnable);
            Call.State st = callManager.getCurrentCallState();
            GraylogClient.debug(TAG, "Show Stop Btn on call state: " + st);
            if(CallStateUtil.isActiveCall(st) || CallStateUtil.isAlerting(st)) {
                stopButtonBar.setVisibility(View.VISIBLE);
                stopHidden = false;
                refreshDeviceInfo();
                handler.postDelayed(hideStopRunnable, 2000);
            }
        }
    };

    /**
     * Receives events of the full-alignment procedure, which onCreateView starts listening to by
     * procedure name. onPause switches it to queuing and onResume flushes the queue.
     */
    ProcedureClient alignmentCallback = new ProcedureClient(getLogTag()) {
        @Override
        public void onRunning(Serializable state) { }

        @Override
        public void onConnected() {
        }

        // Reloads the plant, the devices and, in portrait, the locks, then refreshes the screen.
        @Override
        public void onDone(Serializable stateIn) {

            // The state arrives either as a ProcedureEvent, which also carries a detail string for
            // the warning dialog, or as the bare procedure state.
            FullAlignmentProcedure.State endState;
            String details = "";

            if(stateIn instanceof ProcedureEvent) {
                ProcedureEvent ev = (ProcedureEvent) stateIn;
                endState = ev.getState();
                details = ev.getDetail();
            }  else {
                endState = (FullAlignmentProcedure.State) stateIn;
            }

            GraylogClient.info(logTag, "onProcedureDone on state: " + endState);

            // Fetch current plant
            plant = VctSettings.getCurrentPlant(getHostActivity());
            // A placeholder plant keeps the queries below working when no plant is selected.
            if(plant == null) {
                GraylogClient.error(logTag, "There is no plant selected!");
                plant = new MhpPlant();
            }

            // Now query the DB for devices
            PlantDataSource ds = new PlantDataSource(getHostActivity());
            ds.open();
            ArrayList vdeList = ds.findDevicesByType(plant.getDbIdx(), "" + ArchiveTags.DeviceType.Vde );
            GraylogClient.debug(logTag, "Found "+vdeList.size()+" VDEs" );
            // availDevs is the VDE list itself, so the TVCC devices are appended to it, giving the
            // same VDE-then-TVCC order as onCreateView.
            ArrayList availDevs = vdeList;
            ArrayList tvccList = ds.findDevicesByType(plant.getDbIdx(), "" + ArchiveTags.DeviceType.Tvcc);
            GraylogClient.debug(logTag, "Found "+tvccList.size()+" TVCCs" );
            for(Object cam : tvccList) {
                availDevs.add(cam);
            }

            ds.close();
            // Keeps the same device selected after the reload by matching with equals, and clamps
            // the index to the new last position if it is now past the end. Example: if the
            // selected device moves from index 3 to 1, the index becomes 1; if it vanished and
            // only 2 devices remain, index 3 is clamped to 1.
            try {
                MhpDevice selPE = (MhpDevice) devices.get(currentDeviceIndex);
                for(int i=0; i<availDevs.size(); i++) {
                    if(selPE.equals(availDevs.get(i))) {
                        currentDeviceIndex = i;
                    }
                }
                if(currentDeviceIndex >= availDevs.size()) {
                    currentDeviceIndex = Math.max(availDevs.size() - 1, 0);
                }
            } catch (Exception ex) {
                GraylogClient.warn(logTag, "onProcedureDone Exception getting selected device: " + ex);
            }
            devices = availDevs;

            GraylogClient.debug(logTag, "Found "+devices.size()+" VDEs and TVCCs, current PE: " + currentDeviceIndex );
            refreshDeviceInfo();

            // Landscape layouts have no lock list, so the locks are not reloaded there.
            if(isLandscape2()) { return; }

            // Now query the DB for locks
            ds.open();
            locks = ds.findDevicesByType(plant.getDbIdx(), "" + ArchiveTags.DeviceType.Lock);
            ds.close();

            GraylogClient.debug(logTag, "Found "+locks.size()+" Locks" );

            refreshLocks();

            // Only the doneGcmWarning end state opens the warning dialog, after the screen has
            // been refreshed.
            if(endState == FullAlignmentProcedure.State.doneGcmWarning) {
                showGcmWarning(details);
            }
        }

        // The message for a missing instance-id service replaces the generic one, and the detail
        // text is appended in both cases; the dialog cannot be cancelled and closes only through
        // its positive button.
        private void showGcmWarning(String details) {
            String message = getString(AppResourceIds.gcmWarningMessage);
            if("MISSING_INSTANCEID_SERVICE".equals(details)) {
                message = getString(AppResourceIds.missingInstanceIdMessage);
            }
            if(errorDialog != null) {
                errorDialog.dismiss();
            }
            errorDialog = new AlertDialog.Builder(activity)
                    .setTitle(getString(AppResourceIds.gcmWarningTitle))
                    .setMessage(message+"\n"+details).setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (di,n) ->
                            onPositiveClick(di,n))
                    .show();
        }

        private static void onPositiveClick(DialogInterface dialog, int which) {
        }

        @Override
        public void onError(Serializable state, ErrorCode errorCode, String message) {
            // The state is cast directly, so onError expects a bare procedure state rather than a
            // ProcedureEvent.
            FullAlignmentProcedure.State endState = (FullAlignmentProcedure.State) state;
            GraylogClient.error(logTag, "manageError on state: "+endState+" err: "+errorCode+"/"+message);
            // Errors that manageSpecificError handles stop here; all others are shown with a
            // return to login.
            if(manageSpecificError(errorCode, errorCode, ErrorAction.GOTO_LOGIN)){
                return;
            }
            // XML parser and checksum failures get a dedicated error fragment with the alignment
            // title and a specific message; the second message starts empty as a default.
            if(errorCode.matches(ErrorCode.e_xml_parser_fail) || errorCode.matches(ErrorCode.e_checksum_fail)) {
                VctErrorFragment errorFragment = new VctErrorFragment();
                String [] messages = new String[2];
                messages[0] = getResources().getString(AppResourceIds.alignmentErrorTitle);
                messages[1] = "";
                if(errorCode.matches(ErrorCode.e_xml_parser_fail)) {
                    messages[1] = getResources().getString(AppResourceIds.xmlParserErrorMessage);
                } else if(errorCode.matches(ErrorCode.e_checksum_fail)) {
                    messages[1] = getResources().getString(AppResourceIds.checksumErrorMessage);
                }
                errorFragment.configure(ErrorAction.GOTO_LOGIN, messages);
                activity.showFragment2(errorFragment);
            } else {
                manageError(errorCode + "/" + message, ErrorAction.GOTO_LOGIN);
            }
        }
    };

    /**
     * button=true calls home; otherwise it calls the selected device. Returns true only for a
     * device call with the Dordatix combination. Back navigation is blocked only when a device call
     * id is returned.
     */
    private boolean startHomeCall(boolean button) {
        boolean dordatixCall = false;
        // Cleared so that a name from the previous call's remote address is not reused.
        remoteAddress = null;

        if(button) {
            // A call home does not set currentCallId or block back navigation here; the waiting
            // state is shown only if the call manager returned a call.
            if(callManager.startCallHome("MHT") != null) {
                activity.setWaiting(true);
            }
        } else {
            // Device-call properties: DEVADDR is the device code followed by the address, and TVCC
            // is added for the cid value checked below.
            HashMap<String, String> props = new HashMap<>();
            try {
                MhpDevice sendDevice = (MhpDevice) devices.get(currentDeviceIndex);
                props.put("DEVADDR", sendDevice.getDeviceDev() + sendDevice.getDeviceAddr());
                // The same cid value adds the TVCC property and, together with device code "6",
                // marks the call as dordatixCall.
                if(sendDevice.getCid() == 10061L) {
                    props.put("TVCC", "1");
                }
                if(sendDevice.getCid() == 10061L &&
                        sendDevice.getDeviceDev().equals("6")) {
                    dordatixCall = true;
                }
            } catch (Exception ex) {
                // If the selected device cannot be read, the call is still started, with empty
                // properties and dordatixCall false.
                GraylogClient.warn("VctHomepageFragment", "Exception getting selected device: " + ex);
            }
            currentCallId = callManager.startCall("MHT", props, dordatixCall);
            // A null id means no call was started, so back navigation and the call-home button
            // stay as they were.
            if(currentCallId != null) {
                GraylogClient.warn("VctHomepageFragment", "Block BACK during calls");
                activity.disableBackNavigation();
                setBackType(BackType.disabled);

                if (callHomeButton != null) {
                    callHomeButton.setEnabled(false);
                }
            }
        }

        return dordatixCall;
    }

    /**
     * Rebuilds the lock rows from locks, showing only the first maxVisibleLocks while collapsed,
     * then updates the expand icons and the More bars. Example: 5 locks with a limit of 2 show 2
     * rows collapsed and 5 expanded. With only 2 locks the list cannot stay expanded.
     */
    private void refreshLocks() {
        locksLayout.removeAllViews();

        int disp = locks.size();

        // If it was expanded but the locks list is now below the show
        // threshold, then we need to collapse the list again
        if(expanded && locks.size() <= maxVisibleLocks) {
            GraylogClient.warn(TAG, "Locks list was expanded but now locks are not so many.. close list");
            expanded = false;
        }
        if(!expanded && locks.size() > maxVisibleLocks) {
            disp = maxVisibleLocks;
        }

        // Setup locks
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for(int i=0; i<disp; i++) {
            addSeparator(locksLayout);
            MhpDevice lock = (MhpDevice) locks.get(i);

            // Inflated without a parent; the row is added to locksLayout below.
            View lockParent = inflater.inflate(LayoutIds.lockItem, null, true);
            SlideToTrigView triggerView = (SlideToTrigView) lockParent.findViewById(ViewIds.slideToTrig);
            triggerView.setText("" + lock.getDescription());
            triggerView.setTextWhenGrabbed(getString(AppResourceIds.lockGrabbedText));
            triggerView.setTargetAppearsWhenGrabbed(true);
            // Each row triggers its own lock through DoorLockTrigger, and the slide view gets the
            // scroll view as its scroll parent.
            triggerView.setOnTrigListener(new DoorLockTrigger(triggerView, lock));
            triggerView.setScrollParent(scrollView);
            locksLayout.addView(lockParent);
        }
        topExpandButton.setImageResource(expanded?
                DrawableIds.collapseIcon:DrawableIds.expandIcon);
        bottomExpandButton.setImageResource(expanded?
                DrawableIds.collapseIcon:DrawableIds.expandIcon);
        // Runs now with whatever sizes are known, and again from the layout listener once the new
        // rows are measured.
        layoutMoreButtons();

        // Register to be aware of view flow changes so that we can update
        // the "More" buttons visibility accordingly
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(moreButtonsLayoutListener);

    }


    /**
     * Shows the alignment-wait dialog at most once per setting of VctSettings.sessionActive, since
     * it clears that flag first, and then restarts the SIP stack through
     * VctLinphoneService.restartLinphone. It is called from the SIP_USER_CREATED receiver and at
     * the end of onResume.
     */
    private void showAlignmentWaitAlert() {
        boolean needRestart = VctSettings.sessionActive;

        if (!needRestart) return;

        VctSettings.sessionActive = false;

        GraylogClient.info(TAG, "Alert user for waiting the plant alignment");
        AlertDialog alert = new AlertDialog.Builder(activity)
                .setTitle(getString(AppResourceIds.alignmentWaitTitle))
                .setMessage(getString(AppResourceIds.alignmentWaitMessage)).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

        // The restart happens right after the dialog is shown, without waiting for the user to
        // confirm.
        VctLinphoneService.restartLinphone(activity);
    }


    /**
     * Hides the stop bar and refreshes, so the next arrow hides with it during a call. It is
     * posted 2 s after a tap, posted right away on cycle and hang-up, and run directly on
     * call-state changes.
     */
    private Runnable hideStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopButtonBar.setVisibility(View.GONE);
            stopHidden = true;
            refreshDeviceInfo();
        }
    };


    //======================================================================================
    //  Fragment life cycle methods
    //======================================================================================

    @Override
    public void onCallManagerReady() {
        // Looks for a call to resume only when this fragment tracks none and the manager reports
        // no current call. Either the manager opens the call activity, or an outgoing call's id is
        // adopted and managed here.
        GraylogClient.debug(TAG, "onLinphoneServiceConnected");
        if(currentCallId == null && callManager.getCurrentCall() == null) {
            if(callManager.startCallActivityIfNeeded()) {
                return;
            }
            Call call = callManager.getCurrentOutgoingCall();
            if (call == null) {
                return;
            }

            currentCallId = CallStateUtil.getCallId(call);

            callManager.startManagingCall(currentCallId);
        }
    }

    @Override
    public void onCallStatsUpdated(Call call) {
    }

    @Override
    public void onCallStateChanged(String cid, Call call, Call.State newState) {
        // While the call shows only local feedback, the activity waits and back is blocked; any
        // other state clears the waiting state and restores standard back.
        GraylogClient.debug(TAG, "updateCallHomeStatus: " + call + "/" + newState);
        if(CallStateUtil.isLocalFeedback(newState)) {
            GraylogClient.info(TAG, "Call Home Still only on local feedback");
            activity.setWaiting(true);
            setBackType(BackType.disabled);
        } else {
            GraylogClient.info(TAG, "Call Home Ongoing");
            activity.setWaiting(false);
            setBackType(BackType.standard);
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(33)
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Inflates the view, restores saved state, wires the buttons and the touch handler, loads
        // the devices and starts listening to the alignment procedure. In portrait, it also sets
        // up call home, the lock list and the expand bars. The device list must be loaded before
        // refreshDeviceInfo runs.
        activity = (VctHomeActivity) getHostActivity();
        setSelectedItem(4);
        activity.setTitleFromResource(AppResourceIds.homeTitle);
        final View view = inflater.inflate(LayoutIds.fragmentHomepage, parent, false);

        rootView = view;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixralin.doorentrytouch.SIP_USER_CREATED");
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; onDestroyView unregisters the
        // receiver.
        ContextCompat.registerReceiver(activity, userCreatedReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        headerBar = (ViewGroup) view.findViewById(ViewIds.headerBar);
        buttonsBar = (ViewGroup) view.findViewById(ViewIds.buttonsBar);

        GraylogClient.debug(TAG, "onCreateView landscape? "+isLandscape2());

        // A restore from saved state counts as already started, so onResume does not start the
        // alignment again; a fresh creation clears the flag.
        alignmentStarted = true;
        if (state != null) {
            if (state.containsKey("mCurrentPE")) {
                currentDeviceIndex = state.getInt("mCurrentPE");
            }
            if (state.containsKey(CALL_ID)) {
                currentCallId = state.getString(CALL_ID);
            }
            if (state.containsKey(DORDATIX)) {
                dordatixActive = state.getBoolean(DORDATIX, false);
            }

            // Resumes managing the saved call; currentCallId is still null if no call was saved.
            callManager.startManagingCall(currentCallId);
        } else {
            alignmentStarted = false;
        }

        plant = VctSettings.getCurrentPlant(getHostActivity());
        // We need to show this fragment only for current selected
        // plant but if it is null means that someone ahead is wrong..
        if(plant == null) {
            GraylogClient.error(TAG, "There is no plant selected!");
            plant = new MhpPlant();
        }

        // Runs after dordatixActive is restored, so the call manager starts in the same mode.
        callManager.onCreateWithDordatix(activity, view, dordatixActive);

        mainButton = (ImageButton) view.findViewById(ViewIds.mainButton);

        infoText = (View) view.findViewById(ViewIds.infoText);
        stopButtonBar = (ViewGroup) view.findViewById(ViewIds.stopButtonBar);
        refreshButton = (ImageButton) view.findViewById(ViewIds.refreshButton);
        pressButton = (ImageButton) view.findViewById(ViewIds.pressButton);
        nextButton = (ImageButton) view.findViewById(ViewIds.nextButton);
        prevButton = (ImageButton) view.findViewById(ViewIds.prevButton);
        deviceNameText = (TextView) view.findViewById(ViewIds.deviceName);
        slideToTrig = (SlideToTrigView) view.findViewById(ViewIds.slideToTrig);
        slideContainer = (ViewGroup) view.findViewById(ViewIds.slideContainer);

        if (buttonsBar != null) {
            if (dordatixActive) {
                buttonsBar.setVisibility(View.GONE);
            }
        }
        // The in-call slide view triggers without a specific lock, unlike the per-lock rows.
        if (slideToTrig != null) {
            slideToTrig.setOnTrigListener(new DoorLockTrigger(slideToTrig));
        }

        // When this instance creates its first view, devices is still null, so this throws and is
        // caught. The layout's image and refresh-button visibility then stay, and
        // refreshDeviceInfo sets the image once devices are loaded.
        try {
            MhpDevice selPE = (MhpDevice) devices.get(currentDeviceIndex);
            if (selPE.getDeviceDev().equals("6")) {
                mainButton.setImageResource(DrawableIds.mainButtonDordatix);
            } else {
                mainButton.setImageResource(DrawableIds.mainButtonDefault);
            }
            refreshButton.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the selected device; the returned flag puts the call manager in the
                // matching mode and hides the buttons bar.
                dordatixActive = startHomeCall(false);

                if (dordatixActive) {
                    callManager.setDordatixCall(true);
                    if (buttonsBar != null) {
                        buttonsBar.setVisibility(View.GONE);
                    }
                } else {
                    callManager.setDordatixCall(false);
                }

                VctLinphoneService sip = VctLinphoneService.getInstance();
                if (sip == null) {
                    return;
                }
                // The analytics event name depends on whether the connection target is local or
                // remote and on dordatixActive; other targets log nothing.
                VctLinphoneService.ConnectionTarget target = sip.getConnectionTarget();

                if (target.equals(VctLinphoneService.ConnectionTarget.LOCAL)) {
                    if (!dordatixActive) {
                        VctApplication.logEventNoParams("vde_autoswitching_local");
                    } else {
                        VctApplication.logEventNoParams("vde_autoswitching_dordatix_local");
                    }
                } else if (target.equals(VctLinphoneService.ConnectionTarget.REMOTE)) {
                    if (!dordatixActive) {
                        VctApplication.logEventNoParams("vde_autoswitching_remote");
                    } else {
                        VctApplication.logEventNoParams("vde_autoswitching_dordatix_remote");
                    }
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hangs up and hides the stop bar at once, replacing any pending hide.
                callManager.hangupCurrentCall();
                // Hide the stop bar
                handler.removeCallbacks(hideStopRunnable);
                handler.post(hideStopRunnable);
            }
        });
        touchHandler = new ButtonSwipeTouchListener();
        // All taps and swipes over the buttons arrive through pressButton, and the buttons receive
        // them only through the handler.
        pressButton.setOnTouchListener(touchHandler);
        pressButton.setVisibility(View.VISIBLE);

        PlantDataSource ds = new PlantDataSource(getHostActivity());
        ds.open();
        // VDE devices come first and TVCC devices are appended, so the index order matches the
        // list rebuilt in onDone.
        devices = ds.findDevicesByType(plant.getDbIdx(), "" + ArchiveTags.DeviceType.Vde);
        GraylogClient.debug(TAG, "Found " + devices.size() + " VDEs");
        ArrayList<MhpDevice> tvccList = ds.findDevicesByType(plant.getDbIdx(), "" + ArchiveTags.DeviceType.Tvcc);
        GraylogClient.debug(TAG, "Found " + tvccList.size() + " TVCCs");
        for (MhpDevice cam : tvccList) {
            devices.add(cam);
        }
        ds.close();
        // Clamps a restored index: with 3 devices, a saved index of 5 becomes 2; with no devices
        // it becomes -1 and is raised to 0 below.
        if (currentDeviceIndex >= devices.size()) {
            currentDeviceIndex = devices.size() - 1;
        }

        GraylogClient.debug(TAG, "Found " + devices.size() + " VDEs and TVCCs, current PE: " + currentDeviceIndex);
        if (currentDeviceIndex < 0) {
            // no devices: fall back to the first index
            currentDeviceIndex = 0;
        }
        refreshDeviceInfo();

        alignmentCallback.listen(getHostActivity(),
                "VctFullAlignmentProcedure");


        // If the layout is landscape, we do not need to expose additional features
        if(isLandscape2()) {
            return view;
        }

        // In portrait only, the row limit is computed before the first refreshLocks.
        maxVisibleLocks = computeMaxLockItems();

        // Setup call button
        callHomeButton = (ViewGroup) view.findViewById(ViewIds.callHomeButton);
        callHomeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("MissingPermission")
            @Override
            public void onClick(View view) {
                // startHomeCall(true) always returns false, so a call home clears dordatixActive.
                dordatixActive = startHomeCall(true);
                VctLinphoneService sip = VctLinphoneService.getInstance();
                if (sip == null) {
                    return;
                }
                VctLinphoneService.ConnectionTarget target = sip.getConnectionTarget();

                if(target.equals(VctLinphoneService.ConnectionTarget.LOCAL)) {
                    VctApplication.logEventNoParams("vde_call_home_local");

                } else if(target.equals(VctLinphoneService.ConnectionTarget.REMOTE)) {
                    VctApplication.logEventNoParams("vde_call_home_remote");
                }
            }
        });

        bottomBar = (ViewGroup) view.findViewById(ViewIds.bottomBar);
        scrollView = (NestedScrollView) view.findViewById(ViewIds.scrollView);
        locksLayout = (LinearLayout) view.findViewById(ViewIds.locksLayout);

        expandBarTop = (ViewGroup) view.findViewById(ViewIds.expandBarTop);
        expandBarBottom = (ViewGroup) view.findViewById(ViewIds.expandBarBottom);

        topExpandButton = (ImageButton) expandBarTop.findViewById(ViewIds.expandButton);
        bottomExpandButton = (ImageButton) expandBarBottom.findViewById(ViewIds.expandButton);

        ds.open();
        locks = ds.findDevicesByType(plant.getDbIdx(), "" + ArchiveTags.DeviceType.Lock);
        ds.close();

        GraylogClient.debug(TAG, "Found "+locks.size()+" Locks" );

        // Report the device setup once
        if(VctSettings.pendingSync) {
            // Setup counts are reported once per setting of pendingSync: the flag is cleared
            // first, then the lock, camera, TVCC, device-code-6 and feature-device counts are
            // logged and sent as events.
            VctSettings.pendingSync = false;
            ds.open();
            ArrayList pmtList = ds.findFeatureDevices(plant.getDbIdx());
            ds.close();

            int tvccNum = 0;
            int nettunoNum = 0;
            // Only the TVCC list is counted: device code "2" adds to tvccNum and "6" adds to
            // nettunoNum, and other codes are ignored.
            for(Object o : tvccList) {
                MhpDevice dev = (MhpDevice) o;
                if (dev.getDeviceDev().equals("2")) {
                    tvccNum++;
                } else if (dev.getDeviceDev().equals("6")) {
                    nettunoNum++;
                }
            }

            GraylogClient.info(TAG, "Send setup configuration for FA" +
                    " - Lock " + locks.size() +
                    " PE " + devices.size() +
                    " TVCC " + tvccNum +
                    " DORDATIX " + nettunoNum +
                    " ACT " + pmtList.size()
            );

            VctApplication app = (VctApplication) activity.getApplication();
            app.logEventWithInt("vde_setup_lock", locks.size());
            app.logEventWithInt("vde_setup_camera", devices.size());
            app.logEventWithInt("vde_setup_tvcc", tvccNum);
            app.logEventWithInt("vde_setup_dordatix", nettunoNum);
            app.logEventWithInt("vde_setup_activation", pmtList.size());

        }
        // Builds the lock rows only after locks and maxVisibleLocks are set.
        refreshLocks();

        View.OnClickListener expander = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both More buttons share one toggle, and refreshLocks rebuilds the rows and picks
                // which bar is shown.
                expanded = !expanded;
                refreshLocks();
            }
        };

        topExpandButton.setOnClickListener(expander);
        bottomExpandButton.setOnClickListener(expander);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs; no layout is rebuilt here.
        GraylogClient.debug(TAG, "onConfigurationChanged, landscape? " + isLandscape2());
    }

    @Override
    public void onDestroyView() {
        // Resets the expansion so a recreated view starts collapsed, and releases the receiver,
        // the call manager and the procedure listener set up in onCreateView.
        super.onDestroyView();
        expanded = false;
        activity.unregisterReceiver(userCreatedReceiver);
        callManager.onDestroy();
        alignmentCallback.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();

        // In portrait, back is enabled on the activity, and back navigation follows the SIP call
        // controller: enabled when it has an ongoing call or when the service is not running, and
        // disabled otherwise. In landscape, back is disabled.
        if(!isLandscape2()) {
            activity.setBackEnabled(true);
            VctLinphoneService sip = VctLinphoneService.getInstance();
            if(sip != null) {
                if(sip.getCallController().hasOngoingCall()) {
                    activity.enableBackNavigation();
                } else {
                    activity.disableBackNavigation();
                }
            } else {
                activity.enableBackNavigation();
            }
        } else {
            activity.setBackEnabled(false);
        }

        callManager.onResume();

        // Delivers the procedure events queued while paused.
        alignmentCallback.flushQueue();

        activity.updateSipStatus();

        // Note: next check will also make sure we are not logged out
        plant = VctSettings.getCurrentPlant(activity);
        // A missing plant is treated as a logout and returns to the welcome screen; the code below
        // still runs.
        if (plant == null) {
            GraylogClient.debug(TAG, "We have been loggedout in the meantime..");
            logoutToWelcome(activity);
        }

        // Asks the SIP service to register on every resume.
        Intent registerIntent = new Intent(activity, VctLinphoneService.class);
        registerIntent.setAction("com.ixralin.doorentrytouch.linphone.REGISTER_ON_RESUME");
        activity.startService(registerIntent);

        // Start the alignment unless already started or skipped
        if (!alignmentStarted && !alignmentSkipped) {
            GraylogClient.debug(TAG, "Start Full Alignment Procedure!");
            Intent intent = new Intent(activity, VctService.class);
            intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_FULL_ALIGNMENT");
            // A missing plant is sent as plantId -1.
            if(plant != null) {
                intent.putExtra("plantId", plant.getDbIdx());
            } else {
                intent.putExtra("plantId", -1);
            }
            activity.startService(intent);
            alignmentStarted = true;
        }

        // These checks run only when no call is tracked, in this order: permissions, battery
        // optimisation, background data. The first failing check shows its error and returns,
        // skipping the alignment-wait alert. The background-data error is shown only when
        // VctSettings.getBackgroundDataOpt is false.
        if (currentCallId == null && getMissingPermissions().size() != 0) {
            manageSpecificErrorDefault(ErrorCode.e_MissingPermissionError, ErrorCode.e_MissingPermissionError);
            return;
        } else if(currentCallId == null && !VctSettings.getBatteryOpt(getHostActivity())) {
            manageSpecificErrorDefault(ErrorCode.e_PowerOptimizationsEnabled, ErrorCode.e_PowerOptimizationsEnabled);
            return;
        } else if (currentCallId == null && CompatibilityUtils.checkBackgroundDataRestricted(getHostActivity(), this.getLogTag())) {
            if (!VctSettings.getBackgroundDataOpt(getHostActivity())) {
                manageSpecificErrorDefault(ErrorCode.e_BackgroundDataRestriction, ErrorCode.e_BackgroundDataRestriction);
                return;
            }
        }

        // Reached only when none of the checks above returned.
        showAlignmentWaitAlert();

    }

    @Override
    public void onSaveInstanceState( Bundle state ) {
        super.onSaveInstanceState( state );
        // The device index is always saved; the call id only when a call is tracked.
        state.putInt("mCurrentPE", currentDeviceIndex);
        if(currentCallId != null) {
            state.putString(CALL_ID, currentCallId);
            // The Dordatix flag is saved only together with a call id.
            state.putBoolean(DORDATIX, dordatixActive);
        }
        // Because the flag is cleared, if this same instance resumes again, onResume starts the
        // alignment again unless it was skipped.
        alignmentStarted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Procedure events are queued from here until onResume flushes them.
        callManager.onPause();
        alignmentCallback.startQueuing();
    }

    /**
     * Update UI based on call streams status
     *
     * @param cid
     * @param call
     * @param newState
     */
    @Override
    public void onCallUpdated(String cid, Call call, Call.State newState) {
        // Updates with no state are ignored.
        if(newState == null) {
            return;
        }

        GraylogClient.debug(TAG, "updateCallStatus: " + call + "/" + newState);
        VctHomeActivity parent = (VctHomeActivity) getHostActivity();
        // The activity reference is refreshed from the host on every update.
        this.activity = parent;

        CallParams params = call != null ? call.getRemoteParams() : null;

        if(params != null) {
            // The remote side reports the device it is showing as a DEVADDR SDP attribute, and
            // refreshDeviceInfo below turns it into a name.
            remoteAddress = params.getCustomSdpAttribute("DEVADDR");
            GraylogClient.warn(TAG, "Remote address: " + remoteAddress);
        }

        if(CallStateUtil.isIncoming(newState) || CallStateUtil.isBusy(newState)) {
            GraylogClient.warn(TAG, "DISCARDING INCOMING CALLS");
        } else if (CallStateUtil.isEstablished(newState)) {
            // Established: the main button and hint are hidden, the stop bar is hidden at once,
            // the speaker is turned on, and the slide view is shown if the layout has one.
            parent.setBackMode(0);
            mainButton.setVisibility(View.GONE);
            if(infoText != null) {
                infoText.setVisibility(View.GONE);
            }
            // hide the stop bar
            handler.removeCallbacks(hideStopRunnable);
            hideStopRunnable.run();

            callManager.setSpeakerphoneOn(true);

            if(slideToTrig != null) {
                slideContainer.setVisibility(View.VISIBLE);
            }
        } else if(CallStateUtil.isTransitioning(newState)) {
            // DO NOT TOUCH ANYTHING WHICH VISIBILITY
        } else if(CallStateUtil.isIdle(newState)) {
            // Idle: back mode 2, speaker off, main button and hint restored, and slide view made
            // invisible. currentCallId is cleared, which returns refreshDeviceInfo to device
            // browsing.
            parent.setBackMode(2);
            callManager.setSpeakerphoneOn(false);
            // hide the stop bar
            handler.removeCallbacks(hideStopRunnable);
            hideStopRunnable.run();

            mainButton.setVisibility(View.VISIBLE);
            if(infoText != null) {
                infoText.setVisibility(View.VISIBLE);
            }
            if(slideToTrig != null) {
                slideContainer.setVisibility(View.INVISIBLE);
            }
            this.currentCallId = null;
        } else if(CallStateUtil.isActiveCall(newState)) {
            // An active call gets the same view changes as an established one.
            parent.setBackMode(0);
            mainButton.setVisibility(View.GONE);
            if(infoText != null) {
                infoText.setVisibility(View.GONE);
            }
            // hide the stop bar
            handler.removeCallbacks(hideStopRunnable);
            hideStopRunnable.run();

            callManager.setSpeakerphoneOn(true);

            if(slideToTrig != null) {
                slideContainer.setVisibility(View.VISIBLE);
            }
        } else {
            GraylogClient.warn(TAG, "Not managed call state: " + newState);
        }

        // Stored before refreshDeviceInfo, which uses it to allow swipe-cycling only on active
        // calls.
        callState = newState;
        if (callHomeButton != null) {
            // The call-home button exists only in portrait and is usable only while idle.
            callHomeButton.setEnabled(CallStateUtil.isIdle(newState));
        }
        refreshDeviceInfo();

        onCallStatsUpdated(call);

        // If we are not in call or idle, we need to block the back button
        if(CallStateUtil.isRunningCall(newState) || CallStateUtil.isIdle(newState)) {
            // Back is standard while a call is running or idle, and blocked in all other states.
            GraylogClient.info(TAG, "Re-Enable BACK");
            setBackType(BackType.standard);
            parent.enableBackNavigation();
        } else {
            GraylogClient.warn(TAG, "Block BACK during calls");
            setBackType(BackType.disabled);
        }
    }

    /**
     * When set before onResume runs, the full alignment is not started.
     */
    public void setAlignmentSkipped(boolean alignmentSkipped) {
        this.alignmentSkipped = alignmentSkipped;
    }

    @Override
    public String getLogTag() {
        // The same tag names the procedure client and the background-data check in their logs.
        return TAG;
    }
}
