package com.dordatix.base.kit.intent;

import android.content.Context;
import android.content.Intent;

/**
 * An utility class to validate the Action of the Intent of a
 * manage activity started using the KitIntentHelper.
 */

public final class ManageIntentChecker {
    private final String packageName;

    public ManageIntentChecker(Context context) {
        packageName = context.getApplicationContext().getPackageName();
    }

    /**
     * The intent must carry an action. A null action throws here rather than returning false.
     */
    boolean isManageAction(Intent intent) {
        String action = intent.getAction();
        return action.startsWith("com.dordatix.kit.ACTION_MANAGE_");
    }
}
