/*
 * For each of drawer items 5 and 10 it builds a new VctHomeActivity, picks the item, and checks
 * that VctDordatixActivity is started while getDordatixMenuEnabled reads false. It then steps
 * forward and back through the pages and confirms, expecting a new home activity started with
 * exactly CLEAR_TASK and NEW_TASK. The SipPlant is saved and started once before the loop and
 * stopped after the test, so both rounds run against the same state.
 */
package com.ixralin.doorentrytouch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;

import dordatix.Dordatix10Fragment;
import dordatix.Dordatix20Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testing.AppHosts;
import testing.SipPlant;

/** Job 34: drawer items 5 and 10 open the Dordatix pages; next, previous and confirm lead through them back home. */
@RunWith(RobolectricTestRunner.class)
public class DordatixPagesJobTest {
    private final SipPlant sip = new SipPlant();

    @After
    public void stop() {
        sip.stop();
    }

    /**
     * Idles first, since a page change after a click is committed later and the container would
     * otherwise still hold the old page.
     */
    private static Object page(VctDordatixActivity a) {
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.partnerContainer);
    }

    @Test
    public void drawerOpensThePagesWhichLeadBackHome() throws Exception {
        sip.save().startSip();
        AppHosts.service();
        for (int item : new int[] {5, 10}) {
            VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
            AppHosts.drawer(home, item);
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(VctDordatixActivity.class.getName(), opened.getComponent().getClassName());
            assertFalse(VctSettings.getDordatixMenuEnabled(home));

            VctDordatixActivity dordatix = Robolectric.buildActivity(VctDordatixActivity.class, opened).setup().get();
            assertTrue(page(dordatix) instanceof Dordatix10Fragment);
            dordatix.findViewById(R.id.bNext).performClick();
            assertTrue(page(dordatix) instanceof Dordatix20Fragment);
            dordatix.findViewById(R.id.bPrevious).performClick();
            assertTrue(page(dordatix) instanceof Dordatix10Fragment);
            dordatix.findViewById(R.id.bConfirm).performClick();
            Intent back = shadowOf(dordatix).getNextStartedActivity();
            assertEquals(VctHomeActivity.class.getName(), back.getComponent().getClassName());
            // getFlags is compared exactly, so any extra flag on the intent fails the test.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, back.getFlags());
        }
    }
}
