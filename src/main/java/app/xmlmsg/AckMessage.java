/*
 * Parses and rebuilds the ACK body of a command from start, text and end callbacks. onStart moves
 * childState to RC or ARC when that child opens. onData parses the open child's text as a Long
 * into the matching field. onEnd returns to NONE when either child closes, and toString writes the
 * fields back inside an ACK element.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * ACK body with result code and optional alternative result code.
 */
public class AckMessage extends BodyPart {

    Long resultCode = null;
    Long altResultCode = null;

    /**
     * Tracks which child element is open; it is kept apart from the inherited state, which
     * CommandMessage sets to ACK to name the body's kind.
     */
    XmlWriter.Tag childState = XmlWriter.Tag.NONE;

    public AckMessage() {
        super();
        resultCode = null;
        altResultCode = null;
        childState = XmlWriter.Tag.NONE;

    }

    @Override
    public void onData(String data, int depth) {
        switch (childState) {
            case RC:
                // Long.parseLong takes plain decimal text, so "42" gives 42, while padded or
                // non-numeric text throws NumberFormatException out of the callback.
                setResultCode(Long.parseLong(data));
                break;
            case ARC:
                setAltResultCode(Long.parseLong(data));
                break;
        }
    }

    @Override
    public void onEnd(String data) {
        if (data.equals(XmlWriter.Tag.RC.toString()) ||
                data.equals(XmlWriter.Tag.ARC.toString())) {
            childState = XmlWriter.Tag.NONE;
        }

    }

    @Override
    public void onStart(String data, HashMap attr) {
        if (childState.equals(XmlWriter.Tag.NONE)) {

            if (data.equals(XmlWriter.Tag.RC.toString())) {
                childState = XmlWriter.Tag.RC;
            }
            if (data.equals(XmlWriter.Tag.ARC.toString())) {
                childState = XmlWriter.Tag.ARC;
            }

        }
    }

    public void setAltResultCode(Long altResultCode) {
        this.altResultCode = altResultCode;
    }

    public void setResultCode(Long resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.ACK);

        if (resultCode != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.RC, resultCode.toString());
        } else {
            // RC is always written, empty when no result code was set, while ARC only appears when
            // present.
            XmlWriter.appendElement(buffer, XmlWriter.Tag.RC, "");
        }
        if (altResultCode != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.ARC, altResultCode.toString());
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.ACK);
        return buffer.toString();
    }
}
