/*
 * Shows a confirmation screen with a title, an optional subtitle and an optional description,
 * whose confirm button either resets the host drawer activity's fragment stack or logs out to the
 * welcome screen. Callers fill the texts and the logout flag through the setters before the
 * fragment is shown. onSaveInstanceState writes the same four values under fixed keys, and
 * restoreState reads them back at the start of onCreateView, so a recreated instance shows the
 * same content. Back navigation is disabled, which leaves the two buttons as the way off the
 * screen.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;

import app.base.BaseFragment;
import app.log.GraylogClient;

public class VctActionOkFragment extends BaseFragment {

    private TextView subtitleView = null;
    private TextView descrView = null;

    private String title = null;
    private String subtitle = null;
    private String descr = null;
    /**
     * When true, confirming logs out to the welcome screen instead of resetting the fragment
     * stack.
     */
    private boolean goToLogin = false;
    private VctDrawerActivity drawerActivity;

    public VctActionOkFragment() {
       // NO_OP
    }

    /**
     * Only keys that are present are read, so a missing key keeps the field as the setters left
     * it. Each key is removed once read, and the keys must match those written in
     * onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState){

        if (savedInstanceState == null){
            return;
        }

        if ( savedInstanceState.containsKey("title") ){
            title = savedInstanceState.getString("title");
            savedInstanceState.remove("title");
        }

        if ( savedInstanceState.containsKey("subtitle") ){
            subtitle = savedInstanceState.getString("subtitle");
            savedInstanceState.remove("subtitle");
        }

        if ( savedInstanceState.containsKey("descr") ){
            descr = savedInstanceState.getString("descr");
            savedInstanceState.remove("descr");
        }

        if ( savedInstanceState.containsKey("goToLoginActivity") ){
            goToLogin = savedInstanceState.getBoolean("goToLoginActivity");
            savedInstanceState.remove("goToLoginActivity");
        }

    }

    /**
     * The argument becomes the subtitle. The title and description are cleared to null and the
     * flag to false, so the activity title falls back to the resource string.
     */
    public void setTitle(String subtitle) {
        setTextsWithFlag(null, subtitle, null, false);
    }

    public void setTexts(String title, String subtitle, String descr) {
        setTextsWithFlag(title, subtitle, descr, false);
    }

    public void setTextsWithFlag(String title, String subtitle, String descr, boolean goToLogin){
        this.title = title;
        this.subtitle = subtitle;
        this.descr = descr;
        this.goToLogin = goToLogin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        GraylogClient.info("VctActionOkFragment", "onCreateView");

        // Runs before any view is filled so that restored values are already in the fields.
        restoreState(savedInstanceState);

        setDrawerEnabled(true);

        View view = inflater.inflate(StringIds.stringLowert, container, false);

        drawerActivity = (VctDrawerActivity) getHostActivity();
        // A null title puts the resource string in the activity's title bar, while the title
        // inside the layout gets an empty string.
        drawerActivity.setTitle(this.title != null ? this.title : getResources().getString(AppResourceIds.resM));

        TextView title = view.findViewById(ViewIds.viewLowerm2);
        if (title != null) {
            title.setText(this.title != null ? this.title : "");
        }

        uppercaseTitle(view);

        applyTopPadding(view, false);

        drawerActivity.resetNavigationButtons();
        // This is set after the navigation buttons are reset; a subclass that wants back must set
        // it again after calling this method.
        setBackType(BackType.disabled);

        subtitleView = view.findViewById(ViewIds.viewLowerc2);
        // TextUtils.isEmpty treats null and "" alike, so setTexts("A", "", null) hides both the
        // subtitle and the description.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(this.subtitle);
        } else  {
            subtitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(descr)) {
            descrView = view.findViewById(ViewIds.viewLowera0);
            descrView.setText(this.descr);
            descrView.setVisibility(View.VISIBLE);
        } else {
            descrView = view.findViewById(ViewIds.viewLowera0);
            descrView.setText(descr);
            descrView.setVisibility(View.GONE);
        }

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!goToLogin)
                    drawerActivity.resetFragmentStack2();
                else {
                    logoutToWelcome(getHostActivity());
                }
            }
        };
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerActivity.onBackPressed();
            }
        };
        view.findViewById(ViewIds.viewUpperC).setOnClickListener(confirmListener);
        view.findViewById(ViewIds.viewUpperE).setOnClickListener(backListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("title", this.title);
        outState.putString("subtitle", this.subtitle);
        outState.putString("descr", this.descr);
        outState.putBoolean("goToLoginActivity", this.goToLogin);
    }

    @Override
    public String getLogTag() {
        return "VctActionOkFragment";
    }
}
