package app.permissions;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.log.GraylogClient;
import app.xmlmsg.XmlWriter;

/**
 * Parses one XML message from the input stream. The result is marked as production only when the
 * command tag matches the token, and the header procedure id matches token2 when token2 is set.
 */
public class HandshakeTask extends XmlMessageHandler implements Runnable {

    private HandshakeResult result;
    private InputStream input;

    /**
     * Constructor
     * @param connection Open connection
     * @param input Input stream
     */
    public HandshakeTask(BtConnection connection, InputStream input, HandshakeResult result) {
        super(connection);
        this.result = result;
        this.input = input;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            GraylogClient.info(this.getClass().getName(), "Start BTXOpenhandshakeTask run");
            /** Loop  */
            boolean bRun = true;
            // The inner loop breaks only on the closing OWNxml tag, which also clears bRun. So
            // this loop runs once per call unless parsing throws.
            while (bRun) {

                // A new parser is made on each pass. With namespaces off, getNamespace gives the
                // handlers an empty string.
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // reset all instances
                xpp.setInput(this.input, null);

                /** loop */
                while (true) {
                    // give next instance
                    xpp.next();
                    // get current instance
                    switch (xpp.getEventType()) {
                        // start
                        case XmlPullParser.START_DOCUMENT:
                            startDocument();
                            break;
                        // end
                        case XmlPullParser.END_DOCUMENT:
                            endDocument();
                            break;
                        case XmlPullParser.END_TAG:
                            endElement(xpp.getNamespace(), xpp.getName(), xpp.getName());
                            // Only the closing OWNxml tag ends the message; other closing tags are
                            // just passed to endElement.
                            if (xpp.getName().equals(XmlWriter.Tag.OWNxml.toString()))
                                bRun = false;
                            break;
                        case XmlPullParser.START_TAG:
                            HashMap<String, String> attributes = new HashMap<>();
                            for (int i = 0; i < xpp.getAttributeCount(); i++)
                                attributes.put(xpp.getAttributeName(i).toString(),
                                        xpp.getAttributeValue(i));
                            startElement(xpp.getNamespace(), xpp.getName(), xpp.getName(),
                                    attributes);
                            break;
                        case XmlPullParser.TEXT:
                            // getTextCharacters writes the start offset into index 0 and the
                            // length into index 1. The returned array may be reused by the parser,
                            // so handlers must copy what they keep.
                            int sStart[] = new int[2];
                            char[] c = xpp.getTextCharacters(sStart);
                            characters(c, sStart[0], sStart[1]);
                            break;
                    }

                    // check if end of format
                    if (xpp.getEventType() == XmlPullParser.END_TAG
                            &&
                            xpp.getName().equals(XmlWriter.Tag.OWNxml.toString()))
                        break;
                }

                // check connection
                result.setResponse( getMessage() );
                // A command tag mismatch is never production. With no token2 set, the header procedure id
                // is not checked at all.
                if (result.getToken().equals(getMessage().getCommandTag().toString())) {
                    if ( result.getToken2() == null) {
                        result.setProduction(true);
                    } else if ( result.getToken2().equals( getMessage().getHeader().getMsgId().getPid() )) {
                        result.setProduction(true);
                    } else {
                        result.setProduction(false);
                    }
                } else {
                    result.setProduction(false);
                }
                GraylogClient.info(this.getClass().getName(), "End BTXOpenhandshakeTask run");
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
            result.setProduction(false);
        } catch (IOException ex) {
            ex.printStackTrace();
            result.setProduction(false);
        }

    }


}
