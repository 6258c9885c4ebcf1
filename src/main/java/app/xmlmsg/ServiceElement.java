/*
 * Keeps the TYPE attribute of a service start tag and writes it back as an empty Service element
 * with that single attribute.
 */
package app.xmlmsg;

import java.util.HashMap;

public class ServiceElement extends MessageNode {
    private String type = "";

    @Override
    public void onStart(String str, HashMap hashMap) {
        // Without a TYPE attribute the type keeps its earlier value, empty unless set, and is
        // still written as TYPE="".
        if (hashMap.containsKey(XmlWriter.Tag.TYPE.toString())) {
            setType((String) hashMap.get(XmlWriter.Tag.TYPE.toString()));
        }
    }

    public void setType(String str) {
        type = str;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.Service);
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.TYPE.toString(), type);
        XmlWriter.closeOpenTag(buffer);

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Service);

        return buffer.toString();
    }
}
