/*
 * Keeps the ID attribute of an event start tag and writes it as an empty Event element with that
 * id, which is empty when none was seen.
 */
package app.xmlmsg;

import java.util.HashMap;

public class EventElement extends MessageNode {
    private String eventId = "";

    @Override
    public void onStart(String str, HashMap hashMap) {
        if (hashMap.containsKey(XmlWriter.Tag.ID.toString())) {
            setEventId((String) hashMap.get(XmlWriter.Tag.ID.toString()));
        }
    }

    public void setEventId(String str) {
        eventId = str;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.Event);
        // The value goes through XmlWriter escaping, so an id such as a&b is written as a&amp;b.
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.ID.toString(), eventId);
        XmlWriter.closeOpenTag(buffer);

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Event);

        return buffer.toString();
    }
}
