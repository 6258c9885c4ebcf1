/*
 * Shows an error or prompt screen whose buttons and icon depend on a pending ErrorAction, and
 * carries out that action when the action button or back is pressed. A caller sets the action and
 * a two-entry message array with configure. Both are saved in onSaveInstanceState and restored in
 * onCreateView, where a missing action becomes GOTO_BACK. Logout runs through a
 * LogoutProcedureWatcher: a button press puts the activity into a waiting state and starts the
 * procedure, and onFinished clears that state and goes to the welcome screen. For the permission,
 * battery optimization and background data prompts, onResume checks the condition again once the
 * user returns, and goes back when it is met.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;

import app.base.BaseFragment;
import app.log.GraylogClient;
import app.procedure.LogoutProcedureWatcher;

import java.util.ArrayList;

public class VctErrorFragment extends BaseFragment implements LogoutProcedureWatcher.OnFinishedListener
{
    /**
     * Chooses both the button layout built in onCreateView and what handleAction does; it is saved
     * by name under "gotoPage".
     */
    private ErrorAction pendingAction;
    /**
     * Index 0 is the header text and index 1 the subheader; a null entry leaves the text from the
     * layout unchanged.
     */
    private String[] messages;

    private ImageView imageView;
    /**
     * Calls onFinished when a logout procedure ends; events between onPause and onResume are
     * queued.
     */
    private LogoutProcedureWatcher watchdog = new LogoutProcedureWatcher("VctErrorFragment", this);
    private VctDrawerActivity drawerActivity;

    public VctErrorFragment()
    {
        // NO_OP
    }

    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
        {
            return;
        }

        if (savedInstanceState.containsKey("gotoPage"))
        {
            // Turns the string written in onSaveInstanceState back into the action with
            // ErrorAction.valueOf.
            pendingAction = ErrorAction.valueOf(savedInstanceState.getString("gotoPage"));
            savedInstanceState.remove("gotoPage");
        }
        if (savedInstanceState.containsKey("messages"))
        {
            messages = savedInstanceState.getStringArray("messages");
            savedInstanceState.remove("messages");
        }
    }

    /**
     * Returns false and requests nothing when no permission is missing. Otherwise it requests the
     * missing ones with code 99 and returns true. The outcome is checked in onResume, since
     * onRequestPermissionsResult only logs.
     */
    public boolean askForPermissions()
    {
        ArrayList<String> perms = getMissingPermissions();
        if (perms.size() == 0){
            return false;
        }
        // Finalmente, chiedi i permessi
        GraylogClient.warn(getLogTag(), "Ask for " + perms.size() + " permissions");
        ActivityCompat.requestPermissions(getHostActivity(), perms.toArray(new String[0]), 99);
        return true;
    }

    public void configure(ErrorAction action, String[] messages)
    {
        this.pendingAction = action;
        this.messages = messages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        restoreState(savedInstanceState);
        View view = inflater.inflate(StringIds.stringLowerz, container, false);

        setDrawerEnabled(true);

        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitleFromResource(AppResourceIds.resL1);
        drawerActivity.resetNavigationButtons();
        // Passes true when no current plant is stored and false when one is.
        applyTopPadding(view, !(VctSettings.getCurrentPlant(getHostActivity()) != null));

        // Defaulting here gives the switches below and onSaveInstanceState a non-null action once
        // the view exists.
        if (pendingAction == null){
            pendingAction = ErrorAction.GOTO_BACK;
        }
        // A non-null array needs at least two entries, because both index 0 and index 1 are read.
        if (messages != null) {
            if (messages[0] != null) {
                TextView headerText = view.findViewById(ViewIds.viewLowerp0);
                headerText.setText(messages[0]);
            }
            if (messages[1] != null) {
                TextView subheaderText = view.findViewById(ViewIds.viewLowerc2);
                subheaderText.setText(messages[1]);
            }
        }
        imageView = view.findViewById(ViewIds.viewUpperS0);
        ImageButton logoutButton = view.findViewById(ViewIds.viewLowerp);
        ImageButton actionButton = view.findViewById(ViewIds.viewLowerl);
        // The waiting state stays on until the watcher calls onFinished.
        logoutButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                GraylogClient.debug(getLogTag(), "Do Logout");
                drawerActivity.setWaiting(true);
                watchdog.startProcedure(getHostActivity());
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                handleAction(false);
            }
        });

        // Only GOTO_RETRY_OR_LOGOUT and GOTO_FINISH_OR_LOGOUT show the logout button; every other
        // listed action shows the action button alone.
        switch (pendingAction)
        {
        case GOTO_LOGIN:
        case GOTO_LOGIN_OK:
            logoutButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            break;
        case GOTO_BACK:
        case GOTO_HOMEPAGE:
        case GOTO_ASK_PERMISSIONS:
            logoutButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            break;
        // The two exemption prompts clear the activity title and replace the image.
        case GOTO_ASK_DISABLE_PW_OPT:
            logoutButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            drawerActivity.setTitle("");
            imageView.setImageResource(DrawableIds.drawableUpperW);
            break;
        case GOTO_ASK_DISABLE_DATA_RESTRICTION:
            logoutButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            drawerActivity.setTitle("");
            imageView.setImageResource(DrawableIds.drawableUpperW);
            break;
        case GOTO_RETRY_OR_LOGOUT:
            // The new icon then gets the same button visibility as GOTO_FINISH_OR_LOGOUT.
            actionButton.setImageResource(DrawableIds.drawableLowerg); // falls through
        case GOTO_FINISH_OR_LOGOUT:
            logoutButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            break;
        default:
            GraylogClient.debug(getLogTag(), "Unknown action: " + pendingAction);
            break;
        }
        // Back goes through handleAction with fromBackButton set to true, so the three prompt
        // actions ignore back and keep the screen open.
        setBackAction(new Runnable()
        {
            @Override
            public void run()
            {
                handleAction(true);
            }
        });
        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // This is paired with watchdog.flushQueue() in onResume, so a logout reported while paused is
        // picked up again.
        watchdog.startQueuing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        GraylogClient.debug(getLogTag(), "onRequestPermissionsResult()");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        watchdog.flushQueue();
        GraylogClient.debug(getLogTag(), "onResume() on " + ((TextView) getView().findViewById(ViewIds.viewLowerp0)).getText());
        // Each of the three checks below handles the user coming back from a system prompt. Once
        // the condition holds, the action becomes GOTO_BACK with the standard back type and the
        // fragment goes back. For example, with GOTO_ASK_PERMISSIONS and no permission missing,
        // the screen closes at once.
        if (pendingAction == ErrorAction.GOTO_ASK_PERMISSIONS && getMissingPermissions().size() == 0)
        { // Verifico che i permessi siano stati effettivamente concessi
            GraylogClient.info(getLogTag(), "All permissions granted");
            setBackType(BackType.standard);
            pendingAction = ErrorAction.GOTO_BACK;
            drawerActivity.onBackPressed();
        }
        if (pendingAction == ErrorAction.GOTO_ASK_DISABLE_PW_OPT && VctSettings.getBatteryOpt(getHostActivity()) == true)
        {
            GraylogClient.info(getLogTag(), "Power Optimizations disabled");
            setBackType(BackType.standard);
            pendingAction = ErrorAction.GOTO_BACK;
            drawerActivity.onBackPressed();
        }
        // Met when either the stored background data option is true or the system reports no
        // background restriction.
        if (pendingAction == ErrorAction.GOTO_ASK_DISABLE_DATA_RESTRICTION
                && (VctSettings.getBackgroundDataOpt(getHostActivity()) == true || CompatibilityUtils.checkBackgroundDataRestricted(getHostActivity(), getLogTag()) == false))
        {
            GraylogClient.info(getLogTag(), "Background data restriction disabled");
            setBackType(BackType.standard);
            pendingAction = ErrorAction.GOTO_BACK;
            drawerActivity.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("gotoPage", pendingAction.toString());
        outState.putStringArray("messages", messages);
    }

    @Override
    public void onFinished()
    {
        GraylogClient.debug(getLogTag(), "Logout Management");
        drawerActivity.setWaiting(false);
        logoutToWelcome(getHostActivity());
    }

    @Override
    public String getLogTag()
    {
        return "VctErrorFragment";
    }

    /**
     * Runs the pending action for the action button (fromBackButton false) and for the back action
     * (true).
     */
    private void handleAction(boolean fromBackButton) {
        switch (pendingAction)
        {
        // Both login actions log out first; the move to the welcome screen comes later, in
        // onFinished.
        case GOTO_LOGIN:
        case GOTO_LOGIN_OK:
            GraylogClient.debug(getLogTag(), "Do Logout");
            drawerActivity.setWaiting(true);
            watchdog.startProcedure(getHostActivity());
            break;
        // Sets the standard back type before going back, as the checks in onResume also do.
        case GOTO_BACK:
            GraylogClient.debug(getLogTag(), "Go Back");
            setBackType(BackType.standard);
            drawerActivity.onBackPressed();
            break;
        case GOTO_HOMEPAGE:
            GraylogClient.debug(getLogTag(), "Go Home");
            goToHome(getHostActivity());
            break;
        case GOTO_ASK_PERMISSIONS:
            if (!fromBackButton) {
                askForPermissions();
            }
            break;
        case GOTO_ASK_DISABLE_PW_OPT:
            if (!fromBackButton) {
                requestBatteryOptimizationExemption();
            }
            break;
        case GOTO_ASK_DISABLE_DATA_RESTRICTION:
            if (!fromBackButton) {
                requestDataRestrictionExemption();
            }
            break;
        // Both actions finish the whole host activity; the retry variant differs only in the
        // button icon.
        case GOTO_RETRY_OR_LOGOUT:
        case GOTO_FINISH_OR_LOGOUT:
            drawerActivity.finish();
            break;
        default:
            GraylogClient.debug(getLogTag(), "Unknown action: " + pendingAction);
            break;
        }
    }

}
