package homeclient;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import app.homeactions.action.ScenarioSetAction;
import app.registry.Registry;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonObject;
import com.dordatix.base.kit.intent.sign.SignActivity;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctApplication;
import di.app.AppComponentImpl;
import home.Home;
import status.BaseData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.AppHosts;

/** Job 35, home API: a home action dispatched on the app's registry reaches the cloud through its handler and the HomeApiClient. */
@RunWith(RobolectricTestRunner.class)
public class HomeApiJobTest {

    @Test
    public void scenarioActionIsSentToTheCloudForTheSignedInAccount() throws Exception {
        signIn("home@example.org");
        setScenario("h1");
        assertEquals("h1", sentHomeId("home@example.org"));
    }

    @Test
    public void scenarioActionStillReachesTheCloudAfterTheServerRevokesTheAccessToken() throws Exception {
        signIn("revoked@example.org");
        // The user signs in on another device: the server drops the access token the app still holds as unexpired.
        AppHosts.signIn().revokeAccessTokens("revoked@example.org");
        setScenario("h2");
        // The app refreshes the token and sends the action again.
        assertEquals("h2", sentHomeId("revoked@example.org"));
    }

    private static void signIn(String email) {
        AppHosts.start();
        AppHosts.signIn().addUser(email, "Door-Entry1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra("initial_selected_tab", 0);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        ((EditText) sign.findViewById(R.id.email_field)).setText(email);
        ((EditText) sign.findViewById(R.id.password_field)).setText("Door-Entry1");
        sign.findViewById(R.id.submit).performClick();
        AppHosts.await(sign::isFinishing);
    }

    /** Sets a scenario of the home through the registry the DI graph hands the kit (web view, logout manager). */
    private static void setScenario(String homeId) throws Exception {
        Field field = AppComponentImpl.class.getDeclaredField("registryProvider");
        field.setAccessible(true);
        Registry registry = (Registry) ((javax.inject.Provider) field.get(VctApplication.getCore())).get();
        Home home = Home.builder().setId(homeId).setName("Home").setModuleList(ImmutableList.of())
                .setRoomList(ImmutableList.of()).build();
        registry.setModel(BaseData.create().setHomeList(ImmutableList.of(home)).build());
        registry.dispatch(new ScenarioSetAction(home));
    }

    /** The id of the home whose scenario the cloud received for the account. */
    private static String sentHomeId(String email) {
        AppHosts.await(() -> AppHosts.cloud().home(email).has("setscenarios"));
        JsonObject sent = AppHosts.cloud().home(email).getAsJsonObject("setscenarios");
        return sent.getAsJsonObject("home").get("id").getAsString();
    }
}
