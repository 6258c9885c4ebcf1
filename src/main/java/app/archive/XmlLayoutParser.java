/*
 * Streams layout.xml through a pull parser and forwards each start tag with its attributes, and
 * each end tag, to one ContainerArchive, which does the storing. Text and other events are
 * skipped. Any exception stops the walk, is logged, and makes parse return false.
 */
package app.archive;

import android.content.Context;

import com.ixralin.myhomeplay.database.MhpPlant;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.log.GraylogClient;

/**
 * Reads layout.xml: each container sets the plant's colour and image, and its instances and links
 * are stored through ContainerArchive.
 */
public class XmlLayoutParser {

    private final MhpPlant plant;
    private final Context context;
    private final String text;

    public XmlLayoutParser(byte[] xml, Context context, MhpPlant plant) {
        this.context = context;
        this.plant = plant;
        // Decodes the bytes with the platform's default charset.
        this.text = new String(xml);
    }

    public boolean parse() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, tag and attribute names are their local names, without prefixes.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(text));
            ContainerArchive containerArchive = new ContainerArchive(context, plant);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // A new map is built for each tag, keyed by attribute name, so no tag sees
                    // another tag's attributes.
                    HashMap attributes = new HashMap();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    containerArchive.startTag(parser.getName(), attributes);
                } else if (event == XmlPullParser.END_TAG) {
                    containerArchive.endTag(parser.getName());
                }
            }
            return true;
        } catch (Exception e) {
            // Tags handed to the archive before the failure are not undone here.
            GraylogClient.error("MhpXmlLayoutParser", "Cannot parse layout: " + e);
            return false;
        }
    }
}
