/*
 * Holds the WHO and WHERE attributes of an address start tag and writes them back as an empty
 * Address element. Both default to empty strings, so the output always carries both attributes.
 */
package app.xmlmsg;

import java.util.HashMap;

public class AddressElement extends MessageNode {
    private String where = "";
    private String who = "";

    @Override
    public void onStart(String str, HashMap hashMap) {
        // Each attribute is copied only when present, so a missing one keeps its earlier value.
        if (hashMap.containsKey(XmlWriter.Tag.WHO.toString())) {
            setWho((String) hashMap.get(XmlWriter.Tag.WHO.toString()));
        }
        if (hashMap.containsKey(XmlWriter.Tag.WHERE.toString())) {
            setWhere((String) hashMap.get(XmlWriter.Tag.WHERE.toString()));
        }
    }

    public void setWhere(String str) {
        where = str;
    }

    public void setWho(String str) {
        who = str;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.Address);
        // The output order is fixed, WHO before WHERE, whatever order the attributes were parsed
        // in.
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.WHO.toString(), who);
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.WHERE.toString(), where);
        XmlWriter.closeOpenTag(buffer);

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Address);

        return buffer.toString();
    }
}
