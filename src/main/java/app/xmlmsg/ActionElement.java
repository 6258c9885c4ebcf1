/*
 * Holds one action id, read from the ID attribute of the start tag it receives. It writes the id
 * back as an empty Action element whose only attribute is that id.
 */
package app.xmlmsg;

import java.util.HashMap;

public class ActionElement extends MessageNode {
    private String actionId = "";

    @Override
    public void onStart(String str, HashMap hashMap) {
        // A start tag without ID leaves the earlier id in place, which is empty by default.
        if (hashMap.containsKey(XmlWriter.Tag.ID.toString())) {
            setActionId((String) hashMap.get(XmlWriter.Tag.ID.toString()));
        }
    }

    public void setActionId(String str) {
        actionId = str;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.Action);
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.ID.toString(), actionId);
        XmlWriter.closeOpenTag(buffer);

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Action);

        return buffer.toString();
    }
}
