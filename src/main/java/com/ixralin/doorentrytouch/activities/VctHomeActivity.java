/*
 * Main screen after login. It builds the navigation drawer, picks the current plant to choose the
 * first fragment, and reflects the SIP registration state in the disconnected banner. Registration
 * state comes from the Linphone service, either found running or bound in onCreate, and from a
 * broadcast receiver; both paths end in updateSipStatus, and broadcasts also rebuild the drawer.
 * Drawer clicks only store a position, and onDrawerItemSelected maps a position to a fragment, the
 * Dordatix activity, the rating dialog or logout. Logout runs through LogoutProcedureWatcher, and
 * its onFinished callback, which a forced-logout broadcast also calls, clears the waiting state
 * and exits.
 */
package com.ixralin.doorentrytouch.activities;

import drawer.ChanBase;
import drawer.DrawerItem;
import app.procedure.LogoutProcedureWatcher;
import app.base.BaseFragment;
import app.help.VctHelpFragment;
import app.fragments.AboutFragment;
import app.fragments.AccountSettingsFragment;
import app.fragments.ActivationsFragment;
import app.fragments.AnsweringMachineFragment;
import app.fragments.DevicesFragment;
import app.fragments.GwUpdateFragment;
import app.fragments.HomepageFragment;
import app.fragments.PlantAlignmentFragment;
import fragments.PlantListFragment;
import app.fragments.VctGatewaySettingsFragment;
import app.database.PlantDataSource;
import app.log.GraylogClient;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.feedbackcenter.RatingBuilder;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.dordatix.android.marketingmessaging.MarketingMessage;
import com.dordatix.android.marketingmessaging.MessageStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.linphone.core.RegistrationState;

public class VctHomeActivity extends VctDrawerActivity implements LogoutProcedureWatcher.OnFinishedListener {
    /**
     * Created in onCreate on the main thread, and the marketing listener posts through it so
     * drawer rebuilds run on that thread whichever thread reports the change.
     */
    private Handler handler3;

    private ChanBase drawerAdapter;

    /**
     * Passing this activity as the listener makes onFinished run once the logout procedure
     * completes.
     */
    private LogoutProcedureWatcher logoutManager = new LogoutProcedureWatcher("VctHomeActivity", this);

    /**
     * Starts as None, so the banner shows as disconnected until an Ok state arrives from the
     * service or a broadcast.
     */
    private RegistrationState registrationState = RegistrationState.None;

    private VctLinphoneService linphoneService;
    private boolean serviceBound = false;
    /**
     * Used only when no service instance existed at onCreate. On connect the binder yields the
     * service, and the status is refreshed at once from it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VctHomeActivity.this.linphoneService = ((VctLinphoneService.LocalBinder) service).getService();
            GraylogClient.debug("VctHomeActivity", "VctLinphoneService connected");

            updateSipStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName n) {
            // After a disconnect, updateSipStatus falls back to the cached registrationState and
            // assumes the network is available.
            VctHomeActivity.this.linphoneService = null;
        }
    };

    /**
     * True between onResume and onPause, and passed to BaseFragment.logout by onFinished.
     */
    private boolean resumed;

    /**
     * Both start true, so BACK behaves normally until the homepage disables back navigation.
     */
    private boolean backEnabled = true;
    private boolean backNavigation = true;

    // Marketing messages listener
    private MessageStore.Listener marketingListener;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it reacts only while this activity
     * exists.
     */
    private BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if ("com.ixralin.doorentrytouch.linphone.REGISTRATION_STATE_CHANGE".equals(intent.getAction())) {
                // A missing status extra reads as 0. If the service is known, updateSipStatus
                // replaces this value with the service's own state right away.
                VctHomeActivity.this.registrationState = RegistrationState.fromInt(intent.getIntExtra("status", 0));
                VctHomeActivity.this.updateSipStatus();
                VctHomeActivity.this.refreshDrawer();
            } else if ("com.ixralin.doorentrytouch.FORCED_LOGOUT".equals(intent.getAction())) {
                // A forced logout skips the logout procedure and goes straight to the same exit as
                // a finished one, including clearing the waiting indicator.
                VctHomeActivity.this.onFinished();
            }
        }
    };

    /**
     * Rebuilds every item and a new adapter on each call. The order of items must stay in step
     * with the cases in onDrawerItemSelected. In production builds item 9 is left out, so the
     * unlabeled item moves up one slot; case 9 then opens Dordatix, as case 10 does otherwise.
     */
    private void setupDrawer(boolean showToolbar) {

        // In landscape nothing below runs: no new adapter, no action button and no toolbar setup.
        if (isLandscape()) {
            GraylogClient.debug("VctHomeActivity", "On Landscape screens do not enable drawer");
            return;
        }

        // Drawer menu
        ArrayList<DrawerItem> items = new ArrayList<>();

        items.add(new DrawerItem(getString(AppResourceIds.resLowerS), 0));

        items.add(new DrawerItem(getString(AppResourceIds.resLowerR), 1));

        items.add(new DrawerItem(getString(AppResourceIds.resB), 2));

        items.add(new DrawerItem(getString(AppResourceIds.resLowerW), 3));

        items.add(new DrawerItem(getString(AppResourceIds.resLowerQ), 4));

        // The Dordatix item uses view type 3 while the menu flag is set and 1 otherwise. The
        // unlabeled item below uses 2 and 3 the other way round.
        int dordatixViewType = VctSettings.getDordatixMenuEnabled(this) ? 3 : 1;
        items.add(new DrawerItem(getString(AppResourceIds.resN4), 5, dordatixViewType));

        items.add(new DrawerItem(getString(AppResourceIds.resLowerO6), 6));

        items.add(new DrawerItem(getString(AppResourceIds.resLowerY), 7));

        items.add(new DrawerItem(getString(AppResourceIds.resLowerP), 8));

        if (!VctSettings.isStandardBuild(this))
            items.add(new DrawerItem(getString(AppResourceIds.resA), 9));

        // Item without label, its view type depends on the Dordatix menu flag
        items.add(new DrawerItem(!VctSettings.getDordatixMenuEnabled(this) ? 3 : 2));

        //MARKETING MEDIA
        if (VctSettings.isPrivacyAccepted(this) && messageStore.hasMessages()) {
            for (MarketingMessage message : messageStore.getMessages()) {
                items.add(new DrawerItem(message));
            }
        }

        // A fresh adapter on each call, so the drawer reflects the current flags and messages.
        drawerAdapter = new ChanBase(items, this);
        drawerAdapter.setOnItemClickListener((pos, v) -> VctHomeActivity.this.onMenuItemClick(pos, v));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        //set divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(DrawableIds.drawableLowerj);
        dividerItemDecoration.setDrawable(drawable);
        // setupDrawer runs on every resume and refresh, so this check keeps the divider from being
        // added again each time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(drawerAdapter);

        // The value 12 matches the logout case in onDrawerItemSelected.
        setActionButton(AppResourceIds.resLowerZ, 12);

        // onResume passes false and leaves the toolbar alone, while drawer refreshes pass true.
        // During an ongoing call the toggle is cleared instead, and with no service instance the
        // buttons are shown.
        if (showToolbar) {
            VctLinphoneService linphoneService = VctLinphoneService.getInstance();
            if (linphoneService != null) {
                if (!linphoneService.getCallController().hasOngoingCall()) {
                    setupToolbarButtons();
                } else {
                    clearToggleButton();
                }
            } else {
                setupToolbarButtons();
            }
        }
    }

    /**
     * Chooses the first fragment. With no valid plant it opens the associate-plant activity. With
     * several plants and none current it shows the plant list. With a single plant and none
     * current it treats this as a first login and shows alignment. Otherwise it shows the
     * homepage.
     */
    private void selectCurrentPlant() {
        GraylogClient.debug("VctHomeActivity", "selectCurrentPlant");
        PlantDataSource dataSource = new PlantDataSource(this);
        // The data source is closed right after reading, and only the in-memory list is used
        // afterwards.
        dataSource.open();
        ArrayList<MhpPlant> allPlants = dataSource.findAllPlants();
        dataSource.close();

        for (Iterator<MhpPlant> iterator = allPlants.iterator(); iterator.hasNext(); ) {
            MhpPlant plant = iterator.next();

            // Plants with a negative cid are removed from the list before counting, so they never
            // count as usable.
            if (plant.getCid() < 0) {
                GraylogClient.warn("VctHomeActivity", "Remove stale plant");
                iterator.remove();
            }
        }

        GraylogClient.info("VctHomeActivity", "Got " + allPlants.size() + " plants");

        // Example: plants with cid -1 and 5 leave one entry, so this branch is skipped.
        if (allPlants.size() <= 0) {
            GraylogClient.warn("VctHomeActivity", "No plants in database");
            Intent i = new Intent(this, VctAssociateNewPlantActivity.class);
            startActivity(i);
            return;
        }

        MhpPlant plant = VctSettings.getCurrentPlant(this);
        boolean firstLogin = false;

        // With no current plant and exactly one usable plant, that plant becomes current and
        // firstLogin is set.
        if (plant == null) {
            if (allPlants.size() > 1) {
                resetAndShowFragment(new PlantListFragment());
                return;
            }

            firstLogin = true;
            plant = allPlants.get(0);
        }

        // Written even when the plant was already current.
        VctSettings.setCurrentPlantId(this, plant);

        if (firstLogin)
            resetAndShowFragment(new PlantAlignmentFragment());
        else
            resetAndShowFragment(new HomepageFragment());
    }

    /**
     * Clears the menu flag first, so the next drawer build swaps the view types of the Dordatix
     * item and the unlabeled item. The new-task and clear-task flags make Dordatix start in a
     * cleared task.
     */
    private void openDordatixActivity() {
        VctSettings.setDordatixMenuEnabled(this, false);
        Intent intent = new Intent(this, VctDordatixActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * When the service is known, its registration state and network flag replace the cached
     * values; otherwise the cached state is used and the network is assumed available. Only Ok
     * hides the banner. Any other state shows it with resLowerO1 when the network is down and
     * resLowerN1 otherwise, so for example None with the network up shows resLowerN1.
     */
    public void updateSipStatus() {
        boolean isNetworkAvailable = true;

        if (this.linphoneService != null) {
            this.registrationState = this.linphoneService.getRegistrationState();
            isNetworkAvailable = this.linphoneService.isNetworkAvailable();
        }

        GraylogClient.info("VctHomeActivity", "Got new SIP status: " + this.registrationState);

        if (this.registrationState == RegistrationState.Ok) {
            setDisconnectedState(false, null);
        } else {
            if (!isNetworkAvailable) {
                String errorMessage = getString(AppResourceIds.resLowerO1);

                setDisconnectedState(true, errorMessage);
            } else {
                String errorMessage = getString(AppResourceIds.resLowerN1);

                setDisconnectedState(true, errorMessage);
            }
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Only records the choice in selectedDrawerAction and closes the drawer. The action is not
     * run here.
     */
    private void onMenuItemClick(int position, View view) {
        selectedDrawerAction = position;
        drawerLayout.closeDrawer(drawerView);
    }

    /**
     * Always passes true, so the toolbar buttons are set up again on each rebuild from broadcasts
     * or messages.
     */
    private void refreshDrawer() {
        setupDrawer(true);
    }

    /**
     * Mode 2, an idle homepage, shows the drawer toggle. Any other mode, as during a call, shows
     * no navigation button.
     */
    public void setBackMode(int mode) {
        if (mode == 2) {
            setupToolbarButtons();
        } else {
            resetNavigationButtons();
        }
    }

    /**
     * The homepage switches BACK on the root screen with these: while back navigation is
     * disabled and back handling is enabled (portrait), BACK on an empty back stack is ignored.
     */
    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
    }

    public void enableBackNavigation() {
        this.backNavigation = true;
    }

    public void disableBackNavigation() {
        this.backNavigation = false;
    }

    @Override
    public void onBackPressed() {
        // Example: with back navigation disabled, back handling enabled and no back-stack entries,
        // BACK is logged and swallowed. With one entry, super pops it as usual.
        if (this.backEnabled && !this.backNavigation && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            GraylogClient.warn("VctHomeActivity", "Back navigation disabled");
            return;
        }
        super.onBackPressed();
    }

    /**
     * Positions 5 and 10, and 9 in production builds, open Dordatix. Position 6 forces the rating
     * dialog. Position 12 is the logout action.
     */
    @Override
    protected void onDrawerItemSelected(View view, int position) {
        // Positions with no case here, such as 11, do nothing.
        switch (position) {
            case 1:
                showFragment2(new ActivationsFragment());
                break;
            case 2:
                showFragment2(new DevicesFragment());
                break;
            case 3:
                showFragment2(new VctGatewaySettingsFragment());
                break;
            case 0:
                showFragment2(new AnsweringMachineFragment());
                break;
            case 4:
                showFragment2(new AccountSettingsFragment());
                break;
            case 5:
                openDordatixActivity();
                break;
            case 7:
                showFragment2(new VctHelpFragment());
                break;
            case 6:
                RatingBuilder.create(this)
                        .setProducts(VctSettings.getFeedbackEvents(this))
                        .force()
                        .show();
                break;
            case 8:
                showFragment2(new AboutFragment());
                break;
            case 9:
                // In development builds position 9 is the extra item and opens the settings
                // activity. In production it is the unlabeled item and opens Dordatix.
                if (!VctSettings.isStandardBuild(this)) {
                    startActivity(new Intent(this, VctSettings.class));
                } else {
                    openDordatixActivity();
                }
                break;
            case 10:
                openDordatixActivity();
                break;
            case 12:
                logout();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10 reads the sound from the incoming-call notification channel whatever the
        // result code. Request 5 takes the picker's URI, and only on RESULT_OK.
        if (requestCode == 10) {
            GraylogClient.info("VctHomeActivity", "New Ringtone selected!");
            VctApplication.logEventWithName("ringtone_changed");

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            try {
                // A missing channel returns null, and the resulting exception is caught and
                // logged, leaving the stored ringtone unchanged.
                NotificationChannel chan = notificationManager.getNotificationChannel("vde_incoming_call_new");
                Uri uri = chan.getSound();

                if (uri != null) {
                    VctSettings.setRingtone(this, uri.toString());
                } else {
                    // An empty string records that the channel has no sound.
                    VctSettings.setRingtone(this, "");
                }
            } catch (Exception e) {
                GraylogClient.error("VctHomeActivity", e.toString());
            }
        } else if (resultCode == RESULT_OK && requestCode == 5) {
            GraylogClient.info("VctHomeActivity", "New Ringtone selected!");
            VctApplication.logEventWithName("ringtone_changed");
            Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            // The picker returns a null URI for a silent choice, and that is stored as an empty
            // string.
            if (ringtoneUri != null) {
                VctSettings.setRingtone(this, ringtoneUri.toString());
            } else {
                VctSettings.setRingtone(this, "");
                GraylogClient.warn("VctHomeActivity", "Ringtone uri is null!");
            }
        }
    }

    /**
     * The marketing listener is added before messageStore.refresh(), so the refresh result reaches
     * the drawer. Binding happens only when no service instance exists. serviceBound prevents a
     * second bind and tells onDestroy to unbind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GraylogClient.debug("VctHomeActivity", "onCreate landscape? " + isLandscape());

        // Created before the listener that posts through it, on the thread running onCreate.
        handler3 = new Handler();

        //MARKETING MEDIA
        marketingListener = new MessageStore.Listener() {
            @Override
            public void onMessagesChanged(List list) {
                // Posting through handler3 runs the rebuild on the main thread whichever thread
                // delivers the change.
                handler3.post(() -> refreshMessages());
            }

            private void refreshMessages() {
                GraylogClient.info("VctHomeActivity", "Number of marketing messages: " + messageStore.getMessages().size());
                refreshDrawer();
            }

            @Override
            public void onLoadingChanged(boolean b) {

            }
        };

        messageStore.addListener(marketingListener);

        // The first drawer, built with toolbar buttons before any marketing messages arrive.
        refreshDrawer();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixralin.doorentrytouch.linphone.REGISTRATION_STATE_CHANGE");
        intentFilter.addAction("com.ixralin.doorentrytouch.FORCED_LOGOUT");

        // Registered as not exported, so only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, registrationReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // An already running service is used directly and the status is shown at once. Otherwise
        // binding starts the service, and the status update waits for onServiceConnected.
        this.linphoneService = VctLinphoneService.getInstance();
        if (this.linphoneService == null && !serviceBound) {
            bindService(new Intent(this, VctLinphoneService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        } else {
            updateSipStatus();
        }
        //ratings
        RatingBuilder.create(this)
                .setProducts(VctSettings.getFeedbackEvents(this))
                .show();

        //MARKETING MEDIA
        messageStore.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GraylogClient.debug("VctHomeActivity", "onDestroy");

        // Pairs with the registration in onCreate.
        unregisterReceiver(registrationReceiver);
        // Unbinds only if this activity did the binding; a service instance found at onCreate was
        // never bound here.
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
        }
        this.serviceBound = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that the next onResume reads the new extras, move_to and the delete-call-list
        // flag.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        // Passing false leaves the toolbar buttons untouched on resume.
        setupDrawer(false);

        // A plant is chosen only when no fragment is shown, so returning to a visible page keeps
        // it.
        if (!hasCurrentFragment())
            selectCurrentPlant();

        Intent intent = getIntent();

        // A blank intent lets the extra lookups below return their defaults.
        if (intent == null) {
            intent = new Intent();
        }

        // When set, ended calls are cleared from the running service's controller. Without a
        // service instance nothing is cleared.
        boolean shouldDeleteCalls = intent.getBooleanExtra("com.ixralin.doorentrytouch.linphone.DELETE_CALL_LIST", false);

        if (shouldDeleteCalls) {
            VctLinphoneService linphoneService = VctLinphoneService.getInstance();

            if (linphoneService != null) {
                linphoneService.getCallController().clearEndedCalls();
            }
        }

        // move_to names a page to jump to. The current page is replaced only when it is not
        // already of that type, so repeated resumes do not stack copies.
        UpgradeType moveTo = UpgradeType.none;
        if (intent.getSerializableExtra("move_to") != null) {
            moveTo = (UpgradeType) intent.getSerializableExtra("move_to");
        }

        GraylogClient.debug("VctHomeActivity", "Intent want to move to: " + moveTo);

        switch (moveTo) {
            case FwUpgrade:
                Fragment f1 = this.getCurrentFragment();

                if (f1 == null || !(f1 instanceof GwUpdateFragment))
                    showFragment2(new GwUpdateFragment());

                break;

            case Aswm:
                Fragment f2 = this.getCurrentFragment();

                if (f2 == null || !(f2 instanceof AnsweringMachineFragment))
                    showFragment2(new AnsweringMachineFragment());

                break;
            default:
                break;
        }

        // Removing the extra and storing the intent again makes the jump happen once, not on every
        // later resume.
        intent.removeExtra("move_to");
        setIntent(intent);

        // Brings the banner in line with the service's current state on each return.
        updateSipStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onFinished() {
        // Clears the waiting indicator that logout set. resumed tells BaseFragment.logout whether
        // the activity is in the foreground.
        setWaiting(false);

        BaseFragment.logout(this, resumed);
    }

    public void logout() {
        GraylogClient.debug("VctHomeActivity", "Logout Session");
        // Stays visible until onFinished clears it.
        setWaiting(true);
        this.logoutManager.startProcedure(this);
    }
}
