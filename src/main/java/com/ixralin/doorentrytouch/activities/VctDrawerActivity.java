/*
 * Hosts the app's screens as fragments inside one container, with a side drawer, a toolbar with a
 * back button or a drawer toggle, a waiting overlay and screen-orientation handling. After
 * onSaveInstanceState sets mActive, any fragment show, stack reset or back-stack pop is stored in
 * the mPending fields. onResume clears mActive and replays them in a fixed order: reset, then
 * show, then back. The drawer stays locked closed and opens only through toggleDrawer. Picking an
 * action in it takes effect only once the drawer has finished closing, through onDrawerClosed
 * calling onDrawerItemSelected. A ContentObserver, registered only between onResume and onPause,
 * re-applies the orientation whenever the system auto-rotate setting changes.
 */
package com.ixralin.doorentrytouch.activities;

import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.log.GraylogClient;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;
import com.ixralin.doorentrytouch.widget.VctDrawerLayout;
import com.google.android.material.snackbar.Snackbar;
import com.dordatix.android.marketingmessaging.MessageStore;

public class VctDrawerActivity extends AppCompatActivity {

    protected VctDrawerLayout drawerLayout;
    protected ViewGroup drawerView;
    protected RecyclerView recyclerView;
    protected CoordinatorLayout coordinatorLayout;
    public MessageStore messageStore;
    protected ViewGroup waitingView;
    /**
     * Action chosen from the drawer, with -1 meaning none. It is cleared each time the drawer
     * opens and read when the drawer closes.
     */
    public int selectedDrawerAction = -1;
    /**
     * Action id bound to the drawer's action text by setActionButton. It is copied into
     * selectedDrawerAction only when that text is clicked.
     */
    private int mAction = -1;
    private TextView mActionText;
    private ImageButton mBackButton;
    private RelativeLayout mOverlayLayout;
    private TextView mTitleView;
    private ImageButton mDrawerToggleButton;
    private Handler mHandler = new Handler();
    /**
     * Only one deferred fragment is kept: a later deferred show overwrites it, and mPendingReplace
     * holds its replace flag.
     */
    private Fragment mPendingFragment;
    private boolean mPendingReplace = false;
    private boolean mPendingReset = false;
    private boolean mPendingBack = false;
    // True once the instance state is saved; fragment changes are deferred until onResume
    private boolean mActive = false;
    private boolean mWaiting = false;
    private boolean mDisconnected = false;
    /**
     * When true, a disconnected state alone no longer shows the waiting view, though waiting still
     * does.
     */
    private boolean mPreventWaitingView = false;
    private String mDisconnectCause = "";
    /**
     * Restored from the saved state in onCreate, and re-checked against the auto-rotate setting in
     * updateScreenOrientation.
     */
    private int mPreferredOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private TextView waitingText;
    /**
     * Runs on mHandler whenever the observed auto-rotate setting changes, so a preferred sensor
     * orientation becomes locked, or is freed again, without a restart.
     */
    ContentObserver orientationObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            updateScreenOrientation();
        }
    };

    /**
     * Returns false without touching the drawer when no toggle button is active, which lets
     * onKeyDown fall through. Otherwise it unlocks the drawer first, because it is kept
     * LOCK_MODE_LOCKED_CLOSED and would not open while locked.
     */
    private boolean toggleDrawer() {
        if (mDrawerToggleButton == null) {
            return false;
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (!drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.openDrawer(drawerView);
        } else {
            drawerLayout.closeDrawer(drawerView);
        }
        return true;
    }

    /**
     * Returns true only if the drawer was open and a close was requested, so key handling can
     * consume the event.
     */
    public boolean closeDrawer() {
        if (!drawerLayout.isDrawerOpen(drawerView)) {
            return false;
        }
        drawerLayout.closeDrawers();
        return true;
    }

    public void hideBackButton() {
        mBackButton.setVisibility(View.GONE);
    }

    /**
     * Setting mDrawerToggleButton to null marks toggle mode as off. This makes toggleDrawer a
     * no-op and lets setupToolbarButtons look the button up again.
     */
    public void clearToggleButton() {
        if (mOverlayLayout != null) {
            mOverlayLayout.setVisibility(View.GONE);
        }
        if (mDrawerToggleButton != null) {
            closeDrawer();
            mDrawerToggleButton.setVisibility(View.GONE);
            mDrawerToggleButton = null;
        }
    }

    /**
     * The toggle is cleared first so that the toolbar never shows both the back button and the
     * drawer toggle.
     */
    public void showBackButton() {
        clearToggleButton();
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Switches the toolbar to drawer-toggle mode and decides whether the overlay badge shows. The
     * badge is visible if battery optimization or background-data restriction is reported, and
     * otherwise invisible.
     */
    public void setupToolbarButtons() {
        mOverlayLayout = (RelativeLayout) findViewById(ViewIds.overlayLayout);
        if (CompatibilityUtils.checkBatteryOptimization(this.getApplicationContext(), "VctDrawerActivity") || CompatibilityUtils.checkBackgroundDataRestricted(this.getApplicationContext(), "VctDrawerActivity")) {
            mOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            mOverlayLayout.setVisibility(View.INVISIBLE);
        }

        // Unread messages also make the badge visible, but only once privacy is accepted.
        // messageStore is read only in that case and must be non-null then.
        if (VctSettings.isPrivacyAccepted(this) && messageStore.hasUnread()) {
            mOverlayLayout.setVisibility(View.VISIBLE);
        }
        hideBackButton();
        // An already active toggle keeps its listener, so repeated calls do not look it up again.
        if (mDrawerToggleButton != null) {
            return;
        }
        mDrawerToggleButton = (ImageButton) findViewById(ViewIds.drawerToggleButton);
        if (mDrawerToggleButton == null) {
            GraylogClient.warn("VctDrawerActivity", "Cannot find Drawer Toggle button!!");
            new Exception().printStackTrace();
        } else {
            mDrawerToggleButton.setVisibility(View.VISIBLE);
            mDrawerToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDrawer();
                }
            });
        }
    }
    /**
     * Null when there is no FragmentManager or the container holds no fragment. hasCurrentFragment
     * applies the same test as a boolean.
     */
    public Fragment getCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return null;
        }
        return manager.findFragmentById(ViewIds.fragmentContainer);
    }

    public void resetNavigationButtons() {
        hideBackButton();
        clearToggleButton();
    }

    public boolean hasCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return false;
        }
        return manager.findFragmentById(ViewIds.fragmentContainer) != null;
    }

    /**
     * Empty hook that subclasses override. onDrawerClosed calls it with the action id recorded
     * from the action text.
     */
    protected void onDrawerItemSelected(View view, int i) {
    }

    public void setPreventWaitingView(boolean z2) {
        this.mPreventWaitingView = z2;
        updateWaitingView();
    }

    /**
     * While the state is saved, this only sets mPendingReset, and onResume calls it again.
     * Otherwise every back-stack entry is popped synchronously, so the container is left with its
     * root fragment before any following show.
     */
    public void resetFragmentStack2() {
        if (this.mActive) {
            GraylogClient.warn("VctDrawerActivity", "Delaying reset fragment stack since activity is on paused state");
            this.mPendingReset = true;
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        GraylogClient.debug("VctDrawerActivity", "resetFragmentStack()");
        if (manager != null) {
            while (manager.getBackStackEntryCount() > 0) {
                manager.popBackStackImmediate();
            }
            return;
        }
        GraylogClient.error("VctDrawerActivity", "Cannot resetFragmentStack because FragmentManager is null!");
    }

    public void setTitleFromResource(int resourceIds) {
        setTitle(getString(resourceIds).toUpperCase());
    }

    public void setTitle(String str) {
        mTitleView.setText(str.toUpperCase());
    }

    public void setHeaderVisible(boolean isvisible) {
        findViewById(ViewIds.header).setVisibility(isvisible ? View.VISIBLE : View.GONE);
    }

    public void setFooterVisible(boolean isvisible) {
        findViewById(ViewIds.footer).setVisibility(isvisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null cause is stored as an empty string, so the waiting text is cleared rather than kept
     * from before.
     */
    public void setDisconnectedState(boolean z2, String str) {
        this.mDisconnected = z2;
        this.mDisconnectCause = "";
        if (str != null) {
            this.mDisconnectCause = str;
        }
        updateWaitingView();
    }

    private void updateWaitingView() {
        GraylogClient.debug("VctDrawerActivity", "updateWaitingView() waiting: " + this.mWaiting + " disconnected: " + this.mDisconnected + " (prevent" + this.mPreventWaitingView + ") cause: " + this.mDisconnectCause);
        // Visible when waiting, or when disconnected and not prevented. For example, waiting
        // false, disconnected true and prevent true hides the view, while waiting true shows it
        // whatever the other flags are.
        this.waitingView.setVisibility((this.mWaiting || (this.mDisconnected && !this.mPreventWaitingView)) ? View.VISIBLE : View.GONE);
        // The text follows only the disconnected flag and always shows mDisconnectCause.
        this.waitingText.setVisibility(this.mDisconnected ? View.VISIBLE : View.GONE);
        this.waitingText.setText(this.mDisconnectCause);
    }

    /**
     * Same overlay rule as updateWaitingView, but the text follows mWaiting and shows the given
     * string. mDisconnectCause is left unchanged, so the next updateWaitingView shows the cause
     * again.
     */
    private void updateWaitingViewWithText(String str) {
        GraylogClient.debug("VctDrawerActivity", "updateWaitingView() waiting: " + this.mWaiting + " disconnected: " + this.mDisconnected + " (prevent" + this.mPreventWaitingView + ") cause: " + this.mDisconnectCause);
        this.waitingView.setVisibility((this.mWaiting || (this.mDisconnected && !this.mPreventWaitingView)) ? View.VISIBLE : View.GONE);
        this.waitingText.setVisibility(this.mWaiting ? View.VISIBLE : View.GONE);
        this.waitingText.setText(str);
    }

    /**
     * Rebinding replaces the earlier listener, so only the last action id set here can be chosen.
     * A click does not act at once: it records the action and closes the drawer, and
     * onDrawerClosed dispatches it.
     */
    protected void setActionButton(int textResourceId, int i) {
        this.mAction = i;
        this.mActionText.setText(getString(textResourceId));
        this.mActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VctDrawerActivity.this.selectedDrawerAction = VctDrawerActivity.this.mAction;
                VctDrawerActivity.this.drawerLayout.closeDrawer(VctDrawerActivity.this.drawerView);
            }
        });
        this.mActionText.setVisibility(View.VISIBLE);
    }

    public void setPreferredOrientation(int i) {
        this.mPreferredOrientation = i;
        updateScreenOrientation();
    }

    public void setWaiting(boolean z2) {
        this.mWaiting = z2;
        updateWaitingView();
    }

    /**
     * Unlike setWaiting, the text shown is the given string and is visible only while waiting.
     */
    public void setWaitingWithText(boolean z2, String str) {
        this.mWaiting = z2;
        this.waitingText.setVisibility(this.mWaiting ? View.VISIBLE : View.GONE);
        this.waitingText.setText(str);
        updateWaitingViewWithText(str);
    }

    public void showFragment2(Fragment fragment) {
        showFragmentWithMode(fragment, false);
    }

    public void showFragmentWithMode(Fragment fragment, boolean z2) {
        showFragmentWithTarget(fragment, z2, null, 0);
    }

    /**
     * The flag z2 asks to replace the top back-stack entry instead of stacking a new one. A
     * non-null fragment2 becomes the target of fragment, with i as the request code.
     */
    public void showFragmentWithTarget(Fragment fragment, boolean z2, Fragment fragment2, int i) {
        if (this.mActive) {
            String obj = fragment.toString();
            StringBuilder sb = new StringBuilder();
            sb.append("Delaying showing fragment: ");
            if (fragment instanceof BaseFragment) {
                obj = ((BaseFragment) fragment).getLogTag();
            }
            sb.append(obj);
            sb.append(" since activity is on paused state");
            GraylogClient.warn("VctDrawerActivity", sb.toString());
            if (this.mPendingFragment != null) {
                String obj2 = this.mPendingFragment.toString();
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Discarding previous pending fragment: ");
                Fragment fragment3 = this.mPendingFragment;
                if (fragment3 instanceof BaseFragment) {
                    obj2 = ((BaseFragment) fragment3).getLogTag();
                }
                sb2.append(obj2);
                GraylogClient.error("VctDrawerActivity", sb2.toString());
            }
            // The target is set before the fragment is stored. onResume replays through
            // showFragmentWithMode with no target, so setting it here keeps it.
            if (fragment2 != null) {
                fragment.setTargetFragment(fragment2, i);
            }
            // Any earlier pending fragment is dropped here after the error log above.
            this.mPendingFragment = fragment;
            this.mPendingReplace = z2;
            return;
        }
        int i2 = ViewIds.fragmentContainer;
        if (!(fragment instanceof BaseFragment)) {
            GraylogClient.warn("VctDrawerActivity", "Make sure this fragment manages fullscreen property!");
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            GraylogClient.error("VctDrawerActivity", "Cannot show " + fragment + " because FragmentManager is null!");
            return;
        }
        if (fragment2 != null) {
            fragment.setTargetFragment(fragment2, i);
        }
        // Example: with 2 entries and z2 true, one is popped, leaving 1. The replace below then
        // adds an entry, giving 2 again, so the top screen is swapped and not stacked.
        boolean popped = z2 && manager.getBackStackEntryCount() > 0;
        if (popped) {
            GraylogClient.debug("VctDrawerActivity", "replacing current fragment");
            manager.popBackStackImmediate();
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append("getBackStackEntryCount ");
        sb3.append(manager.getBackStackEntryCount());
        sb3.append("findFragmentById ");
        sb3.append(manager.findFragmentById(i2));
        GraylogClient.debug("VctDrawerActivity", sb3.toString());
        // A back stack entry is added only when a fragment is already shown and either the stack
        // is not empty, this is not a replace, or an entry was just popped for this replace. A
        // replace on an empty stack, for example after
        // resetAndShowFragment, therefore swaps the root fragment without an entry, so BACK then
        // leaves the activity.
        if (manager.findFragmentById(i2) != null && (manager.getBackStackEntryCount() != 0 || !z2 || popped)) {
            GraylogClient.debug("VctDrawerActivity", "showFragment(" + fragment + ") subsequent (" + manager.getBackStackEntryCount() + ")");
            manager.beginTransaction().replace(i2, fragment).addToBackStack(null).commit();
        } else {
            GraylogClient.debug("VctDrawerActivity", "showFragment(" + fragment + ") as first");
            manager.beginTransaction().replace(i2, fragment).commit();
        }
    }

    /**
     * If the state is saved, both the reset and the show are deferred. onResume runs the reset
     * before the show, so the new fragment still lands on an empty stack. It is shown in replace
     * mode, which by the rule in showFragmentWithTarget adds no back-stack entry.
     */
    public void resetAndShowFragment(Fragment fragment) {
        resetFragmentStack2();
        if (!(fragment instanceof BaseFragment)) {
            GraylogClient.warn("VctDrawerActivity", "Make sure this fragment manages fullscreen property!");
        }
        showFragmentWithMode(fragment, true);
    }

    public void showSnackbar(int i) {
        Snackbar snackbar = Snackbar.make(this.coordinatorLayout, i, 0);
        snackbar.show();
    }

    public void showSnackbarMessage(String str) {
        Snackbar snackbar = Snackbar.make(this.coordinatorLayout, str, 0);
        snackbar.show();
    }

    protected void updateScreenOrientation() {
        int i = this.mPreferredOrientation;
        // A missing setting reads as 1, so auto-rotate counts as on by default.
        int i2 = Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 1);
        // Sensor orientation is locked when the system auto-rotate setting is off
        if (i == 4 && i2 == 0) {
            i = 14;
        }
        // setRequestedOrientation is called only on change, which avoids needless requests each
        // time onResume or the observer runs.
        if (i != getRequestedOrientation()) {
            GraylogClient.debug("VctDrawerActivity", "updateScreenOrientation: preferred " + this.mPreferredOrientation + " prev orientation: " + getRequestedOrientation() + " new orientation: " + i);
            setRequestedOrientation(i);
        }
    }

    @Override
    public void onBackPressed() {
        // BACK is ignored while the waiting overlay is up, including a BACK replayed from
        // onResume.
        if (this.mWaiting) {
            GraylogClient.warn("VctDrawerActivity", "Blocking BACK cause waiting carpet is shown");
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(ViewIds.fragmentContainer);
        // The current fragment can consume BACK before the back stack is touched.
        if (fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).handleBackPress()) {
                GraylogClient.debug("VctDrawerActivity", "Back: Fragment managed back pressed");
                return;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            GraylogClient.debug("VctDrawerActivity", "Back: Pop BackStack");
            // A pop after the state is saved is deferred. onResume then runs onBackPressed again,
            // so the waiting and fragment checks are applied anew.
            if (this.mActive) {
                GraylogClient.warn("VctDrawerActivity", "Cannot modify back stack after onSaveInstanceState");
                this.mPendingBack = true;
                return;
            }
            manager.popBackStack();
            return;
        }
        GraylogClient.debug("VctDrawerActivity", "Back: To previous Activity");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The core is given this activity before the layout is set. No view lookup below depends
        // on that.
        VctApplication.getCore().injectDrawerActivity(this);
        setContentView(StringIds.activityDrawer);
        ((VctApplication) getApplication()).startServices();
        this.drawerLayout = (VctDrawerLayout) findViewById(ViewIds.drawerLayout);
        this.drawerView = (ViewGroup) findViewById(ViewIds.drawerView);
        this.recyclerView = (RecyclerView) findViewById(ViewIds.drawerList);
        this.mActionText = (TextView) findViewById(ViewIds.actionText);
        // The fragment container itself is used as the Snackbar anchor, so snackbars appear over
        // the shown fragment.
        this.coordinatorLayout = (CoordinatorLayout) findViewById(ViewIds.fragmentContainer);
        this.mBackButton = (ImageButton) findViewById(ViewIds.backButton);
        this.mTitleView = (TextView) findViewById(ViewIds.titleText);
        this.waitingView = (ViewGroup) findViewById(ViewIds.waitingView);
        this.waitingText = (TextView) findViewById(ViewIds.waitingText);
        setTitleFromResource(AppResourceIds.defaultTitle);
        this.mActionText.setVisibility(View.GONE);
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                // NoOps
            }

            @Override
            public void onDrawerClosed(View view) {
                // An action chosen from the action text runs only after the close finishes. The
                // drawer is then locked again, so swiping cannot reopen it.
                if (VctDrawerActivity.this.selectedDrawerAction != -1) {
                    VctDrawerActivity.this.onDrawerItemSelected(view, VctDrawerActivity.this.selectedDrawerAction);
                }
                VctDrawerActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int i) {
                // NoOps
            }

            @Override
            public void onDrawerOpened(View view) {
                VctDrawerActivity.this.selectedDrawerAction = -1;
            }
        });
        // Starts locked closed, so only toggleDrawer, which unlocks, can open the drawer.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Only the preferred orientation survives recreation. Waiting, disconnected and pending
        // fragment state start again from their defaults.
        if (savedInstanceState != null) {
            this.mPreferredOrientation = savedInstanceState.getInt("mPreferredOrientation", this.mPreferredOrientation);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // KeyEvent.KEYCODE_BACK is 4 and KEYCODE_MENU is 82. MENU toggles the drawer when a toggle
        // is active. BACK, and MENU without a toggle, only close an open drawer, and otherwise
        // fall to the default handling.
        if (i != 4) {
            if (i != 82) {
                return super.onKeyDown(i, keyEvent);
            }
            if (toggleDrawer()) {
                return true;
            }
        }
        if (closeDrawer()) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onPause() {
        // Unregistered here to match the registration in onResume, so setting changes are not
        // handled while paused.
        getContentResolver().unregisterContentObserver(this.orientationObserver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the replays below, otherwise they would be deferred again.
        this.mActive = false;
        // Posted so that the close runs once the drawer view has handled its pending layout.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                VctDrawerActivity.this.closeDrawer();
            }
        });
        getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this.orientationObserver);
        updateScreenOrientation();
        GraylogClient.debug("VctDrawerActivity", "onResume(): Pending actions: reset? " + this.mPendingReset + " show fragment? " + this.mPendingFragment + " back? " + this.mPendingBack);
        // The order is reset, show, then back. Each pending flag is cleared after its replay,
        // whether or not it was set.
        if (this.mPendingReset) {
            resetFragmentStack2();
        }
        this.mPendingReset = false;
        Fragment fragment = this.mPendingFragment;
        if (fragment != null) {
            showFragmentWithMode(fragment, this.mPendingReplace);
        }
        this.mPendingFragment = null;
        if (this.mPendingBack) {
            onBackPressed();
        }
        this.mPendingBack = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Written before super so that it is part of the saved bundle. mActive is set only after
        // super returns.
        bundle.putInt("mPreferredOrientation", this.mPreferredOrientation);
        super.onSaveInstanceState(bundle);
        this.mActive = true;
    }

    /**
     * Known stream types are only logged by name. Any value, including one not listed, is still
     * passed to setVolumeControlStream, which picks the stream the hardware volume keys adjust.
     */
    public void setVolumeStream(int i) {
        switch (i) {
            case AudioManager.STREAM_SYSTEM:
                GraylogClient.info("VctDrawerActivity", "VolumeControlStream: STREAM_SYSTEM");
                break;
            case AudioManager.STREAM_RING:
                GraylogClient.info("VctDrawerActivity", "VolumeControlStream: STREAM_RING");
                break;
            case AudioManager.STREAM_MUSIC:
                GraylogClient.info("VctDrawerActivity", "VolumeControlStream: STREAM_MUSIC");
                break;
            case AudioManager.STREAM_ALARM:
                GraylogClient.info("VctDrawerActivity", "VolumeControlStream: STREAM_ALARM");
                break;
            case AudioManager.STREAM_NOTIFICATION:
                GraylogClient.info("VctDrawerActivity", "VolumeControlStream: STREAM_NOTIFICATION");
                break;
            case AudioManager.STREAM_DTMF:
                GraylogClient.info("VctDrawerActivity", "VolumeControlStream: STREAM_DTMF");
                break;
            case AudioManager.STREAM_VOICE_CALL:
                GraylogClient.info("VctDrawerActivity", "VolumeControlStream: STREAM_VOICE_CALL");
                break;
        }
        setVolumeControlStream(i);
    }

    public enum UpgradeType {
        none,
        FwUpgrade,
        Aswm
    }
}
