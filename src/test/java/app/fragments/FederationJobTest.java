/*
 * Drives account federation end to end against the fake hosts from AppHosts. setUp installs a fake
 * browser so AppAuth has an app to open its sign-in page in, and startFederation signs in a portal
 * user and walks to the Eliot login. browse then plays that browser: it posts a form to the page
 * AppAuth opened and routes the redirect back through the activities Android would pick. The tests
 * then follow the terms and confirmation screens and check the portal's federatedMail field. shows
 * is package-visible because other tests also use it to search a view tree for text.
 */
package app.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dialogs.VctActionOkFragment;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppHosts;

/**
 * Job 10: account settings, federate: AppAuth signs in to the Eliot (B2C) account, the terms are
 * accepted over the T&C service, the portal links the accounts and the PIN is shown; then the link is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FederationJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startFederation and read by every later step, so each test must call startFederation
     * first.
     */
    private VctHomeActivity home;

    @Before
    public void setUp() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.linphone();
        // the phone has a browser, in which AppAuth opens the sign-in page
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.versionName = "1.0";
        browser.signatures = new Signature[] {new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(browser);
        ComponentName main = new ComponentName(browser.packageName, "org.example.browser.Main");
        // The filter accepts VIEW intents with the BROWSABLE and DEFAULT categories for http and
        // https, the shape of a web link.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // The activity is registered before the filter is attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, web);
    }

    /** The signed-in portal user opens account settings, taps federate and then the Eliot login. */
    private void startFederation(String email) {
        // The portal password differs from the Eliot password used in credentials, so the two
        // accounts stay distinct.
        AppHosts.signedIn(email, "Door-Pass1");
        home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        accountSettings();
        home.findViewById(R.id.federateButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctFederationStartFragment);
        home.findViewById(R.id.loginButton).performClick();
    }

    private void accountSettings() {
        AppHosts.drawer(home, 4);
        AppHosts.await(() -> home.getCurrentFragment() instanceof AccountSettingsFragment);
    }

    /**
     * Plays the browser for the page AppAuth opened: posts the form, and hands the redirect to the app
     * as Android routes it (RedirectUriReceiverActivity, then AppAuth's activity returns its result).
     */
    private Uri browse(String form) throws Exception {
        // AppAuth starts its management activity for a result from home; the recorded intent is
        // replayed here and is used again later as the request that gets answered.
        Intent start = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<AuthorizationManagementActivity> auth =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, start).setup();
        // The management activity's next started intent is the browser VIEW intent, and its data
        // is the sign-in page.
        Uri page = shadowOf(auth.get()).getNextStartedActivity().getData();
        HttpURLConnection c = (HttpURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the Location header with the app's redirect can be read.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        // With output enabled the request is a POST carrying the form body; reading the header
        // field below completes it.
        c.getOutputStream().write(form.getBytes(UTF_8));
        // The redirect is wrapped as a browsable VIEW intent, the way a browser passes a link on
        // to apps.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // The package manager finds the activity that declared the redirect, and its class is then
        // loaded by name.
        String receiver = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        Activity redirect = Robolectric.buildActivity(Class.forName(receiver).asSubclass(Activity.class), view).create().get();
        // The receiver's next started intent goes to the paused management activity as a new
        // intent, and on resume that activity produces its result.
        auth.pause().newIntent(shadowOf(redirect).getNextStartedActivity()).resume();
        // The result is delivered to home against the original request intent, which completes the
        // round trip.
        shadowOf(home).receiveResult(start, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
        // Returns the page that was posted to, so tests can check which policy path was used.
        return page;
    }

    private static String credentials(String email) {
        // Every Eliot user in these tests has the password Eliot-Pass1; the email is URL-encoded
        // for the form body.
        return "email=" + URLEncoder.encode(email, UTF_8) + "&password=Eliot-Pass1";
    }

    /**
     * Depth-first search: true when the view, or any view below it, is a TextView whose text
     * contains the given text; a view that is neither gives false.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (shows(((ViewGroup) v).getChildAt(k), text)) return true;
        return false;
    }

    @Test
    public void linksTheEliotAccountShowsThePinAndRemovesTheLink() throws Exception {
        // The Eliot user is registered with the sign-in host before the browser posts its
        // credentials.
        AppHosts.signIn().addUser("anna@eliot.example", "Eliot-Pass1");
        startFederation("fede@example.com");
        browse(credentials("anna@eliot.example"));

        // the T&C service has no consent from this account yet: the user gives it
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctFederationTeCConfirmFragment);
        ((CheckBox) home.findViewById(R.id.privacyCheckBox)).setChecked(true);
        // Accepts only after the privacy box above has been ticked.
        home.findViewById(R.id.acceptButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof FederationConfirmFragment);
        home.findViewById(R.id.confirmButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment().getClass() == VctActionOkFragment.class);
        // The result screen shows the PIN line with the Eliot email.
        assertTrue(shows(home.getCurrentFragment().getView(), "Your PIN: anna@eliot.example"));
        // The portal's account record now holds the Eliot email in federatedMail.
        assertEquals("anna@eliot.example", AppHosts.portal().account("fede@example.com").get("federatedMail").getAsString());

        // Closing the result dialog lets account settings be opened again through the drawer.
        home.getCurrentFragment().getView().findViewById(R.id.confirmButton).performClick();
        accountSettings();
        home.findViewById(R.id.federateButton).performClick();
        // Once a link exists, the same federate button opens FederatedFragment instead of the
        // start page.
        AppHosts.await(() -> home.getCurrentFragment() instanceof FederatedFragment);
        home.findViewById(R.id.deleteFederationButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof ResultDialogFragment);
        home.getCurrentFragment().getView().findViewById(R.id.confirmButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment().getClass() == VctActionOkFragment.class);
        assertTrue(shows(home.getCurrentFragment().getView(), "The link has been removed"));
        // After the link is removed, federatedMail reads as an empty string and the field is still
        // present.
        assertEquals("", AppHosts.portal().account("fede@example.com").get("federatedMail").getAsString());
    }

    @Test
    public void forgottenPasswordResetsItAndSignsInAgain() throws Exception {
        AppHosts.signIn().addUser("luca@eliot.example", "Eliot-Pass1");
        startFederation("luca@example.com");
        // The forgot=1 form asks the sign-in host for the forgotten-password path instead of
        // sending credentials.
        browse("forgot=1");
        // B2C answers AADB2C90118: the app opens the password policy instead, then signs in again
        assertTrue(browse(credentials("luca@eliot.example")).getPath().contains("-password/"));
        // The third browse is back on the SignUpOrSignIn policy after the reset.
        assertTrue(browse(credentials("luca@eliot.example")).getPath().contains("-SignUpOrSignIn/"));
        // Reaching the terms screen shows that the reset ended in a completed sign-in.
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctFederationTeCConfirmFragment);
    }

    @Test
    public void aFreshInstallSignsInAtTheDefaultPortalsEliot() throws Exception {
        // Removing prefs_portal_address before init makes the app fall back to its default portal.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("prefs_portal_address").commit();
        VctSettings.init(app); // what the SIP service does at its first start
        AppHosts.signIn().addUser("mia@eliot.example", "Eliot-Pass1");
        startFederation("mia@example.com");
        browse(credentials("mia@eliot.example"));
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctFederationTeCConfirmFragment);
    }
}
