/*
 * Entry activity. If a current plant is stored, it forwards to the home activity, passing on any
 * move_to extra, and finishes. Otherwise it restarts Linphone, resets the log identifiers and
 * shows the welcome fragment. A launcher start that is not the task root finishes at once. In
 * non-production builds a two-item drawer can open settings, or stop both services and close.
 */
package com.ixralin.doorentrytouch.activities;

import drawer.ChanBase;
import drawer.DrawerItem;
import app.telrodor.userupdate.WelcomeFragment;
import app.log.GraylogClient;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.io.Serializable;
import java.util.ArrayList;

public class VctWelcomeActivity extends VctDrawerActivity {
    /**
     * Returns true after starting the home activity and finishing, and callers must then stop
     * their own setup.
     */
    private boolean goToHomepageIfAssociated() {
        boolean result;

        MhpPlant currentPlant = VctSettings.getCurrentPlant(this);

        if (currentPlant != null) {
            Intent primaryIntent = getIntent();
            Intent secondaryIntent = new Intent(this, VctHomeActivity.class);
            secondaryIntent.putExtra("extra_allow_rating", true);

            Serializable data = primaryIntent.getSerializableExtra("move_to");

            GraylogClient.debug("VctWelcomeActivity", "goToHomepageIfAssociated(): currentPlant not null, Move to: " + data);

            // Only a present move_to is forwarded; otherwise the home screen makes no jump.
            if (data != null) {
                secondaryIntent.putExtra("move_to", data);
            }

            startActivity(secondaryIntent);
            finish();
            result = true;
        } else {
            GraylogClient.debug("VctWelcomeActivity", "goToHomepageIfAssociated(): currentPlant not selected");
            result = false;
        }

        return result;
    }

    /**
     * Only records the tapped position and closes the drawer; no action runs here.
     */
    private void onItemClick(int position, View view) {
        selectedDrawerAction = position;
        drawerLayout.closeDrawer(drawerView);
    }

    private void setupMenu() {
        // Production builds get no drawer items and no toolbar buttons.
        if (VctSettings.isStandardBuild(this)) {
            GraylogClient.warn("VctWelcomeActivity", "PRODUCTION Build");

            return;
        }

        GraylogClient.warn("VctWelcomeActivity", "DEVELOPMENT Build");

        ArrayList<DrawerItem> items = new ArrayList<>();
        // Index 0 opens settings, and index 1 stops both services and finishes, matching the cases
        // in onDrawerItemSelected.
        items.add(0, new DrawerItem(this.getString(AppResourceIds.resA)));
        items.add(1, new DrawerItem(this.getString(AppResourceIds.resLowerV)));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = this.getResources().getDrawable(DrawableIds.drawableLowerj);
        dividerItemDecoration.setDrawable(drawable);
        this.recyclerView.addItemDecoration(dividerItemDecoration);

        ChanBase adapter = new ChanBase(items, this);
        adapter.setOnItemClickListener((pos, v) -> VctWelcomeActivity.this.onItemClick(pos, v));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(adapter);
        // This plain vertical layout manager replaces the one set just above.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupToolbarButtons();
    }

    @Override
    protected void onDrawerItemSelected(View view, int item) {
        switch (item) {
            case 0:
                startActivity(new Intent(this, VctSettings.class));
                break;
            case 1:
                stopService(new Intent(this, VctService.class));
                stopService(new Intent(this, VctLinphoneService.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GraylogClient.debug("VctWelcomeActivity", "onCreate() root of the task? " + this.isTaskRoot());

        setupMenu();

        // A launcher start into a task that already holds activities finishes here, so the task's
        // existing top activity shows instead of a second welcome screen.
        if (!this.isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            GraylogClient.warn("VctWelcomeActivity", "Started but not root of our task. So show previous activity");

            finish();
            return;
        }

        // After forwarding to home, no other setup runs.
        if (this.goToHomepageIfAssociated())
            return;

        // No plant associated yet
        VctLinphoneService.restartLinphone(this);

        GraylogClient.setGatewayId("null");
        GraylogClient.setUserEmail("");
        GraylogClient.setSipAccount("");

        // Only on a fresh start, since after recreation the fragment manager restores the shown
        // fragment.
        if (savedInstanceState == null) {
            showFragment2(new WelcomeFragment());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);

        // A new intent checks the plant again. Without one, the log identifiers are reset and the
        // welcome fragment replaces whatever is shown.
        if (!this.goToHomepageIfAssociated()) {
            GraylogClient.setGatewayId("null");
            GraylogClient.setUserEmail("");
            GraylogClient.setSipAccount("");

            resetAndShowFragment(new WelcomeFragment());
        }
    }

}
