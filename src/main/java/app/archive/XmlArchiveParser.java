/*
 * Parses the archive XML with a pull parser and replays it as startTag and endTag calls on a
 * single PlantArchive. That archive passes the calls down to object, device and layout handlers,
 * which write to the database as they go. The constructor prepares the text; parse runs the event
 * loop and reports success.
 */
package app.archive;

import android.content.Context;

import app.log.GraylogClient;

import com.ixralin.myhomeplay.database.MhpPlant;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlArchiveParser {

    private MhpPlant plant;
    private Context context;
    private StringReader reader = null;
    private String text = "";
    @SuppressWarnings("unused")
	private long initialId = -1;

    public XmlArchiveParser(byte[] xmlString, Context context, MhpPlant plant) {
        this.context = context;
        this.plant = plant;


        // new String decodes the bytes with the platform default charset.
        text = new String(xmlString);
        // Without DOTALL the dot stops at line breaks, so this strips whatever precedes the last
        // <?xml on the first line.
        text = text.replaceAll("^.*<\\?xml", "<?xml");

        reader = new StringReader(text);
        GraylogClient.debug("MhpXmlArchiveParser", text);
    }

    public boolean parse() {
        try {
            XmlPullParserFactory factory;
            PlantArchive plantArchive = null;

            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);

            HashMap hmap;

            int eventType = parser.getEventType();
            while (true) {
                String localName;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the first event, so plantArchive exists before any tag
                        // is delivered.
                        plantArchive = new PlantArchive(this.context, this.plant);
                        break;
                    case XmlPullParser.START_TAG:
                        // A new map per tag holds the attribute names and values, which the
                        // handlers look up by ArchiveTags names.
                        hmap = new HashMap();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            hmap.put(parser.getAttributeName(i).toString(), parser.getAttributeValue(i));
                        }
                        localName = parser.getName();
                        plantArchive.startTag(localName, hmap);
                        break;
                    case XmlPullParser.END_TAG:
                        localName = parser.getName();
                        plantArchive.endTag(localName);
                        break;
                    case XmlPullParser.END_DOCUMENT:
                    default:
                }
                // The check comes after the switch, so END_DOCUMENT ends the loop without calling
                // next past the end of the document.
                if (eventType == XmlPullParser.END_DOCUMENT) break;
                eventType = parser.next();
            }

            return true;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

    }
}
