/*
 * Shows the gateway firmware-update state and lets the user send update commands. onResume blanks
 * the views and asks the application to start its firmware thread. It then registers
 * statusReceiver for the FWUPGRADE and FWERROR broadcasts and starts pollTask, which requests an
 * update every 10 seconds while a gateway IP is known; onPause undoes the receiver and the
 * polling. Status broadcasts carry a '*'-separated frame that handleStatus splits, keeping the
 * fifth field in status, drawing a title, message, icon and spinner for it, then letting
 * updateButton wire actionButton. Error broadcasts go to handleError, which uses the same status
 * and the retryPending flag to either ignore the error or show a Wi-Fi, monitor or no-error
 * screen.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import app.monitor.NetworkSelector;
import app.base.BaseFragment;
import app.log.GraylogClient;
import app.network.NetworkUtils;
import app.network.RelNotesUpdater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GwUpdateFragment extends BaseFragment {

    /**
     * Host activity cached in onCreateView; later methods use it for application access, the Wi-Fi
     * check and dialogs, so none of them can run before the view is created.
     */
    private VctDrawerActivity drawerActivity;

    /**
     * Main-thread handler that runs pollTask; onPause removes its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Release-notes text read by showReleaseNotes; an empty head is what makes status 4 and the
     * notes link start a new fetch, and status 2 empties both fields.
     */
    public String releaseNotesHead = "";
    public String releaseNotesBody = "";
    /**
     * Lets handleError ignore one error while status is "3"; handleStatus sets it back to true for
     * every frame with at least five fields, so each new frame allows one more ignored error.
     */
    private boolean retryPending = true;
    /**
     * Fifth field of the last frame with at least five fields, or null after handleError clears
     * it; handleError and the status 7 to 9 title both read it.
     */
    public String status;

    /**
     * Spinner container, shown for waiting and in-progress states and hidden by resetViews.
     */
    private View progressView;

    private ImageView iconView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView messageText;
    private TextView releaseNotesLink;
    private ImageButton actionButton;
    /**
     * Formatted time of the last broadcast or error, written by updateTimestamp.
     */
    public String lastCheckTime;

    /**
     * Self-rescheduling poll: each run reposts itself 10000 ms later, so it repeats until onPause
     * removes it. Without a gateway IP it reports an error with connected set to false.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (hasIpAddress()) {
                startFwUpdate("");
            } else {
                handleError("!mFather.hasIP()", false);
            }
            handler.postDelayed(pollTask, 10000);
        }
    };

    /**
     * Registered in onResume for the two gateway actions; every non-null intent refreshes
     * lastCheckTime before dispatch, and an intent with any other action only updates the
     * timestamp.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            updateTimestamp();
            if ("com.ixralin.doorentrytouch.net.FWUPGRADE".equals(intent.getAction())) {
                handleStatus(intent.getStringExtra("status"));
            } else if("com.ixralin.doorentrytouch.net.FWERROR".equals(intent.getAction())) {
                handleError(intent.getStringExtra("error"), false);
            }
        }
    };

    /**
     * Picks what actionButton does in two steps: the first switch maps the status to a behaviour
     * code, the second attaches a listener. "2" maps to 2 and "4" to 3, which attach a listener
     * sending a fixed command and make the button visible. "3" and "5" map to 0 and 1, which
     * change nothing, so the button stays INVISIBLE from resetViews and keeps its earlier
     * listener. "1" and "6" to "9" map to 4 to 8 and, like "" or unknown values left at -1, get a
     * plain-update listener while staying invisible.
     */
    private void updateButton(String status) {
        GraylogClient.info("VctGwUpdateFragment","btnBehavior status: " + status);
        // maps the gateway status code to the button behaviour
        int mStatus = -1;
        // Callers pass either "" or a field from split, so the string is never null here.
        switch (status) {
            case "1" : {
                mStatus = 4;
            } break;
            case "2" : {
                mStatus = 2;
            } break;
            case "3" : {
                mStatus = 0;
            } break;
            case "4" : {
                mStatus = 3;
            } break;
            case "5" : {
                mStatus = 1;
            } break;
            case "6" : {
                mStatus = 5;
            } break;
            case "7" : {
                mStatus = 6;
            } break;
            case "8" : {
                mStatus = 7;
            } break;
            case "9" : {
                mStatus = 8;
            } break;
            default: {
            } break;
        }

        switch (mStatus) {
            case 0 : {
            } break;
            case 1 : {
            } break;
            case 2 : {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GraylogClient.info("VctGwUpdateFragment","button update clicked status 2");
                        // Goes through startFwUpdate, so the command is only sent when no firmware
                        // thread is alive.
                        startFwUpdate("*130*1##");
                    }
                });
                actionButton.setVisibility(View.VISIBLE);
            } break;
            case 3 : {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GraylogClient.info("VctGwUpdateFragment","button update clicked status 4");
                        startFwUpdate("*130*2##");
                    }
                });
                actionButton.setVisibility(View.VISIBLE);
            } break;
            default: {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GraylogClient.info("VctGwUpdateFragment","button update clicked status 1");
                        startFwUpdate("");
                    }
                });
            } break;
        }
    }

    /**
     * Shows an error state; message is only logged. connected is true only from onResume when no
     * gateway IP is known, which makes the store's firmware state reset and the store reload;
     * pollTask and the receiver pass false.
     */
    private void handleError(String message, boolean connected) {
        GraylogClient.error("VctGwUpdateFragment", "handleError " + message + "STATUS: " + status);
        updateTimestamp();

        // on the first error while in status 3 the status is checked again
        if (status != null && status.contentEquals("3") && retryPending) {
            // Example: with status "3" and retryPending true, the first error only clears the flag
            // and leaves the download view as it was; a second error before any new frame falls
            // through to the error screen.
            retryPending = false;
            return;
        }

        resetViews();
        // "5" is the status handleStatus shows as in progress, so an error keeps a no-errors
        // message with the spinner and leaves status in place.
        if (status != null && status.contentEquals("5")) {
            titleText.setText(getString(R.string.vct_fw_no_errors_title));
            messageText.setText(getString(R.string.vct_fw_no_errors_message));
            progressView.setVisibility(View.VISIBLE);
        } else {
            // Clearing status means the next error skips both the retry and the status 5 branch
            // until a new frame arrives.
            status = null;
            titleText.setText(getString(R.string.vct_general_error_title));
            // Without Wi-Fi the message asks to check the uplink and a red warning icon is shown.
            if (!NetworkUtils.isWifiConnected2(drawerActivity)) {
                messageText.setText(R.string.vct_fw_check_uplink_wifi);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_warning_red_36px);
            } else {
                messageText.setText(R.string.vct_fw_check_errors);
                if (connected) {
                    titleText.setText(getString(R.string.adding_guide_title_4));
                    iconView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    VctApplication.getStoreInstance().resetFirmwareState();
                    VctApplication.getStoreInstance().getStore();
                } else {
                    // When the network monitor is Done or FixedIpWait the error title stays and
                    // the spinner is hidden; in any other monitor state the spinner stays up under
                    // the adding_guide_title_4 title.
                    if (VctApplication.getStoreInstance().getMonitorState().equals(NetworkSelector.MonitorState.Done) || VctApplication.getStoreInstance().getMonitorState().equals(NetworkSelector.MonitorState.FixedIpWait)) {
                        titleText.setText(getString(R.string.vct_general_error_title));
                        progressView.setVisibility(View.GONE);
                        iconView.setVisibility(View.VISIBLE);
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                        titleText.setText(getString(R.string.adding_guide_title_4));
                    }
                }
            }
        }
        // An empty status reaches the default branch, so the hidden button gets a plain-update
        // listener.
        updateButton("");

    }

    /**
     * Draws one FWUPGRADE frame. split with limit -1 keeps empty and trailing fields so indices
     * stay fixed; with fewer than five fields the views stay blank and status is unchanged. Cases
     * that need more fields break early when the frame is short, leaving title and message empty
     * while the new status is still stored.
     */
    private void handleStatus(String frame) {
        String title = "";
        String message = "";
        String ip = VctApplication.getStoreInstance().getGwIp();
        String pwd = VctApplication.getStoreInstance().getServiceConfig();

        String[] fields;

        GraylogClient.info("VctGwUpdateFragment","handleStatus " + frame);

        resetViews();
        updateTimestamp();
        StringBuilder sb = new StringBuilder();
        sb.append("IP: ").append(ip).append('\n').append("PWD: ").append(pwd).append('\n').append("Frame: ").append(frame);

        fields = frame.split("\\*", -1);

        if(fields.length < 5) {
            return;
        }

        status = fields[4];
        retryPending = true;

        switch (fields[4]) {

            case "2": {
                title = getString(R.string.vct_fw_update_accepted_title);
                message = getString(R.string.vct_fw_update_accepted_message);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_done_green_36px);
                // Emptying the notes here makes a later status "4" fetch them again.
                releaseNotesBody = "";
                releaseNotesHead = "";
            } break;
            case "3": {
                if(fields.length < 9) break;
                title = getString(R.string.vct_fw_download_finish_title);
                // Progress comes from the ninth field: a nine-field frame whose fifth field is "3"
                // and ninth is "42" ends the message with "42%".
                message = getString(R.string.vct_fw_download_finish_message) + "\n\n" +  "\n" + fields[8] + "%";
                progressView.setVisibility(View.VISIBLE);
            } break;
            case "4": {
                title = getString(R.string.vct_fw_update_ready_title);
                message = getString(R.string.vct_fw_update_ready_message);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_update_green_36px);
                releaseNotesLink.setText(getString(R.string.relnotes_label));
                releaseNotesLink.setPaintFlags(releaseNotesLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The fetch starts once while the head is empty; tapping the link fetches again if
                // it is still empty, otherwise it opens the dialog.
                if (TextUtils.isEmpty(releaseNotesHead)) {
                    fetchReleaseNotes();
                }
                releaseNotesLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(TextUtils.isEmpty(releaseNotesHead)) {
                            GraylogClient.info("VctGwUpdateFragment", "NEW request for relNotes");
                            fetchReleaseNotes();
                        } else {
                            showReleaseNotes(getString(R.string.relnotes_label));
                        }
                    }
                });
            } break;
            case "5": {
                title = getString(R.string.vct_fw_update_in_progress_title);
                message = getString(R.string.vct_fw_update_in_progress_message);
                progressView.setVisibility(View.VISIBLE);
            } break;
            case "6": {
                if(fields.length < 8) break;
                // Version from fields 5 to 7, so fields "1", "2", "3" become "V: 1.2.3" under the
                // title.
                title = fields[5] + '.' + fields[6] + '.' + fields[7];
                title = getString(R.string.adding_guide_title_2) + "\n" + "V: " + title;
                message = getString(R.string.adding_guide_subtitle_2);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_update_green_36px);
            } break;
            case "1": {
                if(fields.length < 9) break;
                title = getString(R.string.adding_guide_title_6);
                // Status "1" takes its version from fields 6 to 8, one position later than status
                // "6", so it needs nine fields.
                title = title + "\n" + "V: " + fields[6] + '.'
                        + fields[7] + '.' + fields[8];
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_update_green_36px);
            } break;
            case "7":
            case "8":
            case "9": {
                // status is the raw fifth field, so the title ends in 7, 8 or 9.
                title = getString(R.string.vct_fw_wrong_status) + " " + status;
                message = getString(R.string.vct_fw_message_wrong_status);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_warning_red_36px);
            } break;
            default: {
                // Any other value, an empty fifth field included, gets a generic error title, a
                // warning icon and no message.
                title = "";
                GraylogClient.info("VctGwUpdateFragment","handleStatus unhandled status: " + status);
                title = getString(R.string.vct_general_error_title);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_warning_red_36px);
            } break;
        }

        titleText.setText(title);
        messageText.setText(message);

        updateButton(status);
    }

    /**
     * Modal dialog with head and body joined by a newline; the positive button only dismisses it.
     */
    private void showReleaseNotes(String title) {

        GraylogClient.info("VctGwUpdateFragment","releaseNotes()");
        new AlertDialog.Builder(drawerActivity)
                .setTitle(title)
                .setMessage(releaseNotesHead + "\n" + releaseNotesBody)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Formats the current time as yyyy-MM-dd (HH:mm:ss) in the device's default time zone.
     */
    private void updateTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd (HH:mm:ss)");
        dateFormat.setTimeZone(TimeZone.getDefault());
        lastCheckTime = "" + dateFormat.format(new Date());
    }

    /**
     * Puts every view back to blank: texts empty, icon and spinner gone, button INVISIBLE so it
     * still takes layout space, and the notes link without a listener; the caller then decides
     * what to show.
     */
    public void resetViews() {
        titleText.setText("");
        subtitleText.setText("");
        messageText.setText("");
        releaseNotesLink.setText("");
        iconView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        actionButton.setVisibility(View.INVISIBLE);
        releaseNotesLink.setOnClickListener(null);
    }

    /**
     * Starts a new RelNotesUpdater thread on each call, giving it the activity and this fragment.
     */
    public void fetchReleaseNotes() {
        Thread mRelNotes = new RelNotesUpdater(drawerActivity, this);
        GraylogClient.info("VctGwUpdateFragment","startRelNotesThread " + mRelNotes.isAlive());
        mRelNotes.start();
    }

    /**
     * True when the store holds a non-empty gateway IP.
     */
    public boolean hasIpAddress() {
        VctApplication app = (VctApplication) drawerActivity.getApplication();
        return !TextUtils.isEmpty(VctApplication.getStoreInstance().getGwIp());
    }

    /**
     * Starts the application's firmware thread when there is none or the last one has ended,
     * passing cmd only when it is non-empty, and returns true. If a thread is still alive nothing
     * is started and cmd is not used; setUpdateFlag(true) is sent and false returned.
     */
    public boolean startFwUpdate(String cmd) {
        String ttt;
        VctApplication application = (VctApplication) drawerActivity.getApplication();
        Thread mFirmwareUpdate = application.getFirmwareThread();
        // The application gets the activity as its context before any thread is started.
        application.setContext(drawerActivity);

        ttt = "startFwUpdateThread " + (mFirmwareUpdate == null);
        GraylogClient.info("VctGwUpdateFragment", ttt);

        if (mFirmwareUpdate == null || !mFirmwareUpdate.isAlive()) {
            if (cmd.contentEquals("")) {
                application.startFirmwareUpdate();
            } else {
                application.startFirmwareUpdateWithString(cmd);
            }
            return true;
        } else {
            setUpdateFlag(true);
            return false;
        }
    }

    /**
     * Passes value to the application's stopFirmwareUpdateThread; onResume sends false before
     * starting, and startFwUpdate sends true when a thread is busy.
     */
    public void setUpdateFlag(Boolean value) {
        VctApplication application = (VctApplication) drawerActivity.getApplication();
        application.stopFirmwareUpdateThread(value);
    }

    //--------------------------------------------------------------------------
    // Override default methods
    //--------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GraylogClient.debug("VctGwUpdateFragment", "onCreateView");

        View rootView =  inflater.inflate(R.layout.vct_gw_fragment_layout, container, false);

        // Every view and activity field is bound here, because onResume and all handlers use them.
        drawerActivity = (VctDrawerActivity) getHostActivity();

        drawerActivity.setTitleFromResource(R.string.vct_admin_update_tce);
        drawerActivity.setHeaderVisible(true);
        drawerActivity.showBackButton();

        setBackType(BackType.standard);
        progressView = rootView.findViewById(R.id.vctGatewayProgressLayout);
        iconView = rootView.findViewById(R.id.mNotificationImageVew);
        titleText = rootView.findViewById(R.id.vctGatewayTitleTextView);
        subtitleText = rootView.findViewById(R.id.vctGatewaySubTextView);
        messageText = rootView.findViewById(R.id.vctGatewayMessageTextView);
        releaseNotesLink = rootView.findViewById(R.id.vctGatewayReleaseNotesText);
        actionButton = rootView.findViewById(R.id.vctGwAction);


        return rootView;
    }

    @Override
    public void onPause() {
        GraylogClient.info("VctGwUpdateFragment","onPause()");
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay matched.
        getHostActivity().unregisterReceiver(statusReceiver);
        handler.removeCallbacks(pollTask);
    }

    @Override
    public void onResume() {
        GraylogClient.info("VctGwUpdateFragment","onResume()");
        super.onResume();

        // Order: blank the views, send false to the update flag, request a plain update and show
        // the spinner. Without an IP, handleError with connected true replaces that view. Only
        // then is the receiver registered and pollTask posted to run at once, so its first run
        // repeats the request.
        resetViews();
        setUpdateFlag(false);
        startFwUpdate("");
        progressView.setVisibility(View.VISIBLE);

        if (!hasIpAddress()) {
            handleError("!mFather.hasIP()", true);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixralin.doorentrytouch.net.FWUPGRADE");
        filter.addAction("com.ixralin.doorentrytouch.net.FWERROR");
        // From API 33 a receiver takes an export flag; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getHostActivity().registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHostActivity().registerReceiver(statusReceiver, filter);
        }
        handler.post(pollTask);
    }

    @Override
    public String getLogTag() {
        return "VctGwUpdateFragment";
    }
}
