/*
 * Robolectric tests of sign-up from the welcome activity: the profile form, then the terms screen,
 * where the choices go to the portal with the account. A successful run ends on the
 * account-created screen with the account stored by the portal and a temporary password mailed to
 * it. An address that the portal already knows ends on the error dialog. signUp runs the whole
 * form and returns once the terms screen has been left, whatever screen comes next, so each test
 * checks which one it got.
 */
package app.telrodor.userupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.VctErrorFragment;
import testing.AppHosts;

/** Job 4: the sign-up form, then the terms (contract revision from the portal), creates the account; the portal mails a password. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {

    private VctWelcomeActivity welcome;

    @Before
    public void setUp() {
        AppHosts.start();
        AppHosts.service();
        welcome = Robolectric.buildActivity(VctWelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Looks only inside the current fragment, so callers must first wait until the wanted fragment
     * is shown.
     */
    private View view(int id) {
        return welcome.getCurrentFragment().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Fills the form and accepts the terms; returns when the portal has answered. */
    private void signUp(String email) {
        // The username entry opens the sign-up form.
        welcome.findViewById(R.id.profileUsername).performClick();
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof UserUpdateFragment);
        type(R.id.nameInput, "Ada");
        type(R.id.surnameInput, "Lovelace");
        type(R.id.emailInput, email);
        type(R.id.addressInput, "Via Roma 1");
        type(R.id.zipCodeInput, "20100");
        type(R.id.cityInput, "Milano");
        ((Spinner) view(R.id.countrySpinner)).setSelection(1);
        view(R.id.submitButton).performClick();
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof TermsAndConditionsFragment);
        ((CompoundButton) view(R.id.termsCheckBox)).setChecked(true);
        ((CompoundButton) view(R.id.privacyCheckBox)).setChecked(true);
        ((CompoundButton) view(R.id.marketingYesRadio)).setChecked(true);
        ((CompoundButton) view(R.id.analyticsNoRadio)).setChecked(true);
        // The terms link starts an ACTION_VIEW intent for the contract PDF; taking it off the
        // queue keeps it from being mistaken for a later start.
        view(R.id.termsLink).performClick();
        Intent pdf = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getDataString().endsWith("/eliot/legacy/mht_gdpr_contract_agreement_en_US.pdf"));
        view(R.id.continueButton).performClick();
        // Waits for any screen other than the terms one, since success and refusal lead to
        // different fragments.
        AppHosts.await(() -> !(welcome.getCurrentFragment() instanceof TermsAndConditionsFragment));
    }

    @Test
    public void createsTheAccountAndGoesBackToWelcome() {
        signUp("ada@example.com");
        assertTrue(welcome.getCurrentFragment() instanceof AccountCreatedFragment);
        JsonObject account = AppHosts.portal().account("ada@example.com");
        assertEquals("Lovelace", account.get("Surname").getAsString());
        // The terms were accepted at revision 1.
        assertEquals(1, account.get("ContractRev").getAsInt());
        // Marketing was answered yes and analytics no, so the stored flags are 1 and 0.
        assertEquals(1, account.get("PrivacyMarketing").getAsInt());
        assertEquals(0, account.get("GoogleAnalytics").getAsInt());
        assertTrue(AppHosts.portal().mails("ada@example.com").get(0).contains("Temporary password"));

        // Confirming the account-created screen goes back to the welcome form.
        view(R.id.confirmButton).performClick();
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof WelcomeFragment);
    }

    @Test
    public void anEmailAlreadyUsedIsRefused() {
        // This overload takes only the e-mail and the password.
        AppHosts.portal().addUser("taken@example.com", "Door#Pass1");
        signUp("taken@example.com");
        assertTrue(welcome.getCurrentFragment() instanceof VctErrorFragment);
        assertEquals(welcome.getString(AppResourceIds.emailAlreadyUsedMessage),
                ((TextView) view(R.id.subtitleText)).getText().toString());
    }
}
