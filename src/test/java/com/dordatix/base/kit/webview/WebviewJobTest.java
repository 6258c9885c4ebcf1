/*
 * Signs in through SignActivity's sign-in tab, then opens WebviewActivity with a URL and a title
 * extra, and checks that the page is loaded with an Authorization header whose bearer token maps
 * back to the signed-in email. It also checks that the chrome client turns down a geolocation
 * prompt, and that a "js-frame:logout" navigation handled by the web view client ends the session:
 * the welcome activity is started and a new WebviewActivity loads nothing. The account is added
 * through AppHosts.signIn().addUser before signing in, so the test does not rely on any other
 * test's sign-up.
 */
package com.dordatix.base.kit.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dordatix.base.kit.intent.sign.SignActivity;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.AppHosts;

/** Job 35, web view: the page is loaded with the signed-in account's token; its logout call ends the session. */
@RunWith(RobolectricTestRunner.class)
public class WebviewJobTest {

    @Test
    public void loadsThePageWithTheAccountTokenAndLogsOutWhenThePageAsks() {
        AppHosts.start();
        // The user has to exist before the form is submitted for the sign-in to succeed.
        AppHosts.signIn().addUser("web@example.org", "Door-Entry1");
        Intent signIntent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra("initial_selected_tab", 0);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, signIntent).setup().get();
        ((EditText) sign.findViewById(R.id.email_field)).setText("web@example.org");
        ((EditText) sign.findViewById(R.id.password_field)).setText("Door-Entry1");
        sign.findViewById(R.id.submit).performClick();
        // Waiting for the finish ensures the session exists before the web view needs a token.
        AppHosts.await(sign::isFinishing);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("com.dordatix.kit.EXTRA_WEBVIEW_URL", "https://cloud.vendor.example/web/home")
                .putExtra("com.dordatix.kit.EXTRA_WEBVIEW_TITLE", "My home");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // Loading happens some time after setup, so it is awaited rather than checked at once.
        AppHosts.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://cloud.vendor.example/web/home", shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // Strips the "Bearer " prefix and asks which email the token belongs to; a token from
        // another account would give another email.
        assertEquals("web@example.org", AppHosts.signIn().emailOf(headers.get("Authorization").substring("Bearer ".length())));
        // A page that asks for the device location is refused
        boolean[] located = {true};
        // The flag starts as true, so the check fails both when the callback allows the origin and
        // when it is never called.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example", (origin, allow, retain) -> located[0] = allow);
        assertFalse(located[0]);

        // Calling shouldOverrideUrlLoading directly has the same effect as the page navigating to
        // the logout URL; its return value is not checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js-frame:logout");
        // The logout work is posted to the main looper and runs only when the looper is idled.
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VctWelcomeActivity.class.getName(), restart.getComponent().getClassName());
        WebviewActivity again = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // With the session ended, the new activity does not load the page at all, so no URL is
        // recorded.
        assertNull(shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
