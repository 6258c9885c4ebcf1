/*
 * Shows a screen for entering a fixed IP address, checks it against Android's IP_ADDRESS pattern,
 * and saves a valid address in the application store. It begins with the private back type and a
 * back action that clears the stored fixed IP, resets to the standard type and goes back.
 * Confirming a valid address switches to the standard type before going back, keeping the new
 * value. The keyboard's Go action hides the keyboard and reuses the OK button's handler, so both
 * paths validate the same way.
 */
package telrodor.ui;

import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.widget.EditTextErr;

import app.base.BaseFragment;

public class FixedIpFragment extends BaseFragment {

    private EditTextErr ipField;
    private ImageButton okButton;
    private ImageButton backButton;
    /**
     * Host activity cast once here; it is used for snackbars and back navigation in the listeners.
     */
    private VctDrawerActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vct_fixed_ip, container, false);

        setPaddingEnabled(true);
        uppercaseTitle(view);
        activity = (VctDrawerActivity) getHostActivity();
        ipField = (EditTextErr) view.findViewById(R.id.eeterr_FixedIp);
        okButton = (ImageButton) view.findViewById(R.id.bOk);
        backButton = (ImageButton) view.findViewById(R.id.bBack);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concatenating with an empty string turns the editable text into a String; a null
                // result would become "null", which fails the pattern.
                String ip = ipField.getText() + "";
                if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
                    // An invalid address marks the field and shows a message but stays on the
                    // screen, leaving the stored IP unchanged.
                    ipField.setErrorBackground();
                    activity.showSnackbar(R.string.fixed_ip_invalid);
                    return;
                }
                VctApplication.getStoreInstance().setFixedIp(ip);
                // Switched to standard before onBackPressed, as the back action below also does,
                // so leaving here follows the standard path with the new IP kept.
                setBackType(BackType.standard);
                activity.onBackPressed();
            }
        });
        // The private back type goes with the back action registered next, which clears the stored
        // fixed IP before leaving.
        setBackType(BackType.back_private);
        setBackAction(new Runnable() {
            @Override
            public void run() {
                VctApplication.getStoreInstance().setFixedIp(null);
                setBackType(BackType.standard);
                activity.onBackPressed();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the activity's back handling rather than calling the back action
                // directly.
                activity.onBackPressed();
            }
        });
        ipField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    hideKeyboard();
                    okButton.performClick();
                    // True marks the Go action as consumed; any other action returns false and
                    // keeps the default handling.
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public String getLogTag() {
        return "VctFixedIpFragment";
    }
}
