package app.xmlmsg;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.Test;

@RunWith(RobolectricTestRunner.class)
public class AckMessageTest {
    @Test
    public void parsesResultCodesAndWritesThemBack() {
        AckMessage ack = new AckMessage();
        ack.onStart("RC", new HashMap());
        ack.onData("7", 1);
        ack.onEnd("RC");
        ack.onStart("ARC", new HashMap());
        ack.onData("3", 1);
        ack.onEnd("ARC");
        String xml = ack.toString();
        assertEquals(xml, new AckMessage() {{ setResultCode(7L); setAltResultCode(3L); }}.toString());
        assertEquals(true, xml.contains("7") && xml.contains("3"));
    }
}
