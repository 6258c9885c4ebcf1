/*
 * Checks how the REST channel turns portal answers and failures into results. Setup adds a user on
 * the portal, connects the channel to the portal URL on port 443 and routes both listener
 * callbacks into one queue. The send helper needs the send call itself to report no error. It then
 * takes the next result from the queue and matches its request id, whether a response or a
 * CommResult arrived. The tests map good and bad sign-ins, an unknown user, a dead port and an
 * unlisted HTTP code to codes and response types.
 */
package app.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.Endpoint;
import api.LoginCredentials;
import api.SignApi;
import app.permissions.CommResult.ErrorCode;
import app.rest.HttpMethod;
import ixralin.btcommlib.domain.restclient.btwebportal.BaseResponse;
import ixralin.btcommlib.domain.restclient.btwebportal.SignResponse;
import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;
import ixralin.btcommlib.domain.restclient.request.Request;
import testing.AppHosts;

/** Portal replies and connection failures become a CommResult code and the response type of the endpoint. */
@RunWith(RobolectricTestRunner.class)
public class CommResultTest {
    private final RestCommChannel channel = new RestCommChannel();
    /**
     * Successes and failures both land here, so each test reads one queue in order.
     */
    private final LinkedBlockingQueue<Object> out = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        AppHosts.start();
        AppHosts.portal().addUser("codes@example.com", "Secret12");
        ChanParams p = new ChanParams();
        p.put("URL", "https://portal.vendor.example");
        p.put("PORT", "443");
        channel.connect(p);
        channel.setResponseListener(new ResponseListener<Object>() {
            public void onResult(Object o) {
                out.add(o);
            }

            public void onFailure(CommResult r) {
                out.add(r);
            }
        });
    }

    @After
    public void tearDown() {
        channel.disconnect();
    }

    private Object send(Request r) throws InterruptedException {
        // send returns at once with no error, and the real outcome arrives later through the
        // listener.
        assertEquals(ErrorCode.e_NoError, channel.send(r).getErrorCode());
        // If nothing arrives within 20 seconds o is null, and the id check below throws, failing
        // the test.
        Object o = out.poll(20, TimeUnit.SECONDS);
        // The request id is compared as text, as the result carries it as a string.
        assertEquals(String.valueOf(r.getId()), o instanceof CommResult ? ((CommResult) o).getRequestId() : ((BaseResponse) o).getRequestId());
        return o;
    }

    private static Request signIn(String user, String password) {
        LoginCredentials c = new LoginCredentials();
        c.setUsername(user);
        c.setPassword(password);
        return new SignApi().signIn(c);
    }

    @Test
    public void repliesAndFailuresMapToCodes() throws Exception {
        assertTrue(send(signIn("codes@example.com", "Secret12")) instanceof SignResponse);

        // A wrong password gives Unauthorized, yet the result still carries the parsed
        // SignResponse body.
        CommResult wrong = (CommResult) send(signIn("codes@example.com", "Wrong123"));
        assertEquals(ErrorCode.e_Unauthorized, wrong.getErrorCode());
        assertTrue(wrong.getResponse() instanceof SignResponse);

        CommResult unknown = (CommResult) send(signIn("nobody@example.com", "Secret12"));
        assertEquals(ErrorCode.e_NotFound, unknown.getErrorCode());

        CommResult down = (CommResult) send(new Request("https://127.0.0.1:1/eliot/user", Endpoint.User.toString(), HttpMethod.GET));
        assertEquals(ErrorCode.e_NetworkError, down.getErrorCode());
        assertNull(down.getResponse());

        // A code with no mapping, 418 here, falls back to GenericError.
        assertEquals(ErrorCode.e_GenericError, CommResult.errorFromCode(418));
    }

    @Test
    public void answerTakesTheTypeOfItsEndpoint() throws Exception {
        // The sign-in comes first, and the user request that follows comes back as UserResponse,
        // the type tied to its endpoint.
        send(signIn("codes@example.com", "Secret12"));
        assertTrue(send(new api.UserApi().getUser()) instanceof UserResponse);
    }
}
