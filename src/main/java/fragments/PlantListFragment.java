package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.fragments.PlantAlignmentFragment;

import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.ArrayList;

/**
 * Shown when there are several plants and none is current. The chosen plant becomes current and
 * is aligned, as a single plant is on first login.
 */
public class PlantListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlantDataSource dataSource = new PlantDataSource(getHostActivity());
        dataSource.open();
        ArrayList<MhpPlant> allPlants = dataSource.findAllPlants();
        dataSource.close();

        // Plants with a negative cid are stale and left out, as in VctHomeActivity.
        final ArrayList<MhpPlant> plants = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (MhpPlant plant : allPlants) {
            if (plant.getCid() >= 0) {
                plants.add(plant);
                names.add(plant.getPlantName());
            }
        }

        ListView list = new ListView(getHostActivity());
        list.setAdapter(new ArrayAdapter<>(getHostActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            VctSettings.setCurrentPlantId(getHostActivity(), plants.get(position));
            ((VctDrawerActivity) getHostActivity()).resetAndShowFragment(new PlantAlignmentFragment());
        });
        setBackType(BackType.standard);
        return list;
    }

    @Override
    public String getLogTag() {
        return "VctPlantListFragment";
    }
}
