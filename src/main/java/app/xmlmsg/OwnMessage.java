/*
 * Parses and writes an OWNMsg body made of a Profile attribute and a payload. A Payload start tag
 * creates a PayloadElement. After that, every start, text and end event is forwarded to it until a
 * Payload closing tag returns the state to NONE. toString writes the profile attribute and then
 * the payload's own text.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * OWNMsg body with a profile attribute and a payload.
 */
public class OwnMessage extends BodyPart {

    XmlWriter.Tag childState = XmlWriter.Tag.NONE;
    private PayloadElement payload;
    private String profile;

    public OwnMessage() {
        super();
        payload = null;
        profile = "";
        childState = XmlWriter.Tag.NONE;
    }

    @Override
    public void onData(String data, int depth) {
        switch (childState) {
            case Payload:
                payload.onData(data, depth);
                break;
        }
    }

    @Override
    public void onEnd(String data) {
        switch (childState) {
            case Payload:
                payload.onEnd(data);
                break;
        }
        if (data.equals(XmlWriter.Tag.Payload.toString())) {
            childState = XmlWriter.Tag.NONE;
        }

    }

    @Override
    public void onStart(String data, HashMap attr) {

        // This is checked on every start tag, including the OWNMsg tag that CommandMessage
        // forwards. Any later tag with a Profile attribute, nested in the payload or not,
        // overwrites the value.
        if (attr.containsKey(XmlWriter.Tag.Profile.toString())) {
            profile = (String) attr.get(XmlWriter.Tag.Profile.toString());
        }

        if (childState == XmlWriter.Tag.NONE) {
            if (data.equals(XmlWriter.Tag.Payload.toString())) {
                payload = new PayloadElement();
                childState = XmlWriter.Tag.Payload;
            }
        }
        switch (childState) {
            case Payload:
                payload.onStart(data, attr);
                break;
        }
    }

    public PayloadElement getPayload() {
        return payload;
    }

    public void setPayload(PayloadElement payload) {
        this.payload = payload;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.OWNMsg);
        // The attribute is always written, and it holds an empty string when no Profile was read.
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.Profile.toString(), profile);
        XmlWriter.closeOpenTag(buffer);

        if (payload != null) {
            XmlWriter.appendRaw(buffer, payload.toString());
        }
        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.OWNMsg);
        return buffer.toString();
    }
}
