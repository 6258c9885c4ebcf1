/*
 * Runs the screen for an incoming or ongoing door-entry video call and reacts to VideoCallManager
 * callbacks. onStart, onNewIntent or the saved state in onCreate hand a call id to the manager,
 * which calls back onCallUpdated. That method sets the buttons and panels for the call kind and
 * state, then refreshes the status text and the orientation. One Handler, handler2, carries the
 * delayed finish message, the duration ticks, the bar hiding and the stop-button hiding. In
 * landscape, touches bring the bars back and restart their auto-hide while a call is active.
 */
package com.ixralin.doorentrytouch.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import app.call.CallStateUtil;
import app.log.AppLog;
import app.manager.NotificationHelper;
import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.ColorIds;
import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.linphone.DoorLockTrigger;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.doorentrytouch.linphone.VideoCallManager;
import com.ixralin.doorentrytouch.widget.SlideToTrigView;

import org.linphone.core.Call;

/** Incoming call window with linphone library linked **/
public class VctActivityLinphone extends VctDrawerActivity implements VideoCallManager.Listener {

    /**
     * Message code whose obj is a Runnable to run. Only delayed finish messages use it, so
     * hasMessages with this code means a close is already pending, and removing it cancels that
     * close.
     */
    private static final int MSG_RUN_RUNNABLE = 1;
    /**
     * Delay in milliseconds between an ended or released call and finish().
     */
    private static final int CALL_END_TIME = 2000;

    private ViewGroup callerPanel;
    private TextView statusText;
    private ImageButton answerButton;
    private ImageButton hangupButton;
    private ViewGroup topBar;
    private ViewGroup bottomBar;
    private ViewGroup rootLayout;
    private View callView;
    private ViewGroup stopButton;
    private ImageButton endCallButton;


    private ProximitySensorHelper proximityHelper;

    /**
     * The field initializer below runs at construction, before onCreate appends the hash suffix,
     * so the manager keeps the bare tag.
     */
    public String logTag = "VctActivityLinphone"; // use instance log tag, it'll be updated with hashcode for every new instance of activity
    private VideoCallManager callManager = new VideoCallManager(logTag, this, true);
    private final int initialState = 1;

    /**
     * A non-null bottomBar is also required, so hiding and showing never touch a bottom bar that
     * the current layout lacks.
     */
    private boolean landscapeMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && bottomBar != null;
    }

    // runs the Runnable carried by MSG_RUN_RUNNABLE messages
    private Handler handler2 = new Handler() {
        public void handleMessage(Message message) {
            // A null message goes straight to the default handling.
            if(message == null) {
                super.handleMessage(message);
                return;
            }

            switch (message.what) {
                case MSG_RUN_RUNNABLE: {
                    ((Runnable)message.obj).run();
                    break;
                }
                default: {
                    super.handleMessage(message);
                    break;
                }
            }
        }
    };

    private DurationTimer durationTimer = new DurationTimer();
    /**
     * Reposts itself on handler2 every 500 ms while running. startTimer does nothing if already
     * running, so repeated stats updates never queue a second tick chain.
     */
    private class DurationTimer implements Runnable {
        private boolean running = false;

        public void startTimer() {
            if(running) return;
            running = true;
            handler2.post(DurationTimer.this);
        }

        public void stopTimer() {
            running = false;
            handler2.removeCallbacks(DurationTimer.this);
        }

        @Override
        public void run() {
            Call call = callManager.getCurrentCall();
            // Returning without reposting ends the tick chain.
            if(call == null) return;
            if(!running) return;

            // A released call schedules one finish 2 s later unless one is already pending, and
            // does not repost, so the ticks stop.
            if (call.getState() == Call.State.Released) {
                if(!handler2.hasMessages(MSG_RUN_RUNNABLE)) {
                    handler2.sendMessageDelayed(handler2.obtainMessage(MSG_RUN_RUNNABLE, (Runnable) () -> finish()), CALL_END_TIME);
                }
            } else { // in call, duration
                // Splits seconds into h/m/s, e.g. 3725 gives hours 1, minutes (3725-3600)/60 = 2,
                // secs 3725-3600-120 = 5, shown as "01:02:05"; 125 gives "02:05".
                final int seconds = call.getDuration();
                final int hours = seconds / 3600;
                final int minutes = (seconds - hours * 3600) / 60;
                final int secs = seconds - hours * 3600 - minutes * 60;

                String duration = String.format("%02d:%02d", minutes, secs);
                if (hours > 0) {
                    duration = String.format("%02d:", hours) + duration;
                }

                AppLog.debug(logTag, "Duration: " + duration);

                ((TextView) findViewById(ViewIds.statusText)).setText(duration);

                // Removing first leaves exactly one pending tick, even when startTimer had also
                // posted this runnable.
                handler2.removeCallbacks(this);
                handler2.postDelayed(this, 500);

                // Past 300 s the timer stops, which also removes the tick just posted, and the
                // call is hung up.
                if (call.getDuration() > 300) { // 5 minutes
                    AppLog.error(logTag, "A call cannot last for more than 5mins..");
                    stopTimer();

                    if (!callManager.hangupCurrentCall()) {
                        AppLog.error(logTag, "Cannot hangup current call after 5mins!");
                    }
                }
            }
        }
    }

    private boolean barsHidden = false;
    /**
     * Slides the top bar up by its own height and the bottom bar down by its own height over 250
     * ms. fillAfter keeps both off screen until showBars clears the animations.
     */
    private Runnable hideBarsTask = new Runnable() {
        @Override
        public void run() {
            // Checked again because the orientation may have changed during the 2 s delay.
            if(!landscapeMode()) return;

            AppLog.debug(logTag, "Hide bars..");
            int topHeight = topBar.getHeight();
            int bottomHeight = bottomBar.getHeight();

            Animation topBarAnimation = new TranslateAnimation(0, 0, 0, -topHeight);
            topBarAnimation.setDuration(250);
            topBarAnimation.setInterpolator(new LinearInterpolator());
            topBarAnimation.setFillAfter(true);
            Animation bottomToolbarAnimation = new TranslateAnimation(0, 0, 0, bottomHeight);
            bottomToolbarAnimation.setDuration(250);
            bottomToolbarAnimation.setInterpolator(new LinearInterpolator());
            bottomToolbarAnimation.setFillAfter(true);
            topBar.startAnimation(topBarAnimation);
            bottomBar.startAnimation(bottomToolbarAnimation);

            barsHidden = true;
        }
    };

    // schedule bars hiding (done every call state change or when touch necessary)
    private void scheduleHideBars() {
        // In portrait the bars are restored instead of hidden.
        if(!landscapeMode()) {
            showBars();
            return;
        }
        // Once hidden, only showBars resets the flag, so no second hide is queued.
        if(barsHidden) return;
        AppLog.debug(logTag, "Hide bars in 2s..");
        // Repeated calls restart the 2 s countdown instead of stacking hide tasks.
        handler2.removeCallbacks(hideBarsTask);
        handler2.postDelayed(hideBarsTask, 2000);
    }

    private void showBars() {
        AppLog.debug(logTag, "Show bars");
        handler2.removeCallbacks(hideBarsTask);
        topBar.clearAnimation();
        // Looked up again on every call, so after a layout change landscapeMode sees the current
        // layout's bottom bar or null.
        bottomBar = (ViewGroup) findViewById(ViewIds.bottomBar); // the bottom bar exists only in the landscape layout
        barsHidden = false;
        if(bottomBar == null) {
            AppLog.debug(logTag, "showBars on portrait");
            return;
        }
        bottomBar.clearAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In landscape, down or hover-enter shows the bars, and up or hover-exit restarts the hide
        // timer only during an active call. The event always goes on to super.
        if (landscapeMode()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER: {
                    showBars();
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    showBars();
                    break;
                }
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_HOVER_EXIT: {
                    if (CallStateUtil.isActive(callManager.getCurrentCallState())) {
                        scheduleHideBars();
                    }
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCallManagerReady() {
        proximityHelper.onProximityChanged();
    }

    private class ProximitySensorHelper {

        /**
         * Starts at 1 until the first sensor reading replaces it.
         */
        private float proximity = 1;
        private SensorEventListener proximityListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                float value = event.values[0];
                AppLog.debug(logTag,"Prx: " + value);
                proximity = value;
                onProximityChanged();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) { }
        };

        /**
         * These initializers run when onCreate builds the helper. getDefaultSensor returns null on
         * devices without a proximity sensor, so registering and unregistering are both skipped
         * then.
         */
        private SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        private Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        public ProximitySensorHelper() {
            if(proximitySensor != null) {
                // Sampling period of 200,000 microseconds, i.e. 200 ms.
                sensorManager.registerListener(proximityListener, proximitySensor, 200 * 1000 /*USECS*/);
            }
        }

        public void stopListening() {
            if(proximitySensor != null) {
                sensorManager.unregisterListener(proximityListener);
            }
        }

        public void onProximityChanged() {
        }
    }

    @Override
    public void finish() {
        AppLog.debug(logTag,"Finish Activity");
        super.finish();
    }

    /**
     * Fills the status text from the call state. A null call or an AM call hides it. Otherwise the
     * first matching state branch wins, and the active or dialing branch hands the text to the
     * duration timer, which overwrites it on every tick.
     */
    @Override
    public void onCallStatsUpdated(Call call) {
        if (call == null) {
            statusText.setVisibility(View.INVISIBLE);
            return;
        }

        if(callManager.isCallAM()) {
            statusText.setVisibility(View.INVISIBLE);
            return;
        }

        // Update state
        Call.State state = call.getState();

        statusText.setVisibility(View.VISIBLE);

        if(CallStateUtil.isConnecting(state) || CallStateUtil.isRinging(state)) {
            statusText.setText(AppResourceIds.statusConnecting);
        } else if(CallStateUtil.isIncoming(state)) {
            statusText.setText(AppResourceIds.statusIncoming);
        } else if(CallStateUtil.isActive(state) || CallStateUtil.isDialing(state)) {
            durationTimer.startTimer();
        } else if(state == Call.State.Error) {
            // Logs the call's error details before the error status is shown.
            AppLog.warn(logTag, "Call Error: " + call.getErrorInfo().getPhrase() + "/" + call.getErrorInfo().getPhrase() + "/" + call.getErrorInfo().getProtocolCode()+ "/" + call.getErrorInfo().getReason());
            durationTimer.stopTimer();
            statusText.setText(AppResourceIds.statusError);
        } else if(CallStateUtil.isPaused(state)) {
            durationTimer.stopTimer();
            statusText.setText(AppResourceIds.statusPaused);
        } else if(CallStateUtil.isEnded(state)) {
            durationTimer.stopTimer();
            statusText.setText("");
            statusText.setVisibility(View.INVISIBLE);
        } else {
            durationTimer.stopTimer();
        }
    }

    @Override
    public void onCallStateChanged(String toString, Call call, Call.State state) {
    }

    /**
     * Applies visibility in three layers: first by call kind (home, AM, other), then by state,
     * then the AM overrides near the end, so later settings win. After the state layer it also
     * refreshes the status, proximity handling and orientation.
     */
    @Override
    public void onCallUpdated(String toString, Call currentCall2, Call.State currentCallState2) {
        if(currentCallState2 == null) return;
        final boolean callHome = callManager.isCallHome();
        final boolean callASWM = callManager.isCallAM();
        AppLog.debug(logTag, "updateCallStatus: " + currentCall2 + "/" + currentCallState2 + " callHome? " + callHome + " callASWM? " + callASWM);

        if (callHome) {
            callerPanel.setVisibility(View.GONE);
            slideToTrigger.setVisibility(View.GONE);
        } else if(callASWM) {
            callerPanel.setVisibility(View.VISIBLE);
            slideToTrigger.setVisibility(View.GONE);
            answerButton.setVisibility(View.GONE);
            hangupButton.setVisibility(View.GONE);
        } else {
            callerPanel.setVisibility(View.VISIBLE);
        }

        Call.State state = currentCallState2;
        if (CallStateUtil.isConnecting(state) || CallStateUtil.isRinging(state)) {
            setVolumeStream(2);
            answerButton.setVisibility(View.VISIBLE);
            hangupButton.setVisibility(View.VISIBLE);
            if(!callHome) {
                slideToTrigger.setVisibility(View.VISIBLE);
                callerPanel.setVisibility(View.VISIBLE);
            }

            // cancel any pending close of the activity
            handler2.removeMessages(MSG_RUN_RUNNABLE);
        } else if (CallStateUtil.isIncoming(state)) {
            setVolumeStream(0);
            answerButton.setVisibility(View.GONE);
            hangupButton.setVisibility(View.VISIBLE);
            slideToTrigger.setVisibility(callHome ? View.GONE : View.INVISIBLE);
        } else if (CallStateUtil.isEnded(state)) {
            setVolumeStream(2);

            AppLog.debug(logTag, "Closing in 2s because call is ended");
            // Ended states may be reported more than once, and the guard keeps a single pending
            // finish.
            if (!handler2.hasMessages(MSG_RUN_RUNNABLE)) {
                handler2.sendMessageDelayed(handler2.obtainMessage(MSG_RUN_RUNNABLE, (Runnable) () -> finish()), CALL_END_TIME);
            }
        } else if (CallStateUtil.isActive(state) || CallStateUtil.isDialing(state)) {
            setVolumeStream(0);
            answerButton.setVisibility(View.GONE);
            hangupButton.setVisibility(View.VISIBLE);
            if(!callHome) slideToTrigger.setVisibility(View.VISIBLE);
        } else if (CallStateUtil.isPaused(state)) {
            // A paused call closes the screen only in AM mode, and only logs otherwise.
            if(callASWM) {
                AppLog.info(logTag, "Closing ASWM Activity");
                finish();
            } else {
                AppLog.warn(logTag, "Not managed call state inside ASWM: " + state);
            }
        } else {
            AppLog.warn(logTag, "Not managed call state: " + state);
        }

        // Refresh values
        onCallStatsUpdated(currentCall2);

        // UI on proximity changed
        proximityHelper.onProximityChanged();

        // Update orientation
        updateOrientation();

        // Placed after the state branches so that in AM mode everything except the caller panel
        // stays hidden, whatever those branches made visible.
        if(callASWM) {
            rootLayout.setBackgroundResource(ColorIds.aswmBackground);
            callerPanel.setVisibility(View.VISIBLE);

            if(bottomBar != null) bottomBar.setVisibility(View.GONE);

            slideToTrigger.setVisibility(View.GONE);
            answerButton.setVisibility(View.GONE);
            hangupButton.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

            CheckBox proximityCheckBox = findViewById(ViewIds.proximityCheckBox);
            proximityCheckBox.setVisibility(View.GONE);

            CheckBox answerCheckBox = findViewById(ViewIds.answerCheckBox);
            answerCheckBox.setVisibility(View.GONE);

            ViewGroup hangUpLayout = findViewById(ViewIds.hangUpLayout);
            View hangUpTextView = findViewById(ViewIds.hangUpText);

            ViewGroup answerLayout = findViewById(ViewIds.answerLayout);
            View answerTextView = findViewById(ViewIds.answerText);

            // The answer/hang-up layouts and labels are hidden only when all four exist in the
            // inflated layout.
            if(hangUpLayout != null && hangUpTextView != null && answerLayout != null && answerTextView != null) {
                hangUpLayout = findViewById(ViewIds.hangUpLayout);
                hangUpLayout.setVisibility(View.GONE);

                hangUpTextView = findViewById(ViewIds.hangUpText);
                hangUpTextView.setVisibility(View.GONE);

                answerLayout = findViewById(ViewIds.answerLayout);
                answerLayout.setVisibility(View.GONE);

                answerTextView = findViewById(ViewIds.answerText);
                answerTextView.setVisibility(View.GONE);
            }

            // In AM mode, tapping the caller panel briefly shows the stop button.
            callerPanel.setOnClickListener(aswmListener);
        }

        // Only an active call auto-hides the bars, and in portrait scheduleHideBars shows them
        // anyway.
        if (CallStateUtil.isActive(state)) {
            scheduleHideBars();
        } else {
            showBars();
        }
    };

    private void updateOrientation() {
        Call call = callManager.getCurrentCall();
        Call.State state = callManager.getCurrentCallState();
        if(call != null) {
            call.getRemoteParams();
        }


        final boolean callHome = callManager.isCallHome();

        // Home calls are locked to portrait, and all other calls follow the device sensor.
        int orientation = callHome ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        AppLog.debug(logTag, "evaluateScreenOrientation call active ? " + CallStateUtil.isActive(state) + " call home? " + callHome + " prev orientation: " + getRequestedOrientation() + " new orientation: " + orientation);
        setPreferredOrientation(orientation);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only a CALL_STATE_CHANGE intent keeps the screen. If the manager finds no call for the
        // id, the screen finishes and the home screen opens instead.
        Intent intent = getIntent();
        if(intent == null) {
            AppLog.debug(logTag, "Finish this activity because started without intent");
            finish();
        } else {
            if ("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE".equals(intent.getAction())) {
                String callId = intent.getStringExtra("callid"); // could be null
                callManager.startManagingCall(callId);
                if(callManager.getCurrentCall() == null) {
                    AppLog.warn(logTag, "Current call does not exist anymore.. finish");
                    finish();
                    AppLog.debug(logTag, "And Go by default to home");
                    Intent homeActiviy = new Intent(this, VctHomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts home in a fresh task with the old
                    // activities removed.
                    homeActiviy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(homeActiviy);
                    return;
                }
            } else {
                AppLog.debug(logTag, "Who started this activity with action: " + intent.getAction() + "??");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(logTag,"onResume");

        callManager.onResume();

        // The header is shown only in portrait.
        setHeaderVisible(!landscapeMode());
        showBars();

        updateOrientation();
        // Paired with the unregister in onPause, so the observer is active only while the screen
        // is resumed.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, orientationObserver);

        // Clears the call notification once this screen is showing.
        NotificationHelper.cancelCallNotification(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.debug(logTag,"onPause");
        getContentResolver().unregisterContentObserver(orientationObserver);

        callManager.onPause();
        // Drops any pending bar hide while paused, and the showBars in onResume restores the bars.
        handler2.removeCallbacks(hideBarsTask);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "callId" key must match the one onCreate reads, so a recreated activity manages the
        // same call.
        Call call = callManager.getCurrentCall();
        if(call != null)
            outState.putString("callId", CallStateUtil.getCallId(call));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent == null) return;

        // Stored so that later getIntent calls return this intent rather than the one that first
        // launched the screen.
        setIntent(intent);
        if("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE".equals(intent.getAction())) { // when receive an intent call state change when activity was already launched
            String callId = intent.getStringExtra("callid"); // could be null
            callManager.startManagingCall(callId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.debug(logTag,"onDestroy");
        callManager.onDestroy();
        // Unregisters the proximity listener registered when the helper was built in onCreate.
        proximityHelper.stopListening();
    }

    public void onHangup(View v){
        boolean isInCall = callManager.isInCall();
        // Only logs on failure and changes no views, so the screen reacts through the manager's
        // state callbacks.
        boolean hanged = callManager.hangupCurrentCall();
        if(!hanged)
            AppLog.error(logTag, "Cannot hangup current call!");
    }

    public void onAnswer(View v){
        if(!callManager.answerCurrentCall()) {
            AppLog.error(logTag, "Cannot answer current call!");
            return;
        }
        // After a successful answer, logs an analytics event for a LOCAL or REMOTE target, and for
        // any other target logs nothing.
        VctLinphoneService.ConnectionTarget connectionTarget = VctLinphoneService.getInstance().getConnectionTarget();
        if(connectionTarget.equals(VctLinphoneService.ConnectionTarget.LOCAL)){
            VctApplication.logEventNoParams("vde_call_answer_local");
        }else if(connectionTarget.equals(VctLinphoneService.ConnectionTarget.REMOTE)){
            VctApplication.logEventNoParams("vde_call_answer_remote");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.debug(logTag, "onConfigurationChanged, landscape? " + landscapeMode());
        // After an orientation change, an active call restarts the hide countdown and any other
        // state shows the bars.
        if(CallStateUtil.isActive(callManager.getCurrentCallState())) {
            scheduleHideBars();
        } else {
            showBars();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed during a call so they make no sound or vibration, and Back is
        // always consumed so it cannot leave the call screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: //Mute sounds when volume UP or DOWN pressed
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (callManager.isInCall()) {
                    return true; // return without call super to remove sound and vibration
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // UI
    private SlideToTrigView slideToTrigger;

    private Runnable hideStopButtonTask = new Runnable() {
        @Override
        public void run() {
            stopButton.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bottomBar = (ViewGroup) findViewById(ViewIds.bottomBar);

        // Makes the tag unique per instance, e.g. "VctActivityLinphone-" followed by the hex
        // identity hash.
        logTag += "-" + Integer.toHexString(System.identityHashCode(this));
        AppLog.debug(logTag, "onCreate, landscape? " + landscapeMode());

        LayoutInflater inflater = getLayoutInflater();
        // Inflates the call layout into the base activity's coordinatorLayout and attaches it, so
        // the findViewById calls below can find its views.
        View mainView = inflater.inflate(LayoutIds.activityLinphone, coordinatorLayout, true);

        setTitleFromResource(AppResourceIds.callTitle);
        // The manager receives the inflated view before the views are looked up.
        callManager.onCreate(this, mainView);

        rootLayout = (ViewGroup) findViewById(ViewIds.rootLayout);
        topBar = (ViewGroup) findViewById(ViewIds.topBar);
        callerPanel = (ViewGroup) findViewById(ViewIds.callerPanel);
        callView = findViewById(ViewIds.callView);
        answerButton = (ImageButton) findViewById(ViewIds.answerButton);
        hangupButton = (ImageButton) findViewById(ViewIds.hangupButton);
        statusText = (TextView) findViewById(ViewIds.statusText);

        slideToTrigger = (SlideToTrigView) findViewById(ViewIds.slideToTrig);
        slideToTrigger.setOnTrigListener(new DoorLockTrigger(slideToTrigger));

        // stop button
        stopButton = (ViewGroup) findViewById(ViewIds.stopButtonLayout);
        endCallButton = (ImageButton) mainView.findViewById(ViewIds.endCallButton);

        // Built here and stopped in onDestroy. onCallUpdated and onCallManagerReady call into it,
        // so they must not run before this point.
        proximityHelper = new ProximitySensorHelper();

        // Hangs up and hides the stop button at once, cancelling any delayed hide first so that
        // only one hide is queued.
        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callManager.hangupCurrentCall();
                handler2.removeCallbacks(hideStopButtonTask);
                handler2.post(hideStopButtonTask);
            }
        });

        // After recreation, resumes managing the call id saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            // Restore call identifier
            if (savedInstanceState.containsKey("callId")) {
                callManager.startManagingCall((String) savedInstanceState.getString("callId"));
            }
        }
    }

    /**
     * Shows the stop button for 2 s, but only while the call is active or dialing. Removing the
     * pending hide first makes each tap restart the 2 s window.
     */
    private View.OnClickListener aswmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler2.removeCallbacks(hideStopButtonTask);

            Call.State state = callManager.getCurrentCallState();
            AppLog.debug(logTag, "Show Stop Btn on call state: " + state);
            if(CallStateUtil.isActive(state) || CallStateUtil.isDialing(state)) {
                stopButton.setVisibility(View.VISIBLE);
                handler2.postDelayed(hideStopButtonTask, 2000);
            }
        }
    };
}
