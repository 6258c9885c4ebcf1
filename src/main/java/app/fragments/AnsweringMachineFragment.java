package app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.dialogs.VctCustomActionFragment;
import app.dialogs.VctErrorFragment;
import app.log.GraylogClient;

import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.ColorIds;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.linphone.LinphoneException;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.VctMessage;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Fragment to manage the Answering Machine
 * <p>
 * This fragment manages the Answering Machine, showing the stored messages,
 * and allowing to change Answering Machine status
 *
 */
public class AnsweringMachineFragment extends BaseFragment {

    /**
     * The activity running this fragment
     */
    private VctDrawerActivity activity;

    /**
     * The plant reference
     */
    private MhpPlant plant;

    /**
     * The gateway reference
     */
    private MhpGateway gateway;

    /**
     * A list, containing the messages (as VctMessage objects)
     */
    private ArrayList messages;

    /**
     * A View to show the messages
     */
    private ListView messageList;

    /**
     * An adapter for the message list View.
     * <p>
     * This Adapter plays a message when the user selects a list item
     */
    private MessageAdapter adapter;

    /**
     * The button to change Answering Machine status
     */
    private ToggleButton enableToggle;

    /**
     * The broadcast receiver for SIP messages
     */
    private BroadcastReceiver sipReceiver = new BroadcastReceiver() {
        // Runs on the main thread; it rewrites the stored messages and then redraws the list and
        // the toggle.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // Only the SIP message action is handled. The filter in onCreate registers no other
            // action.
            if ("com.ixralin.doorentrytouch.linphone.SIP_MESSAGE_RECEIVED".equals(intent.getAction())) {
                GraylogClient.info(getLogTag(), "Got LP_SIP_MESSAGE_RECEIVED");

                String message = intent.getStringExtra("text");
                if (message == null) return;

                // The database must be updated first. updateDatabase replaces the messages field
                // and the gateway status, and refreshState reads both.
                updateDatabase(message);
                refreshState();
            }
        }
    };

    /*
     * onCreate registers the receiver for SIP messages
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so it stays active while
        // the view is destroyed and rebuilt.
        super.onCreate(savedInstanceState);
        GraylogClient.verbose(getLogTag(), "onCreate");

        //Register sipReceiver as not exported on TIRAMISU+
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixralin.doorentrytouch.linphone.SIP_MESSAGE_RECEIVED");
        // From TIRAMISU on, a receiver registered at run time must state whether it is exported.
        // Marking it not exported keeps other apps from delivering this action.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getHostActivity().registerReceiver(sipReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getHostActivity().registerReceiver(sipReceiver, filter);
    }

    /**
     * onCreateView builds the views and loads the stored messages of the current plant
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        GraylogClient.verbose(getLogTag(), "onCreateView");

        View v = inflater.inflate(LayoutIds.answeringMachineFragment, container, false);

        // The cast requires the host to be a VctDrawerActivity. The field is also used by
        // onDestroy and by the threads started in onResume.
        this.activity = (VctDrawerActivity) getHostActivity();
        activity.setTitle(getResources().getString(StringIds.answeringMachineTitle));
        activity.showBackButton();
        setBackType(BackType.standard);

        messageList = v.findViewById(ViewIds.messageList);
        enableToggle = v.findViewById(ViewIds.enableToggle);

        plant = VctSettings.getCurrentPlant(getHostActivity());
        PlantDataSource datasource = new PlantDataSource(getHostActivity());
        datasource.open();
        // This is assigned before the adapter is built and before refreshState runs. Both use this
        // list.
        messages = datasource.findMessagesByPlant(plant.getDbIdx());
        datasource.close();
        GraylogClient.debug(getLogTag(), "Found " + messages.size() + " Answering Machine Messages");

        adapter = new MessageAdapter(messages);
        messageList.setAdapter(adapter);

        // Now we have all data and views in place, so we can apply current state
        refreshState();

        enableToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already flipped the button. Flipping it back makes isChecked show
                // the gateway's current state. The button only changes when a new status arrives
                // over SIP.
                enableToggle.toggle();

                VctCustomActionFragment fragmentCustom = new VctCustomActionFragment();
                fragmentCustom.setContent(
                        getResources().getString(StringIds.answeringMachineTitle),
                        "",
                        getResources().getString((enableToggle.isChecked())
                                ? StringIds.answeringMachineCheckedMessage
                                : StringIds.answeringMachineUncheckedMessage));
                // Request code 1 must match the check in onActivityResult, which sends the actual
                // command.
                activity.showFragmentWithTarget(fragmentCustom, false, activity.getCurrentFragment(), 1);
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GraylogClient.verbose(getLogTag(), "onDestroy()");
        // This uses the host activity, the same one that registered the receiver in onCreate.
        getHostActivity().unregisterReceiver(sipReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GraylogClient.verbose(getLogTag(), "onDestroyView()");
    }

    @Override
    public void onPause() {
        super.onPause();
        GraylogClient.verbose(getLogTag(), "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        GraylogClient.verbose(getLogTag(), "onResume");

        //start waiting spinner
        activity.setWaiting(true);

        // The request runs off the main thread because the retry loop sleeps.
        new Thread() {
            @Override
            public void run() {
                try {
                    GraylogClient.info(getLogTag(), "Request Answering Machine");

                    VctLinphoneService lps = VctLinphoneService.getInstance();
                    if (lps != null) {
                        int count = 0;
                        boolean stop = false;
                        // retry every 2 seconds, at most 6 times
                        do {
                            stop = lps.sendChatMessage(sendListener, "GetAswmStatus!");
                            if (!stop) {
                                Thread.sleep(2000);
                                count++;
                            }
                        } while (!stop && (count < 6));
                        // When the message is accepted, the spinner is left running. sendListener
                        // stops it once the send result arrives.
                        if (stop) return;
                    } else {
                        GraylogClient.warn(getLogTag(), "Cannot get Linphone instance. Exit.");
                    }

                    // This is reached after all retries fail, and also when there is no Linphone
                    // instance.
                    GraylogClient.warn(getLogTag(), "Cannot Send message, because not registered yet.");
                    //stop waiting spinner
                    activity.setWaiting(false);

                    //show the error screen
                    VctErrorFragment error = new VctErrorFragment();
                    String lab1 = getResources().getString(StringIds.errorFirstLabel);
                    String lab2 = getResources().getString(StringIds.errorSecondLabel);
                    error.configure(ErrorAction.GOTO_HOMEPAGE, new String[]{lab1, lab2});
                    activity.showFragment2(error);

                } catch (Exception e) {
                    GraylogClient.error(getLogTag(), "Exception: " + e.toString());
                }
            }
        }.start();

        // This runs on the main thread alongside the status request and does not wait for it.
        VctLinphoneService lps = VctLinphoneService.getInstance();
        if (lps == null) {
            GraylogClient.warn(getLogTag(), "Linphone is NULL!!!");
            return;
        }
        lps.getCallController().clearEndedCalls();
    }

    /**
     * Shared by the status request and the enable/disable commands. On failure it shows an error
     * screen with a GOTO_HOMEPAGE action.
     */
    private VctLinphoneService.SendResultListener sendListener = new VctLinphoneService.SendResultListener() {
        @Override
        public void onResult(boolean success) {
            GraylogClient.info(getLogTag(), "Listener on sendMessage: " + success);
            //stop waiting spinner
            activity.setWaiting(false);
            if (!success) {
                //show the error screen
                VctErrorFragment error = new VctErrorFragment();
                String lab1 = getResources().getString(StringIds.errorFirstLabel);
                String lab2 = getResources().getString(StringIds.errorSecondLabel);
                error.configure(ErrorAction.GOTO_HOMEPAGE, new String[]{lab1, lab2});
                activity.showFragment2(error);
            }
        }
    };

    /**
     * Call the Answering Machine
     * to play the message audio
     */
    private void playMessage(String msgId, String msgTs) {
        // Plays a message by starting an AnsweringMachine call to "MHT". The message id and
        // timestamp are passed as the MSGID and MSGTS parameters.
        GraylogClient.info(getLogTag(), "Call Answering Machine for message: " + msgId + " - " + msgTs);
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("MSGID", msgId);
            params.put("MSGTS", msgTs);
        } catch (Exception e) {
            GraylogClient.error(getLogTag(), "Exception getting calls parameters: " + e);
        }
        VctLinphoneService lps = VctLinphoneService.getInstance();
        if (lps == null) {
            GraylogClient.warn(getLogTag(), "Linphone is NULL!!!");
            return;
        }

        try {
            lps.getCallController().callWithType("MHT", VctLinphoneService.CallSource.AnsweringMachine, params);
            VctApplication.logEventNoParams("vde_aswm_played");
        } catch (LinphoneException e) {
            // Each known error code maps to its own snackbar. Codes not listed here show nothing.
            switch (e.getErrorCode()) {
                case GSMCallOngoing:
                    /* If a GSM call is ongoing, error */
                    activity.showSnackbar(StringIds.gsmCallOngoing);
                    break;
                case NoNetwork:
                    activity.showSnackbar(StringIds.noNetwork);
                    break;
                case NotRegistered:
                    activity.showSnackbar(StringIds.notRegistered);
                    break;
                case CannotCallMyself:
                    activity.showSnackbar(StringIds.cannotCallMyself);
                    break;
                case GotException:
                    activity.showSnackbar(StringIds.callFailed);
                    break;
            }
        }
    }

    /**
     * Saves a SIP message into database.
     */
    private void updateDatabase(String message) {
        // The previous list is replaced. Every stored message of the current plant is deleted, and
        // then only the messages parsed from this SIP text are saved, under the current plant.
        GraylogClient.info(getLogTag(), "update database with: " + message);
        gateway = VctSettings.getCurrentGateway(getHostActivity());
        long plantId = plant.getDbIdx();
        PlantDataSource dataSource = new PlantDataSource(getHostActivity());
        dataSource.open();

        // Clear existing VctMessages
        ArrayList<VctMessage> toRemove = dataSource.findMessagesByPlant(plantId);
        for (VctMessage msg : toRemove) {
            if (dataSource.deleteMessage(msg) > 0) {
                GraylogClient.info(getLogTag(), "Installation message " + msg.getMessageId() + " is removed");
            }
        }

        // The status is stored on the gateway as 1 (enabled) or 0 (disabled). refreshState and
        // onActivityResult compare against 1.
        boolean status = VctMessage.parseStatus(message);
        gateway.setUii((status) ? 1L : 0L);
        dataSource.updateGateway(gateway);

        // Create new VctMessage(s)
        ArrayList<VctMessage> result = VctMessage.parseMessages(message);
        for (VctMessage msg : result) {
            msg.setPlantId(plantId);
            dataSource.saveMessage(msg);
        }
        // This reloads from the database, so the messages field holds rows as stored rather than
        // the parsed objects.
        messages = dataSource.findMessagesByPlant(plantId);
        dataSource.close();
    }

    /**
     * Apply new status to the UI elements
     * (status is extracted from SIP message or database)
     */
    private void refreshState() {
        // The gateway is read again from settings, so the toggle follows the status written by
        // updateDatabase.
        gateway = VctSettings.getCurrentGateway(getHostActivity());
        adapter.setMessages(messages);
        enableToggle.setChecked((gateway.getUii() == 1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GraylogClient.info(getLogTag(), "On Activity Result = ");

        // Handles the answer from the confirmation dialog opened by the toggle with request code
        // 1.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) &&
                (data != null)) {
            String result = data.getStringExtra("RESULT");
            if (result != null) {
                gateway = VctSettings.getCurrentGateway(getHostActivity());

                VctLinphoneService lps = VctLinphoneService.getInstance();

                if (lps != null) {
                    // The command is chosen from the current status. When the status is 1
                    // (enabled), "*8*92##" is sent and logged as vde_aswm_disabled. Otherwise
                    // "*8*91##" is sent and logged as vde_aswm_enabled. The new status comes back
                    // later as a SIP message.
                    lps.sendChatMessage(sendListener, (gateway.getUii() == 1) ?
                            "*8*92##" :
                            "*8*91##");

                    VctApplication.logEventNoParams((gateway.getUii() == 1) ?
                            "vde_aswm_disabled" :
                            "vde_aswm_enabled"
                    );
                }
            }
        }
    }

    @Override
    public String getLogTag() {
        return "VctAnsweringMachineFragment";
    }

    /**
     * Adapter class for the VctMessage list
     */
    private class MessageAdapter extends BaseAdapter {
        //the inflater used to build the list rows
        LayoutInflater inflater;

        //the messages shown by the list
        //the list may be null, set to an empty array list instead
        private ArrayList messages;

        /**
         * Class constructor
         */
        MessageAdapter(ArrayList wl) {
            // A null list becomes an empty one, so getCount can always call size.
            this.messages = (wl != null) ? wl : new ArrayList();
            this.inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Set a new message list to the current Adapter
         */
        public void setMessages(ArrayList wl) {
            this.messages = wl;
            // This reverses the fragment's list in place. refreshState always passes that same
            // list, so the adapter shows it in reverse of the order returned by the data source.
            Collections.reverse(AnsweringMachineFragment.this.messages); //here, so we do it only once
            notifyDataSetChanged();
        }

        /**
         * The number of items that the data set bound to the Adapter contains
         * i.e.: the Number of Messages
         */
        @Override
        public int getCount() {
            return this.messages.size();
        }

        @Override
        public Object getItem(int position) {
            return this.messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids change when the list is reversed or reloaded.
            return position;
        }

        /**
         * Build a graphical representation of the Object at the position
         * requested from a certain holding ViewGroup
         * <p>
         * A new row is inflated every time; its holder is stored as the row's tag
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call builds a fresh row and holder.
            View view = this.inflater.inflate(
                    LayoutIds.answeringMachineItem, null, true);
            MessageHolder holder = new MessageHolder();
            holder.container = (ViewGroup) view.findViewById(ViewIds.messageContainer);
            holder.icon = (ImageView) view.findViewById(ViewIds.messageIcon);
            holder.date = (TextView) view.findViewById(ViewIds.messageDate);
            holder.time = (TextView) view.findViewById(ViewIds.messageTime);

            holder.message = (VctMessage) this.getItem(position);

            view.setTag(holder);

            // A media type of 0 gets the default icon. Any other value gets the alternative icon.
            if (holder.message.getMediaType() == 0L) {
                holder.icon.setImageResource(DrawableIds.messageIconDefault);
            } else {
                holder.icon.setImageResource(DrawableIds.messageIconOther);
            }

            if (holder.message.getWatched()) {
                holder.container.setBackgroundResource(ColorIds.messageWatched);
            } else {
                holder.container.setBackgroundResource(ColorIds.messageUnwatched);
            }

            // the stored timestamp is in seconds
            Timestamp ts = new java.sql.Timestamp(Long.valueOf(holder.message.getTimestamp()) * 1000);

            DateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
            DateFormat df2 = new SimpleDateFormat("HH:mm");

            holder.date.setText(df1.format(ts));
            holder.time.setText(df2.format(ts));

            // Id and timestamp are captured as strings for the click. playMessage sends them
            // unchanged as call parameters.
            final String msgId = String.valueOf(holder.message.getMessageId());
            final String msgTs = String.valueOf(holder.message.getTimestamp());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playMessage(msgId, msgTs);
                }
            });

            return view;
        }
    }

    /**
     * A support class for the list views:
     * holds references to the elements of a list row
     */
    private static class MessageHolder {
        public TextView date;
        public TextView time;
        public VctMessage message;
        public ImageView icon;
        public ViewGroup container;
    }
}
