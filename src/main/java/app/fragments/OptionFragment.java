/*
 * Builds the options screen on top of the image-action layout: the header texts are set, the
 * superclass builds the view, and then the single enabled flag decides both the top padding and
 * whether the optional section is visible. The same flag is handed to DeleteAccountFragment as its
 * login requirement when the options link is tapped.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dialogs.VctImageActionFragment;

import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;

/**
 * Options screen with a link to account deletion
 */
public class OptionFragment extends VctImageActionFragment {
    /**
     * Defaults to false, so the optional section stays hidden and no login is asked for unless
     * setEnabled(true) is called first.
     */
    private boolean enabled = false;

    /**
     * Set whether the optional section is shown and passed on to account deletion.
     * Must be called before the view is created.
     */
    public void setEnabled(boolean e) {
        enabled = e;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        setTexts(getString(StringIds.optionsHeaderTitle), null, getString(StringIds.optionsHeaderText));

        View view = super.onCreateView(inflater, container, savedInstanceState);
        VctDrawerActivity activity = (VctDrawerActivity) getHostActivity();

        // The enabled flag is also passed to applyTopPadding, so the padding follows the same
        // choice as the optional section.
        applyTopPadding(view, enabled);
        activity.showBackButton();
        setBackType(BackType.standard);

        view.findViewById(ViewIds.optionalSection).setVisibility((enabled) ? View.VISIBLE : View.GONE);

        ImageView imageView = (ImageView) view.findViewById(ViewIds.headerImage);
        imageView.setImageResource(DrawableIds.optionsImage);

        View links = view.findViewById(ViewIds.optionsLink);
        links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteAccountFragment daf = new DeleteAccountFragment();
                // The field is read when the link is tapped, not when the view is built. A
                // setEnabled call made after onCreateView changes this value but not the section
                // visibility or padding already applied.
                daf.setLoginRequired(enabled);
                ((VctDrawerActivity) getHostActivity()).showFragment2(daf);
            }
        });

        return view;
    }
}
