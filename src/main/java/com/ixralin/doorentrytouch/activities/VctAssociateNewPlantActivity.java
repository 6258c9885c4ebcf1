/*
 * Sends first-time users to the tutorial: unless the stored "tutorial_shown" preference or the
 * intent extra of the same name is true, it starts the tutorial and finishes. Otherwise it shows
 * the new-plant association fragment.
 */
package com.ixralin.doorentrytouch.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import telrodor.ui.NewPlantAssociationFragment;
import app.log.AppLog;

public class VctAssociateNewPlantActivity extends VctDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.info("VctAssociateNewPlantActivity", "onCreate");
        super.onCreate(savedInstanceState);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean newRun = getIntent().getBooleanExtra("tutorial_shown", false);
        if(pref.getBoolean("tutorial_shown", false)==false && newRun==false){
            AppLog.warn("VctAssociateNewPlantActivity", "First time run, showing tutorial");
            startActivity(new Intent(this, VctTutorialActivity.class));
            finish();
        } else {
            AppLog.warn("VctAssociateNewPlantActivity", "Tutorial already shown, go to association");
            // Adds the fragment only on first creation, not when rebuilt from saved state.
            if (savedInstanceState == null) {
                showFragment2(new NewPlantAssociationFragment());
            }
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.info("VctAssociateNewPlantActivity", "onDestroy");
        super.onDestroy();
    }
}
