/*
 * Reads a code and a message from the CODE and MSG attributes of a start tag and writes them back
 * as attributes of an empty Response element; text and end events are ignored.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * Response element carrying a code and a message attribute.
 */
public class ResponseMessage extends MessageNode {

    private String code;
    private String message;

    public ResponseMessage() {
        code = "";
        message = "";
    }

    @Override
    public void onStart(String data, HashMap attribs) {
        // Any start tag delivered here can overwrite either value when it carries the attribute.
        if (attribs.containsKey(XmlWriter.Tag.CODE.toString())) {
            setCode((String) attribs.get(XmlWriter.Tag.CODE.toString()));
        }
        if (attribs.containsKey(XmlWriter.Tag.MSG.toString())) {
            setMessage((String) attribs.get(XmlWriter.Tag.MSG.toString()));
        }

    }

    /**
     * Returns the code, not the message.
     */
    public String getValue() {
        return code;
    }

    public void setCode(String theCode) {
        this.code = theCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.Response);
        // Both attributes are always written, as empty strings when never set.
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.CODE.toString(), code);
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.MSG.toString(), message);
        XmlWriter.closeOpenTag(buffer);
        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Response);
        return buffer.toString();
    }
}
