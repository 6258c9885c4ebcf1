/*
 * Robolectric tests of FrameDecoder and FrameEncoder for OPEN frames, with a map from event key to
 * handler class that tells the decoder what to build. decodeAll splits a reply on a regex and
 * turns the status and dimension frames in it into events. The first event encodes back to its
 * frame, and the second prints its parsed parts. Malformed frames make decode throw
 * BtConnectException.
 */
package bt.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import errors.BtConnectException;
import events.StatusDimensionHandler;
import events.StatusEventHandler;
import messages.EventKeys;

/** OPEN frames: status and dimension events decoded into the classes the OPEN link registers, and back. */
@RunWith(RobolectricTestRunner.class)
public class OpenFrameTest {
    /**
     * Maps each event key's text to the class the decoder builds for that kind of frame.
     */
    private final HashMap<String, Class<?>> handlers = new HashMap<>();

    {
        handlers.put(EventKeys.EventStatus.toString(), StatusEventHandler.class);
        handlers.put(EventKeys.EventStatusDimension.toString(), StatusDimensionHandler.class);
    }

    @Test
    public void decodesAReplyOfSeveralFrames() throws Exception {
        // The escaped bar splits the reply into five pieces, one of them empty, and only the
        // status and dimension frames yield events.
        ArrayList<?> events = new FrameDecoder().decodeAll(handlers, "*#*1##|*1*1*12##||*#13**12*0*3*80*1*2*255##|*#*0##", "\\|");
        assertEquals(2, events.size());
        assertEquals("*1*1*12##", new FrameEncoder().encode(events.get(0)));
        // The empty where between "#13" and "12" stays empty, and the six values after the
        // dimension are kept in order.
        assertEquals("StatusDimension[*#13**12*0*3*80*1*2*255##: who=13 where= dimension=12 values=[0, 3, 80, 1, 2, 255]]",
                events.get(1).toString());
    }

    @Test
    public void rejectsWhatIsNoOpenFrame() throws Exception {
        // Each of these frames must make decode throw; fail names the frame that got through.
        for (String bad : new String[]{"*1*1##", "*1*1*2*3##", "*#1##", "*1*a*2##", "1*1*2##", "*1*1*2#"}) {
            try {
                new FrameDecoder().decode(handlers, bad);
                fail(bad);
            } catch (BtConnectException expected) {
                // not an OPEN frame
            }
        }
    }
}
