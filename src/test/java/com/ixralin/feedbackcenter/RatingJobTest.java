/*
 * Checks when the home screen shows the rating dialog and what a five-star rating does. A helper
 * finds the dialog by scanning the activity's fragments once the main looper is idle. The first
 * test rates from a launcher start, picks the first channel and expects a web page to open,
 * tracker events to be logged and the rating to be stored; it then reopens the dialog from the
 * drawer. The second test calls RatingHelper.createRatingRequest directly and moves the clock to
 * probe the waiting periods.
 */
package com.ixralin.feedbackcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import testing.AppHosts;
import testing.SipPlant;

/** Job 32: the home screen asks for a rating on a launcher start, and drawer item 6 asks again at any time. */
@RunWith(RobolectricTestRunner.class)
public class RatingJobTest {
    private final SipPlant sip = new SipPlant();

    @After
    public void stop() {
        sip.stop();
    }

    private static View dialog(VctHomeActivity home) {
        // Idling first lets pending fragment transactions commit, otherwise a dialog shown during
        // setup would not be listed yet.
        ShadowLooper.idleMainLooper();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof RatingDialogFragment) return ((RatingDialogFragment) f).getDialog().getWindow().getDecorView();
        return null;
    }

    @Test
    public void launcherStartAndDrawerAskForARatingAndAGoodOneOpensTheRetailerPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Open");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // A browser activity that accepts https VIEW intents gives the retailer link an activity
        // to resolve to.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        sip.save().startSip();
        AppHosts.service();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher intent, with ACTION_MAIN and CATEGORY_LAUNCHER, is what makes the home
        // screen ask for a rating on its own.
        View rating = dialog(Robolectric.buildActivity(VctHomeActivity.class, launch).setup().get());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(5);
        rating.findViewById(R.id.ratingAction).performClick();
        RecyclerView channels = rating.findViewById(R.id.ratingChannels);
        channels.measure(0, 0);
        // RecyclerView makes no child views until it has been measured and laid out, so getChildAt
        // would return null without these two calls.
        channels.layout(0, 0, 1000, 1000);
        assertEquals("Rate us on the app store", ((TextView) channels.getChildAt(1)).getText().toString());
        channels.getChildAt(0).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("https://reviews.vendor.example/shop?product=door_entry&country="));
        StringBuilder tracked = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) tracked.append(item.msg).append('\n');
        // Tracker events are read back from Robolectric's log under the "Tracker" tag; "reason =
        // auto" marks the dialog shown by the launcher start.
        assertTrue(tracked.toString(), tracked.toString().contains("rating_displayed / product_code = door_entry / reason = auto"));
        assertTrue(tracked.toString(), tracked.toString().contains("rating_positive_store / product_code = door_entry / identifier = shop"));
        // The five stars from the dialog are stored under product code "door_entry".
        assertEquals(5f, new RatingPreferences(app).getRating("door_entry"), 0f);

        // A plain start asks nothing; drawer item 6 forces the dialog, showing the rating already given.
        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        // Built without an intent, the activity gets no launcher start, so nothing may be shown.
        assertNull(dialog(home));
        AppHosts.drawer(home, 6);
        rating = dialog(home);
        assertNotNull(rating);
        // The dialog from the drawer starts at the stored rating and not at zero.
        assertEquals(5f, ((RatingBar) rating.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void asksOnALauncherStartAfterTheWaitsAndNeverAgainOnceRated() {
        Application app = RuntimeEnvironment.getApplication();
        RatingPreferences prefs = new RatingPreferences(app);
        RatingHelper helper = new RatingHelper(app, prefs);
        // One day is 86,400,000 ms; product times are passed in seconds, hence the division by
        // 1000.
        long day = 86_400_000L;
        long now = System.currentTimeMillis();
        List<ProductWithCount> old = List.of(new ProductWithCount(ProductType.TelroDorMHT, (now - 30 * day) / 1000));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        // ACTION_MAIN without the launcher category does not qualify, even for a product 30 days
        // old.
        assertNull(helper.createRatingRequest(old, "", new Intent(Intent.ACTION_MAIN), now));
        // The "extra_allow_rating" extra asks for a rating without any launcher start.
        assertNotNull(helper.createRatingRequest(old, "", new Intent().putExtra("extra_allow_rating", true), now));
        // Updated 20 days ago: the 21 days are not over.
        assertNull(helper.createRatingRequest(List.of(new ProductWithCount(ProductType.TelroDorMHT, (now - 20 * day) / 1000)), "", launcher, now));
        // At 30 days the 21-day wait after the update is over, so a launcher start now asks.
        assertNotNull(helper.createRatingRequest(old, "", launcher, now));
        // Shown once: asked again only 13 weeks later.
        prefs.recordShown("door_entry", now);
        assertNull(helper.createRatingRequest(old, "", launcher, now + 90 * day));
        // 13 weeks are 91 days: 90 days after being shown it is still too early, and at 91 days it
        // asks again.
        assertNotNull(helper.createRatingRequest(old, "", launcher, now + 91 * day));
        prefs.saveRating("door_entry", 2f);
        // Once a rating is saved, even 400 days later gives no request.
        assertNull(helper.createRatingRequest(old, "", launcher, now + 400 * day));
    }
}
