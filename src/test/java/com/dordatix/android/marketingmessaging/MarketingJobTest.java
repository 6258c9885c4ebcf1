package com.dordatix.android.marketingmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.PlantDataSource;
import com.google.gson.JsonObject;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.AppHosts;
import testing.SipPlant;

@RunWith(RobolectricTestRunner.class)
public class MarketingJobTest {

    @Test
    public void homeFetchesCampaignsShowsThemWithABadgeAndOpensTheDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        new SipPlant().save().startSip();
        AppHosts.service();
        PlantDataSource ds = new PlantDataSource(app);
        ds.open();
        MhpUser user = ds.getUser();
        user.setVerified(true);
        ds.saveUser(user);
        ds.close();
        long now = System.currentTimeMillis();
        JsonObject campaign = new JsonObject();
        campaign.addProperty("identifier", 33);
        campaign.addProperty("title", "Spring offer");
        campaign.addProperty("subtitle", "New panels");
        campaign.addProperty("imageUrl", "https://store.vendor.example/card.png");
        campaign.addProperty("startDate", now - 3_600_000);
        campaign.addProperty("endDate", now + 3_600_000);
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
        ShadowLooper.idleMainLooper();

        RecyclerView drawer = home.findViewById(ViewIds.drawerList);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 1000, 5000);
        View item = drawer.getChildAt(drawer.getAdapter().getItemCount() - 1);
        assertEquals("Spring offer", ((TextView) item.findViewById(R.id.card_message_title)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.card_message_badge).getVisibility());
        item.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        while (!details.getComponent().getClassName().equals(MessageDetailsActivity.class.getName()))
            details = shadowOf(app).getNextStartedActivity();

        MessageDetailsActivity screen = Robolectric.buildActivity(MessageDetailsActivity.class, details).setup().get();
        assertEquals("A new entrance panel", ((TextView) screen.findViewById(R.id.activity_marketing_details_title)).getText().toString());
        ShadowLooper.idleMainLooper();
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "cached_messages.json").toPath())).contains("A new entrance panel"));

        screen.findViewById(R.id.activity_marketing_details_action).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://store.vendor.example/panel", opened.getDataString());
    }
}
