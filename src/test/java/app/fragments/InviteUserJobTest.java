/*
 * Drives the invitation screen end to end under Robolectric. Each test starts the app hosts, signs
 * in a new user with a new plant, opens the home activity and drains the services it started, then
 * goes from the devices list to the invitation form. The invite helper fills both address fields
 * and presses send but does not wait. The tests then wait on the fragment that replaces the form
 * or on the snackbar text, and check the portal's mailbox or the started services.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialogs.VctActionOkFragment;
import testing.AppHosts;

/** Job 26: from users and devices, the user invites someone by e-mail and the portal mails the invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteUserJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static int runs; // the portal outlives each test: a new user and gateway for each
    private final String host = "host" + ++runs + "@example.org";
    private VctHomeActivity home;

    @Before
    public void openInvitation() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.linphone();
        AppHosts.signedInPlant(host, "Secret-123", "Chalet", "00:03:50:00:26:0" + runs);
        home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        while (shadowOf(app).getNextStartedService() != null) ; // the homepage's own re-alignment is job 14's
        home.showFragment2(new DevicesFragment());
        AppHosts.await(() -> home.getCurrentFragment() instanceof DevicesFragment);
        home.findViewById(R.id.inviteButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof InvitationFragment);
    }

    private void invite(String email, String again) {
        ((TextView) home.findViewById(R.id.svSignInAccountFirstNameEditText1)).setText(email);
        ((TextView) home.findViewById(R.id.svSignInAccountFirstNameEditText)).setText(again);
        home.findViewById(R.id.mInvitaionBut).performClick();
    }

    /**
     * Null while no snackbar view is attached, so callers can poll it inside await until a message
     * appears.
     */
    private String snackbar() {
        TextView text = home.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void invitesByEmail() {
        invite("friend@example.org", "friend@example.org");
        // The OK dialog replacing the form marks the send as done; only then is the portal's
        // mailbox read.
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctActionOkFragment);

        assertTrue(AppHosts.portal().mails("friend@example.org").contains("You are invited to the plant Chalet"));
    }

    @Test
    public void refusesDifferingAddressesAndMembers() {
        invite("friend@example.org", "frend@example.org");
        AppHosts.await(() -> snackbar() != null);
        assertEquals(app.getString(R.string.vct_emails_not_matching), snackbar());
        // No started service intent has an action ending in INVITE_ACCOUNT, so a mismatch never
        // leaves the app.
        assertTrue(shadowOf(app).getAllStartedServices().stream().noneMatch(i -> i.getAction() != null && i.getAction().endsWith("INVITE_ACCOUNT")));

        // The signed-in user's own address, already in the plant, must end in the invitation error
        // snackbar.
        invite(host, host);
        AppHosts.await(() -> app.getString(R.string.vct_invitation_user_error).equals(snackbar()));
    }
}
