/*
 * Checks that an activity built on ModuleManagementActivity reads the home id, module id and
 * module type from its intent's extras in onCreate, and throws IllegalStateException for three bad
 * starts: another action, a type string that maps to no module type, and a missing home id. The
 * lower-case type "nacamera" is accepted and read as ModuleType.Camera.
 */
package com.dordatix.base.kit.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import module.ModuleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 35, module management: a manage screen takes its module from the kit's intent and refuses any other start. */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagementJobTest {

    /**
     * Gives Robolectric a public class to build from ModuleManagementActivity; it adds no
     * behaviour.
     */
    public static class ManageScreen extends ModuleManagementActivity {
    }

    /**
     * home may be null, which is stored as a null String extra and is the case checked last.
     */
    private static Intent manage(String action, String type, String home) {
        return new Intent(action).putExtra("com.dordatix.kit.EXTRA_HOME_ID", home)
                .putExtra("com.dordatix.kit.EXTRA_MODULE_ID", "70:ee:50:00:00:01").putExtra("com.dordatix.kit.EXTRA_MODULE_TYPE", type);
    }

    @Test
    public void readsTheModuleFromTheKitIntentAndRefusesOtherStarts() {
        ManageScreen screen = Robolectric.buildActivity(ManageScreen.class, manage("com.dordatix.kit.ACTION_MANAGE_MODULE", "nacamera", "h1")).create().get();
        assertEquals("h1", screen.homeId);
        assertEquals("70:ee:50:00:00:01", screen.moduleId);
        assertEquals(ModuleType.Camera, screen.moduleType);

        // Each failure is raised by create(), that is, during onCreate, so the assertion wraps the
        // whole build.
        assertThrows(IllegalStateException.class,
                () -> Robolectric.buildActivity(ManageScreen.class, manage(Intent.ACTION_VIEW, "NACamera", "h1")).create());
        assertThrows(IllegalStateException.class,
                () -> Robolectric.buildActivity(ManageScreen.class, manage("com.dordatix.kit.ACTION_MANAGE_MODULE", "toaster", "h1")).create());
        assertThrows(IllegalStateException.class,
                () -> Robolectric.buildActivity(ManageScreen.class, manage("com.dordatix.kit.ACTION_MANAGE_MODULE", "NACamera", null)).create());
    }
}
