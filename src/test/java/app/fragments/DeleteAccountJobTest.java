package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.database.PlantDataSource;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.myhomeplay.database.MhpUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.VctActionOkFragment;
import testing.AppHosts;

/** Job 8: Account settings, Options, delete account: the portal forgets the user and the phone wipes its data. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest {
    @Test
    public void deletesTheAccountFromOptions() {
        AppHosts.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHosts.service();
        AppHosts.linphone();
        AppHosts.portal().addUser("leaving@example.org", "Secret-123");
        Application app = RuntimeEnvironment.getApplication();
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpUser user = new MhpUser();
        user.setLastName("leaving@example.org");
        user.setEmail("Secret-123");
        db.saveUser(user);
        db.close();

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        home.showFragment2(new AccountSettingsFragment());
        AppHosts.await(() -> home.getCurrentFragment() instanceof AccountSettingsFragment);
        home.findViewById(R.id.optionsButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof OptionFragment);
        home.getCurrentFragment().getView().findViewById(R.id.descriptionText).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof DeleteAccountFragment);
        TextView password = home.getCurrentFragment().getView().findViewById(R.id.passwordField);
        password.setText("Secret-123");
        home.getCurrentFragment().getView().findViewById(R.id.confirmButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctActionOkFragment);

        assertNull(AppHosts.portal().account("leaving@example.org"));
        db.open();
        assertNull(db.getUser());
        db.close();
    }
}
