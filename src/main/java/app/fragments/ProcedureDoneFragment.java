package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.R;

import app.base.BaseFragment;

/**
 * Shown when a procedure is done; confirm leads to the homepage. After a procedure, back is
 * disabled so the confirm button is the way out.
 */
public class ProcedureDoneFragment extends BaseFragment {
    private boolean fromProcedure;

    public void setFromProcedure(boolean fromProcedure) {
        this.fromProcedure = fromProcedure;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vct_procedure_done, container, false);
        setPaddingEnabled(true);
        uppercaseTitle(view);
        view.findViewById(R.id.bConfirm).setOnClickListener(v -> goToHome(getHostActivity()));
        setBackType(fromProcedure ? BackType.disabled : BackType.standard);
        return view;
    }

    @Override
    public String getLogTag() {
        return "VctProcedureDoneFragment";
    }
}
