/*
 * Holds the ID, Progress and IsLast attributes of a sequence-id start tag as strings and writes
 * them back as an empty SeqID element.
 */
package app.xmlmsg;

import java.util.HashMap;

public class SeqIdElement extends MessageNode {
    private String id = "";
    private String isLast = "";
    private String progress = "";

    @Override
    public void onStart(String str, HashMap hashMap) {
        // Each attribute is taken only if present. A start tag carrying just ID="7" leaves
        // Progress and IsLast at their earlier values, which are empty by default.
        if (hashMap.containsKey(XmlWriter.Tag.ID.toString())) {
            this.id = (String) hashMap.get(XmlWriter.Tag.ID.toString());
        }
        if (hashMap.containsKey(XmlWriter.Tag.Progress.toString())) {
            this.progress = (String) hashMap.get(XmlWriter.Tag.Progress.toString());
        }
        if (hashMap.containsKey(XmlWriter.Tag.IsLast.toString())) {
            this.isLast = (String) hashMap.get(XmlWriter.Tag.IsLast.toString());
        }
    }

    public String getId() {
        return this.id;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setIsLast(String isLast) {
        this.isLast = isLast;
    }

    public void setProgress(String str) {
        this.progress = str;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.SeqID);
        // All three attributes are always written, empty ones included, so that example becomes
        // <SeqID ID="7" Progress="" IsLast=""></SeqID>.
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.ID.toString(), id);
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.Progress.toString(), progress);
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.IsLast.toString(), isLast);
        XmlWriter.closeOpenTag(buffer);

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.SeqID);

        return buffer.toString();
    }
}
