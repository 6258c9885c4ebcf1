/*
 * Robolectric tests of the marketing campaigns. The first test saves a SIP plant, marks the user
 * as verified and publishes one running campaign. It then builds the home activity and checks that
 * the drawer shows the campaign with a badge. Opening the campaign leads to the details screen,
 * marks it seen in the cache file and opens the target page, first directly and then, after a
 * sign-in, through the auto-login page. The second test calls MessageStore directly: ended
 * campaigns are dropped, and the seen flag survives a refresh and a new store.
 */
package com.dordatix.android.marketingmessaging;

import static org.junit.Assert.assertEquals;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.PlantDataSource;
import app.http2.HttpClient2;
import com.dordatix.base.kit.intent.sign.SignActivity;
import com.google.gson.JsonObject;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import network.OkHttpNetworkClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.AppHosts;
import testing.SipPlant;

/** Job 33: the home screen fetches the campaigns, lists them in the drawer once privacy is accepted, and opens their details and links. */
@RunWith(RobolectricTestRunner.class)
public class MarketingJobTest {
    /**
     * Built per test and stopped after it in stop().
     */
    private final SipPlant sip = new SipPlant();

    @After
    public void stop() {
        sip.stop();
    }

    /**
     * Builds the JSON of a campaign with the given id, title and time window; the other fields are
     * the same for every campaign.
     */
    private static JsonObject campaign(int id, String title, long start, long end) {
        JsonObject campaign = new JsonObject();
        campaign.addProperty("identifier", id);
        campaign.addProperty("title", title);
        campaign.addProperty("subtitle", "New panels");
        campaign.addProperty("imageUrl", "https://store.vendor.example/card.png");
        campaign.addProperty("startDate", start);
        campaign.addProperty("endDate", end);
        return campaign;
    }

    /**
     * Linear search by campaign id; null when no message has that id.
     */
    private static MarketingMessage find(MessageStore store, int id) {
        for (MarketingMessage m : store.getMessages()) if (m.campaign.identifier == id) return m;
        return null;
    }

    @Test
    public void homeFetchesCampaignsShowsThemWithABadgeAndOpensTheDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sip.save().startSip();
        AppHosts.service();
        // The user accepted the marketing privacy terms.
        PlantDataSource ds = new PlantDataSource(app);
        ds.open();
        MhpUser user = ds.getUser();
        // The verified flag is what the drawer checks before it lists campaigns.
        user.setVerified(true);
        ds.saveUser(user);
        ds.close();
        long now = System.currentTimeMillis();
        // The window runs from one hour ago to one hour ahead, so the campaign is running when
        // fetched.
        JsonObject campaign = campaign(33, "Spring offer", now - 3_600_000, now + 3_600_000);
        campaign.addProperty("inappDetailsTitle", "A new entrance panel");
        campaign.addProperty("inappDetailsSubtitle", "");
        campaign.addProperty("inappDetailsBody", "Now with a wider camera.");
        campaign.addProperty("inappDetailsButtonTitle", "Shop");
        campaign.addProperty("inappDetailsButtonType", "GO_TO_URL");
        campaign.addProperty("inappDetailsButtonWebUrl", "https://store.vendor.example/panel");
        campaign.addProperty("inappDetailsImageUrl", "https://store.vendor.example/panel.png");
        AppHosts.cloud().publish(campaign);

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        AppHosts.await(() -> home.messageStore.hasMessages());
        // Runs the main-thread work posted after the fetch, so the drawer has its items before it
        // is laid out.
        ShadowLooper.idleMainLooper();

        RecyclerView drawer = home.findViewById(ViewIds.drawerList);
        drawer.measure(0, 0);
        // The RecyclerView creates its child views only when laid out, and a tall size makes room
        // for the campaign's row.
        drawer.layout(0, 0, 1000, 5000);
        View item = null;
        // Keeps the last row whose title matches; item stays null if no row has the title.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView title = drawer.getChildAt(i).findViewById(R.id.card_message_title);
            if (title != null && "Spring offer".contentEquals(title.getText())) item = drawer.getChildAt(i);
        }
        assertEquals(View.VISIBLE, item.findViewById(R.id.card_message_badge).getVisibility());
        item.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        // Skips any other starts queued during setup until the details screen's intent comes up.
        while (!details.getComponent().getClassName().equals(MessageDetailsActivity.class.getName()))
            details = shadowOf(app).getNextStartedActivity();

        Parcel parcel = Parcel.obtain(); // the intent crosses to the new screen as a copy, as on a device
        details.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MessageDetailsActivity screen = Robolectric.buildActivity(MessageDetailsActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("A new entrance panel", ((TextView) screen.findViewById(R.id.activity_marketing_details_title)).getText().toString());
        ShadowLooper.idleMainLooper();
        // The seen flag and the details text reach the cache file once the queued main-thread work
        // has run.
        String cache = new String(Files.readAllBytes(new File(app.getFilesDir(), "cached_messages.json").toPath()));
        assertTrue(cache.contains("A new entrance panel") && cache.contains("\"seen\":true"));

        screen.findViewById(R.id.activity_marketing_details_action).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Before sign-in the button opens the campaign's web address as given.
        assertEquals("https://store.vendor.example/panel", opened.getDataString());

        // Signed in to the account, the same button opens the page through the site's auto-login.
        AppHosts.signIn().addUser("news@example.org", "Door-Entry1");
        // The sign screen opens on its first tab.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent(app, SignActivity.class).putExtra("initial_selected_tab", 0)).setup().get();
        ((EditText) sign.findViewById(R.id.email_field)).setText("news@example.org");
        ((EditText) sign.findViewById(R.id.password_field)).setText("Door-Entry1");
        sign.findViewById(R.id.submit).performClick();
        // The sign screen finishes once the sign-in has succeeded.
        AppHosts.await(sign::isFinishing);
        screen.findViewById(R.id.activity_marketing_details_action).performClick();
        AppHosts.awaitTimed(() -> shadowOf(app).peekNextStartedActivity() != null);
        Uri page = shadowOf(app).getNextStartedActivity().getData();
        // Compared without the query, since the code it carries differs from run to run.
        assertEquals("https://store.vendor.example/autologin", page.buildUpon().clearQuery().build().toString());
        // The target page travels in the url parameter, Base64-encoded in the URL-safe alphabet.
        assertEquals("https://store.vendor.example/panel", new String(Base64.decode(page.getQueryParameter("url"), Base64.URL_SAFE), UTF_8));
        assertNotNull(page.getQueryParameter("code"));
    }

    @Test
    public void refreshDropsEndedCampaignsAndKeepsWhatWasSeen() {
        AppHosts.start();
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // This window ended an hour ago, so refresh must leave the campaign out.
        AppHosts.cloud().publish(campaign(34, "Ended", now - 7_200_000, now - 3_600_000));
        AppHosts.cloud().publish(campaign(35, "Running", now - 3_600_000, now + 3_600_000));
        HttpClient2 client = OkHttpNetworkClient.builder().build();
        MessageStore store = new MessageModule().createStore(client, app);
        store.refresh();
        AppHosts.await(() -> find(store, 35) != null);
        assertNull(find(store, 34));
        // Marks the running campaign as seen before the second refresh.
        store.markSeen(find(store, 35), true);

        List<MarketingMessage> before = store.getMessages();
        store.refresh();
        // Waits for a new list object, since refresh replaces the list rather than changing it in
        // place.
        AppHosts.await(() -> store.getMessages() != before);
        assertTrue(find(store, 35).seen);
        // A new start reads the seen flag back from the cache file.
        assertTrue(find(new MessageModule().createStore(client, app), 35).seen);
    }
}
