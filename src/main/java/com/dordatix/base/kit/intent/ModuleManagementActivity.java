/*
 * Validates the launching Intent in onCreate and copies the module id, module type and home id
 * from its extras into protected fields for subclasses. Any mismatch fails fast with
 * IllegalStateException: an action without the manage prefix that ManageIntentChecker looks for, a
 * missing id, or a module type that parses to Unknown.
 */
package com.dordatix.base.kit.intent;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import module.ModuleType;

/**
 * Base activity for managing a single module. It must be started with the KitIntentHelper;
 * the module id, module type and home id are read from the intent extras.
 */
public abstract class ModuleManagementActivity extends AppCompatActivity {
    @Nullable
    protected String         moduleId;
    @NonNull
    protected ModuleType     moduleType;
    @Nullable
    protected String         homeId;

    @NonNull
    private String getHomeId(@NonNull Intent intent) {
        String homeId = intent.getStringExtra("com.dordatix.kit.EXTRA_HOME_ID");
        if (homeId == null) {
            throw new IllegalStateException("Home id can't be null, check KitIntentHelper contract");
        }

        return homeId;
    }

    @NonNull
    private String getModuleId(@NonNull Intent intent) {
        String moduleId = intent.getStringExtra("com.dordatix.kit.EXTRA_MODULE_ID");
        if (moduleId == null) {
            throw new IllegalStateException("Module id can't be null, check KitIntentHelper contract");
        }

        return moduleId;
    }

    @NonNull
    private ModuleType getModuleType(@NonNull Intent intent) {
        // The extra is stored as a string and converted with ModuleType.fromValue; only an Unknown
        // result is rejected.
        ModuleType moduleType = ModuleType.fromValue(intent.getStringExtra("com.dordatix.kit.EXTRA_MODULE_TYPE"));
        if (ModuleType.Unknown == moduleType) {
            throw new IllegalStateException("Module type can't be unknown, check KitIntentHelper contract");
        }

        return moduleType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ManageIntentChecker checker = new ManageIntentChecker(this);

        Intent intent = getIntent();
        // Checked before any extra is read, so a wrong action is reported as such even when extras
        // are also missing.
        if (!checker.isManageAction(intent)) {
            throw new IllegalStateException("Unknown Action: " + intent.getAction()
                    + " .Module Management activity must be started with the KitIntentHelper.");
        }

        // Once these three calls return, all three fields hold non-null values despite the
        // Nullable annotations on the ids, so subclasses should read them only after
        // super.onCreate.
        moduleId = getModuleId(intent);
        moduleType = getModuleType(intent);
        homeId = getHomeId(intent);
    }
}
