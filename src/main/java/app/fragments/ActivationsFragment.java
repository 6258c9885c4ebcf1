/*
 * Lists the current plant's feature devices and lets the user trigger each one by tapping its row.
 * The adapter keeps one state code per row: 0 idle, 1 pressed, 2 sending, 3 succeeded, 4 failed.
 * ActivationTouchListener turns touch events into state changes. updateState repaints the row and,
 * when asked to trigger, sends the door lock code through VctLinphoneService. The send result
 * comes back through a callback that moves the row to 3 or 4, and one second later the handler
 * returns it to 0. States are indexed by list position, and the list is built once.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.log.AppLog;

import com.ixralin.doorentrytouch.ColorIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.ArrayList;

public class ActivationsFragment extends BaseFragment
{
    private VctDrawerActivity drawerActivity;
    private ListView listView;
    private Handler handler;
    private MhpPlant plant;
    private ActivationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppLog.info("VctActivationsFragment", "onCreateView");

        final View rootView = inflater.inflate(LayoutIds.activationsFragment, container, false);

        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitle(getResources().getString(StringIds.activationsTitle));
        drawerActivity.showBackButton();
        setBackType(BackType.standard);

        listView = rootView.findViewById(ViewIds.activationsList);
        handler = new Handler();

        // Devices are read once, by the current plant's database index; the adapter is never given
        // a new list afterwards.
        plant = VctSettings.getCurrentPlant(getHostActivity());
        PlantDataSource pds = new PlantDataSource(getHostActivity());
        pds.open();
        ArrayList<MhpDevice> devices = pds.findFeatureDevices(plant.getDbIdx());
        pds.close();


        AppLog.debug("VctActivationsFragment","Found " + devices.size() + " Activations");

        adapter = new ActivationAdapter(devices);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public String getLogTag()
    {
        return "VctActivationsFragment";
    }


    private class ActivationAdapter extends BaseAdapter
    {
        private ArrayList items;
        LayoutInflater inflater;

        /**
         * One code per position, all starting at 0. The array size is fixed at construction, so it
         * always matches items.
         */
        private int[] states;
        public int getState (int _position)
        {
            return states[_position];
        }

        /**
         * A null list becomes an empty one, giving zero rows and an empty state array.
         */
        ActivationAdapter(ArrayList items) {
            if (items == null)
                items = new ArrayList();
            this.items = items;

            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            states = new int[items.size()];
            for (int i=0;i<states.length;i++)
                states[i] = 0;
        }

        /**
         * Always stores the code and sets the matching background. Only when trigger is true does
         * it act further: state 2 sends the lock code, and states 3 and 4 schedule the return to
         * idle. getView and the delayed reset pass false, so repainting a row never resends.
         */
        public void updateState (final int position, int state, final ActivationHolder holder, boolean trigger)
        {
            AppLog.debug("VctActivationsFragment", holder.device.getName() + " " + adapter.getState(position) + " -> " + state);
            states[position] = state;
            switch (state)
            {
                case 0:
                {
                    holder.container.setBackgroundResource(ColorIds.activationIdle);
                    break;
                }
                case 1:
                case 2:
                {
                    holder.container.setBackgroundResource(ColorIds.activationPressed);
                    break;
                }
                case 3:
                {
                    holder.container.setBackgroundResource(DrawableIds.activationSuccessBackground);
                    break;
                }
                case 4:
                {
                    holder.container.setBackgroundResource(DrawableIds.activationFailedBackground);
                    break;
                }
            }

            if (!trigger)
                return;

            // Re-enables the row on every triggered change; it is disabled again only on the send
            // path below.
            holder.container.setEnabled(true);
            switch (state)
            {
                default: {
                    break;
                }
                case 2:
                {
                    VctLinphoneService lInstance = VctLinphoneService.getInstance();
                    // With no service instance the row goes straight to failure, and that
                    // triggered call schedules its reset.
                    if (lInstance == null)
                    {
                        updateState(position, 4, holder, true);
                    }
                    else
                    {
                        // The destination is the device dev and address strings concatenated, and
                        // the cid is passed alongside.
                        String destination = holder.device.getDeviceDev() + holder.device.getDeviceAddr();
                        AppLog.info("VctActivationsFragment", "Triggering Activation on " + destination + " cid " + holder.device.getCid());
                        // A false return from sendDoorLockCode is treated as an immediate failure.
                        if (!lInstance.sendDoorLockCode(holder.device.getDeviceDev(), destination, holder.device.getCid(), new VctLinphoneService.SendResultListener()
                            {
                                @Override
                                public void onResult (boolean result)
                                {
                                    AppLog.info("VctActivationsFragment", "On Activation result " + result);
                                    // Maps the boolean result to 3 or 4 and triggers again, so the
                                    // one-second reset gets scheduled.
                                    updateState(position, result ? 3 : 4, holder, true);
                                }
                            }
                        ))
                        {
                            AppLog.info("VctActivationsFragment", "On Activation result false");
                            updateState (position, 4, holder, true);
                        }
                        holder.container.setEnabled(false);
                    }
                    break;
                }
                case 3:
                case 4:
                {
                    // Return to the idle look after showing the outcome
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run ()
                        {
                            updateState (position, 0, holder, false);
                        }
                    }, 1000);
                }
            }
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, so each row gets a
         * fresh holder and touch listener. It is then painted from the stored state without
         * triggering.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View rowView = inflater.inflate(LayoutIds.activationItem, null, true);
            ActivationHolder holder=new ActivationHolder();
            holder.container = rowView.findViewById(ViewIds.activationContainer);
            holder.nameView = rowView.findViewById(ViewIds.activationName);

            holder.device = (MhpDevice) getItem(position);

            rowView.setTag(holder);

            holder.nameView.setText(holder.device.getDescription());

            rowView.setOnTouchListener(new ActivationTouchListener(position));
            updateState(position, getState(position), holder, false);
            return rowView;
        }
    }

    /**
     * Stored as the row's tag, so the touch listener can reach the device and views from the
     * touched view.
     */
    private static class ActivationHolder
    {
        public MhpDevice device;
        public ViewGroup container;
        public TextView nameView;
    }

    /**
     * Turns touches into state codes. DOWN on an idle row goes to 1 and is consumed; DOWN on a row
     * in 2, 3 or 4 is consumed with no change; DOWN on a row already in 1 is not consumed. UP from
     * 1 goes to 2, which sends. CANCEL from 1 returns to 0. Example tap: DOWN 0→1 pressed colour,
     * UP 1→2 send, callback 2→3, one second later 3→0.
     */
    private class ActivationTouchListener implements View.OnTouchListener
    {
        private int position;

        public ActivationTouchListener (int _position)
        {
            position = _position;
        }

        public boolean onTouch (View view, MotionEvent event)
        {
            ActivationHolder holder = (ActivationHolder) view.getTag();

            boolean result;
            int state = adapter.getState(position);

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    result = true;
                    state = adapter.getState(position);
                    if (state == 0)
                        state = 1;
                    else
                    if (state != 2 && state != 3 && state != 4)
                        result = false;
                    break;
                }
                case MotionEvent.ACTION_UP:
                {
                    result = true;
                    if (adapter.getState(position) == 1)
                        state = 2;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                {
                    result = true;
                    if (adapter.getState(position) == 1)
                        state = 0;
                    break;
                }
                default:
                {
                    // Any other action, such as a move, is left unconsumed and changes nothing.
                    return false;
                }
            }

            // Calls updateState only for a changed code, so repeated events in the same state do
            // nothing.
            if (state != adapter.getState(position))
                adapter.updateState(position, state, holder, true);

            return result;
        }
    }
}
