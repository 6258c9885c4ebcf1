/*
 * Cuts a byte stream into frames that run from "<OWNxml" to "</OWNxml>" and feeds each frame
 * through an XML pull parser into the callbacks inherited from XmlMessageHandler. readMessage
 * first scans chunks of up to 100 bytes for the start marker and throws away whatever comes before
 * it. It then appends reads until the stop marker appears. Text after the stop marker is kept in
 * tail and becomes the start of the next frame. run calls readMessage repeatedly, parses each
 * frame, and passes the finished message to the owner once the OWNxml end tag is reached.
 */
package app.permissions;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.log.GraylogClient;
import app.xmlmsg.XmlWriter;

// --------------------------------------------------------------------------
public class XmlFrameReader extends XmlMessageHandler implements ChanTask {

    /**
     * Set to false by stop(), at end of stream or on a read error; both read loops and run() check
     * it, so a stop ends the reader after its current read.
     */
    private volatile boolean running = true;
    /**
     * Holds 100 bytes of data (more when a longer tail is carried over) plus one extra slot,
     * because a zero is written just past the data.
     */
    private byte[] buffer = new byte[100 + 1];
    private InputStream input = null;
    /**
     * Decoded text that followed the last stop marker; readMessage turns it back into bytes with
     * the default charset of getBytes().
     */
    private String tail;

    //----------------------------------------------------------------
    public XmlFrameReader(BtConnection aOwner, InputStream rawInput) {
        super(aOwner);

        input = rawInput;
    }

    //----------------------------------------------------------------
    private boolean matchesAt(final byte[] buffer, final int pos, final String str) {
        final int n = str.length();

        for (int i = 0; i < n; i++) {
            if (buffer[pos + i] != str.charAt(i)) return false;
        }

        return true;
    }

    //----------------------------------------------------------------
    private String readMessage() {
        final String start = "<OWNxml";
        final String stop = "</OWNxml>";
        final int startLen = start.length();
        final int stopLen = stop.length();
        int len = 0;

        int pos = 0; // start of the message in the buffer
        for (int i = 0; i < startLen; i++) buffer[i] = 0x00;

        // Bytes left over after the previous message go first
        if (tail != null) {
            final byte[] tailBytes = tail.getBytes();

            // A tail longer than 100 bytes gets a larger buffer, so none of it is dropped.
            if (tailBytes.length >= buffer.length) buffer = new byte[tailBytes.length + 1];
            len = tailBytes.length;
            System.arraycopy(tailBytes, 0, buffer, 0, len);
        }

        boolean found = false;
        pos = 0;

        while (!found && running) {
            int n = 0;

            // The stream is only read while fewer than 100 bytes are held; a carried-over tail of
            // 100 bytes or more is scanned as it is.
            if (len < 100) {
                try {
                    // Read data to the reusable buffer, after the bytes already held
                    n = input.read(buffer, len, 100 - len);
                } catch (IOException e) {
                    GraylogClient.error("BTXOpenFrmReaderTask", "Cannot read from input stream: " + e);
                    e.printStackTrace();
                    getOwner().setReadError(true);
                    running = false;
                    return null;
                }

                // An empty read sleeps 500 ms and tries again; an interrupt only cuts the sleep
                // short.
                if (n == 0) {
                    GraylogClient.warn("BTXOpenFrmReaderTask","Zero read");

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {}

                    continue;
                }

                // A negative count marks end of stream, which ends the reader.
                if (n < 0) {
                    GraylogClient.error("BTXOpenFrmReaderTask","Error reading buffer: " + n);
                    running = false;
                    return null;
                }

                len += n;
            }

            // Fewer bytes than the marker cannot be scanned yet; read more first.
            if (len < startLen) continue;

            // The start positions checked run from 0 to len - startLen. For example, with len 20
            // and startLen 7, positions 0 to 13 are tested, so the whole marker always lies within
            // the data read.
            for (pos = 0; pos < (len - startLen + 1); pos++) {
                if (matchesAt(buffer, pos, start)) {
                    break;
                }
            }

            // Shift to start of message
            if (pos == (len - startLen + 1)) {
                // Reached only when no marker was found; pos then equals len - startLen + 1.
                for (int i = 0; i < startLen; i++) buffer[i] = 0x00;
                // Keeps only the last startLen - 1 bytes, which may hold the start of a marker
                // split across reads. For example, with len 100 the bytes from 94 onward move to 0
                // and len becomes 6, and the next read asks for up to 94 bytes.
                for (int i = pos; i < len; i++) buffer[i - pos] = buffer[i];
                len = len - pos;
            } else {
                // pos now points at the '<' of the start marker, and everything before it is
                // dropped.
                found = true;
            }
        }

        // A stop during the marker search gives no frame.
        if (!running) {
            return null;
        }

        String str = "";
        final ByteArrayOutputStream raw = new ByteArrayOutputStream();

        try {
            buffer[len] = 0x00;
            // raw keeps the bytes from the marker onward. Later chunks are appended and the whole
            // is decoded again, so a UTF-8 character split across two reads still decodes whole.
            raw.write(buffer, pos, len - pos);
            str += new String(buffer, pos, len-pos, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            GraylogClient.error("BTXOpenFrmReaderTask","readAMessage() " + e);
            str = null;
        }

        // The second phase reuses the buffer from offset 0; the bytes already decoded live only in
        // str and raw. A frame that is already complete is taken without reading more.
        pos = (str == null) ? -1 : str.indexOf(stop);
        found = pos >= 0;

        if (found) {
            // Whatever follows the stop marker, possibly the start of the next frame, is saved.
            // For example, "<OWNxml>a</OWNxml><OW" keeps "<OW" as the tail.
            tail = str.substring(pos + stopLen);
            str = str.substring(0, pos + stopLen);
        }

        while (!found && running) {
            int n = 0;

            // read from input stream
            try {
                // In this phase a read always fills from offset 0 with up to 100 bytes, so the
                // zero written after it stays within the 101 slots.
                n = input.read(buffer, 0 , 100);
            } catch (IOException e) {
                GraylogClient.error("BTXOpenFrmReaderTask", "Cannot read from input stream: " + e);
                e.printStackTrace();
                // On a read exception the partial text collected so far is returned, and the
                // reader keeps running.
                return str;
            }

            if (n == 0) {
                GraylogClient.warn("BTXOpenFrmReaderTask","Zero read");

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {}

                continue;
            }

            if (n < 0) {
                GraylogClient.error("BTXOpenFrmReaderTask","Error reading buffer");
                running = false;
                return str;
            }

            // Collect buffer data to the message string
            try {
                buffer[n] = 0x00;
                raw.write(buffer, 0, n);
                // The full collection of bytes is decoded again after each chunk, and the stop
                // marker is then searched for in the whole string.
                str = raw.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                GraylogClient.error("BTXOpenFrmReaderTask","readAMessage() " + e);
            }

            // Search for closing strings
            pos = str.indexOf(stop);

            if (pos >= 0) {
                found = true;
                GraylogClient.verbose("BTXOpenFrmReaderTask","Read: \"" + str + "\"");
                tail = str.substring(pos + stopLen);
                GraylogClient.verbose("BTXOpenFrmReaderTask","Tail: \"" + tail + "\"");
                // The frame ends right after "</OWNxml>", so each frame ends with a single closing
                // root tag.
                str = str.substring(0, pos + stopLen);
                GraylogClient.verbose("BTXOpenFrmReaderTask", "Message: \"" + str + "\"");
            }
        }

        if (!running) {
            return null;
        }

        return str;
    }

    // --------------------------------------------------------------------------
    @Override
    public void run() {
        GraylogClient.debug("BTXOpenFrmReaderTask", "Start frameRead Loop ...");

        // Each pass reads one frame and parses it fully before the next read.
        while (running) {
            try {
                String x = readMessage();

                // A stop that happens during a read ends the loop without parsing what was read.
                if (!running) break;

                // A null frame waits one second before the next attempt.
                if (x == null) {
                    Thread.sleep(1000);
                    continue;
                }

                XmlPullParser parser = Xml.newPullParser();
                // Namespace processing is off, so getNamespace returns an empty string and getName
                // gives the tag name exactly as written.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(new StringReader(x));

                // Pulls events until the OWNxml end tag, so parsing stops at the frame's closing
                // root tag.
                while (true) {
                    parser.next();

                    switch (parser.getEventType()) {
                        case XmlPullParser.START_DOCUMENT:
                            startDocument();
                            break;

                        case XmlPullParser.START_TAG:
                            HashMap<String, String> attrs = new HashMap<>();

                            // get attributes
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String name = parser.getAttributeName(i).toString();
                                String value = parser.getAttributeValue(i); // Get attribute value given index

                                attrs.put(name, value);
                            }

                            startElement(parser.getNamespace(), parser.getName(),parser.getName(), attrs);
                            break;

                        case XmlPullParser.TEXT:
                            int[] coordinates = new int[2];
                            // getTextCharacters puts the start offset and the length of the text
                            // into the two slots of coordinates.
                            char[] text = parser.getTextCharacters(coordinates); // Get text value given (start, length)
                            characters(text, coordinates[0], coordinates[1]);
                            break;

                        case XmlPullParser.CDSECT:
                            // CDATA sections are ignored
                            break;

                        case XmlPullParser.END_DOCUMENT:
                            endDocument();
                            break;

                        case XmlPullParser.END_TAG:
                            endElement(parser.getNamespace(), parser.getName(), parser.getName());

                            // The closing root tag means the handler's message is complete. It is
                            // logged and passed to the owner, then cleared so the next frame
                            // builds a fresh one.
                            if (parser.getName().equals(XmlWriter.Tag.OWNxml.toString()))  {
                                GraylogClient.info(this.getClass().getName(), getMessage().toString());
                                getOwner().onMessage(getMessage());
                                setMessage(null);
                            }

                            break;

                        default:
                            GraylogClient.verbose("BTXOpenFrmReaderTask","NOT MANAGED EVENT TYPE: " + parser.getEventType());
                            break;
                    }

                    if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals(XmlWriter.Tag.OWNxml.toString()))
                        break;
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                getOwner().setReadError(true);
            } catch (IOException e) {
                e.printStackTrace();
                getOwner().setReadError(true);
                // Only an I/O failure while parsing ends the loop.
                break;
            } catch (Exception e) {
                e.printStackTrace();
                getOwner().setReadError(true);
            }
        }
    }


    // --------------------------------------------------------------------------
    @Override
    public void stop(){
        // Only clears the flag; a read that is blocked has to return before the loops see it.
        running = false;
    }
}
