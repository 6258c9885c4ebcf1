package network;

import app.http2.HttpClient2;
import app.http2.ResponseCallback;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.AppHosts;

@RunWith(RobolectricTestRunner.class)
public class ScratchExtrasTest {
    @Test
    public void get() throws Exception {
        AppHosts.start();
        HttpClient2 c = OkHttpNetworkClient.builder().build();
        CountDownLatch l = new CountDownLatch(1);
        c.get("https://news.vendor.example/api/campaigns?locale=en_US", null, new ResponseCallback() {
            public void onSuccess(int s, Map h, byte[] b) { System.out.println("OK " + s + " " + new String(b)); l.countDown(); }
            public boolean handleFailure(int s, Map h, byte[] b, Throwable e, boolean w) { System.out.println("FAIL " + s); if (e != null) e.printStackTrace(System.out); l.countDown(); return false; }
        });
        l.await(20, TimeUnit.SECONDS);
    }
}
