package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Country names of the sign-up spinner. While an error is set, the selected country is shown in
 * red; the caller calls notifyDataSetChanged after setError.
 */
public class CountryAdapter extends ArrayAdapter<String> {
    private boolean error;

    public CountryAdapter(Context context, int layoutRes, List<String> countries) {
        super(context, layoutRes, countries);
    }

    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (error && view instanceof TextView) {
            ((TextView) view).setTextColor(Color.RED);
        }
        return view;
    }
}
