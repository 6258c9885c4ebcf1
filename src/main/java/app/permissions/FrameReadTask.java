/*
 * Runs the read loop on the link's thread. Each frame from readFrame, including the final null,
 * goes to onFrameReceived, with a 100 ms pause between reads and a stop after null.
 */
package app.permissions;

import app.log.AppLog;
import java.io.InputStream;

public class FrameReadTask extends FrameReader implements Runnable {

    public FrameReadTask(InputStream stream, MuxTransport cl) {
        super(stream, cl);
    }

    @Override
    public void run() {

        AppLog.debug("BTOpenFrmReaderTask","Start frameRead Loop ...");

        String frame;
        while (true) {
            frame = readFrame();
            client.onFrameReceived(frame);
            if (frame == null)
                break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
