/*
 * Shows one tutorial page whose layout id is set through setLayout before display and restored
 * from saved state after recreation. Buttons are wired only when the inflated layout contains
 * them: next advances the tutorial activity, previous goes back, and OK opens the new-plant
 * association activity with tutorial_shown set. The log tag is static, so every instance reports
 * the tag of the layout set most recently.
 */
package telrodor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctAssociateNewPlantActivity;
import com.ixralin.doorentrytouch.activities.VctTutorialActivity;

import app.base.BaseFragment;

/**
 * Tutorial page showing the layout set through {@link #setLayout(int)}.
 */
public class TutorialFragment extends BaseFragment {
    private static String tag = "VctTutorialFragment";
    /**
     * Stays -1 until setLayout or restoreLayout runs; onCreateView inflates this id, so it must be
     * set first.
     */
    private int layout = -1;
    private VctTutorialActivity activity;

    private void restoreLayout(Bundle args) {
        if (args == null) return;

        if (args.containsKey("layout")) {
            setLayout(args.getInt("layout"));
            // With the key removed, a later call with the same bundle leaves the layout unchanged.
            args.remove("layout");
        }
    }

    public void setLayout(int id) {
        layout = id;
        // Because tag is static, this changes the log tag of every instance; layout 7 gives
        // "VctTutorialFragment-7".
        tag = "VctTutorialFragment-" + layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before inflating, so a recreated fragment inflates its saved layout instead of
        // -1.
        restoreLayout(savedInstanceState);
        // Cast to VctTutorialActivity, so hosting this page in another activity throws
        // ClassCastException here.
        activity = (VctTutorialActivity) getActivity();
        View view = inflater.inflate(layout, container, false);
        uppercaseTitle(view);
        ImageButton next = (ImageButton) view.findViewById(R.id.bNext);
        if (next != null) next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goToNextPage();
            }
        });
        ImageButton back = (ImageButton) view.findViewById(R.id.bPrevious);
        if (back != null) back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        ImageButton newPlant = (ImageButton) view.findViewById(R.id.bOk);
        if (newPlant != null) newPlant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(getActivity(), VctAssociateNewPlantActivity.class);
                nextIntent.putExtra("tutorial_shown", true);
                getActivity().startActivity(nextIntent);

            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super, so restoreLayout finds it in the bundle later passed to
        // onCreateView.
        outState.putInt("layout", layout);
    }

    @Override
    public String getLogTag() {
        return tag;
    }
}
