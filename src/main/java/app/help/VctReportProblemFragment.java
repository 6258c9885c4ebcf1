/*
 * Lets the user type a problem description and send it, showing a waiting state and then a success
 * or error screen. A tap on the action button first checks the network; if connected, a
 * SendLogTask passes the text to GraylogClient.syncGraylog off the UI thread, and on success asks
 * VctLinphoneService to send, with sendLogListener reporting the final outcome. Every failure
 * branch clears the waiting state and shows a VctErrorFragment, while a successful hand-off leaves
 * the waiting state on until the listener runs. The activity field, set in onCreateView, is shared
 * by the listener, the click handlers and the task.
 */
package app.help;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;

import app.base.BaseFragment;
import app.dialogs.VctActionOkFragment;
import app.dialogs.VctErrorFragment;
import app.log.GraylogClient;
import app.network.NetworkUtils;

public class VctReportProblemFragment extends BaseFragment {

    private VctDrawerActivity activity;
    private EditText problemEditText;
    /**
     * Passed to sendSimpleCode as the callback for the service's outcome. Success shows a
     * VctActionOkFragment with the report title, send-log title and success text; failure shows an
     * error whose action goes to the home page rather than back, unlike the task's own error
     * branches. Both paths first clear the waiting overlay set by the click handler.
     */
    private VctLinphoneService.SendResultListener sendLogListener = new VctLinphoneService.SendResultListener(){

        @Override
        public void onResult(boolean result) {

            GraylogClient.info("VctReportProblemFragment", "Send log to HOMETOUCH Activation acivation Performed: " + result);
            ((VctDrawerActivity)activity).setWaiting(false);
            if (result) {
                VctActionOkFragment fragment = new VctActionOkFragment();
                fragment.setTexts(getResources().getString(AppResourceIds.reportProblemTitle),
                        getResources().getString(AppResourceIds.sendLogTitle),
                        getResources().getString(AppResourceIds.sendLogSuccess));
                activity.showFragment2(fragment);
            } else {
                GraylogClient.info("VctReportProblemFragment", "Send log to HOMETOUCH Activation acivation Performed " + result);
                VctErrorFragment fragment = new VctErrorFragment();
                String messages[] = {getResources().getString(AppResourceIds.sendLogTitle),
                        getResources().getString(AppResourceIds.sendLogFailed)};
                fragment.configure(ErrorAction.GOTO_HOMEPAGE, messages);
                activity.showFragment2(fragment);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        GraylogClient.info("VctReportProblemFragment", "onCreateView");
        View view = inflater.inflate(StringIds.reportProblemFragment, container, false);
        setDrawerEnabled(true);
        activity = (VctDrawerActivity) getHostActivity();
        activity.setTitle(getResources().getString(AppResourceIds.reportProblemTitle));
        activity.showBackButton();
        setBackType(BackType.standard);

        // Kept as a field because the send listener reads its text only when the user taps, not at
        // view creation.
        problemEditText = (EditText) view.findViewById(ViewIds.problemText);

        // Underline the Help link
        final TextView helpTextView = (TextView) view.findViewById(ViewIds.helpLink);
        int flags = helpTextView.getPaintFlags();
        // OR keeps any flags the view already had and adds only the underline.
        flags |= Paint.UNDERLINE_TEXT_FLAG;
        helpTextView.setPaintFlags(flags);
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                Uri helpUrl = Uri.parse(getString(AppResourceIds.helpUrl));
                browserIntent.setData(helpUrl);
                GraylogClient.debug("VctReportProblemFragment", "Show Help webpage: " + helpUrl);
                startActivity(browserIntent);
            }
        });

        View reportProblemButton = view.findViewById(ViewIds.actionButton);
        reportProblemButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Checked on each tap, so a connection lost after the screen opened is still
                // caught before any work starts.
                boolean networkConnected = NetworkUtils.isNetworkConnected(view.getContext());
                if (networkConnected) {
                    ((VctDrawerActivity) activity).setWaitingWithText(true, getResources().getString(AppResourceIds.sendingLog));
                    ((VctDrawerActivity) activity).resetNavigationButtons();
                    // A new task is needed per tap because an AsyncTask instance can run only
                    // once; the text is read now, so later edits do not change what is sent.
                    SendLogTask task = new SendLogTask();
                    task.execute(problemEditText.getText().toString());

                } else {
                    VctErrorFragment fragment = new VctErrorFragment();
                    // Only the no-network message carries text here. The fragment stack is reset
                    // before the error is shown, and the error's action goes back.
                    String error[] = {getResources().getString(AppResourceIds.noNetworkError),
                            ""};
                    fragment.configure(ErrorAction.GOTO_BACK, error);
                    ((VctDrawerActivity) activity).resetFragmentStack2();
                    activity.showFragment2(fragment);
                }
            }
        });

        return view;
    }

    @Override
    public String getLogTag() {
        return "VctReportProblemFragment";
    }

    /**
     * Runs GraylogClient.syncGraylog on a background thread and then, back on the UI thread,
     * decides how to continue from its result.
     */
    private class SendLogTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Receives the user's problem text as its first argument, as passed to execute by the
         * click handler; further arguments are ignored.
         */
        protected Boolean validateLogAddress(String... address) {

            String logAddress = address[0];
            boolean authenticated = GraylogClient.syncGraylog(logAddress);
            // Maps the boolean to the two Boolean constants, so onSendResult never receives null.
            if (authenticated)
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }

        /**
         * Runs on the UI thread via onPostExecute. A true result tries to hand the send to
         * VctLinphoneService; false shows the generic send-log error.
         */
        protected void onSendResult(Boolean result) {

            if (result) {

                try {
                    VctLinphoneService service = VctLinphoneService.getInstance();
                    // No service instance: fail at once with the send-failed message, resetting
                    // the fragment stack before showing the error.
                    if(service == null) {
                        ((VctDrawerActivity)activity).setWaiting(false);
                        VctErrorFragment fragment = new VctErrorFragment();
                        String messages[] = {getResources().getString(AppResourceIds.sendLogTitle),
                                getResources().getString(AppResourceIds.sendLogFailed)};
                        fragment.configure(ErrorAction.GOTO_BACK, messages);
                        activity.resetFragmentStack2();
                        activity.showFragment2(fragment);
                    } else {

                        GraylogClient.info("VctReportProblemFragment", "Send log to HOMETOUCH via SIP message " );
                        // True means the request was handed off; the waiting overlay then stays on
                        // until sendLogListener clears it.
                        boolean sent = service.sendSimpleCode(sendLogListener);

                        if (!sent) {
                            ((VctDrawerActivity)activity).setWaiting(false);
                            VctErrorFragment fragment = new VctErrorFragment();
                            String messages[] = {getResources().getString(AppResourceIds.sendLogTitle),
                                    getResources().getString(AppResourceIds.sendLogFailed)};
                            fragment.configure(ErrorAction.GOTO_BACK, messages);
                            activity.resetFragmentStack2();
                            activity.showFragment2(fragment);

                        }
                    }

                } catch (Exception e) {
                    ((VctDrawerActivity)activity).setWaiting(false);
                    // Any exception from the try block lands here; unlike the null and not-sent
                    // branches, the fragment stack is not reset before the error is shown.
                    GraylogClient.error("VctReportProblemFragment", "Exception: " + e.getMessage());
                    VctErrorFragment fragment = new VctErrorFragment();
                    String messages[] = {getResources().getString(AppResourceIds.errorTitle),
                            getResources().getString(AppResourceIds.sendLogError)};
                    fragment.configure(ErrorAction.GOTO_BACK, messages);
                    activity.showFragment2(fragment);
                }
            } else {

                ((VctDrawerActivity)activity).setWaiting(false);
                // syncGraylog returned false, so nothing goes to the service and the generic error
                // with a back action is shown.
                VctErrorFragment fragment = new VctErrorFragment();
                String messages[] = {getResources().getString(AppResourceIds.errorTitle),
                        getResources().getString(AppResourceIds.sendLogError)};
                fragment.configure(ErrorAction.GOTO_BACK, messages);
                activity.showFragment2(fragment);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs off the UI thread, so it must not touch views; all UI work waits for
            // onPostExecute.
            return validateLogAddress(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSendResult(result);
        }
    }
}
