/*
 * Shows its parent's ok-action screen with a fixed image and a back button. It builds the parent's
 * view first and then turns back on, which the parent had disabled.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;

public class VctImageActionFragment extends VctActionOkFragment {


    public VctImageActionFragment() {
       // NO_OP
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the parent resets the navigation buttons and disables back, and
        // the lines below override both.
        View view = super.onCreateView(inflater,container,savedInstanceState);

        ((VctDrawerActivity)getHostActivity()).showBackButton();
        setBackType(BackType.standard);
        setDrawerEnabled(true);

        ImageView iv = view.findViewById(ViewIds.viewLowerc);
        iv.setImageResource(DrawableIds.drawableUpperT);

        return view;
    }

}
