/*
 * Parses and rebuilds the NACK body of a command, with the same handling as the ACK body. A child
 * state picks RC or ARC on their start tags, their text is parsed into Long fields, and either
 * closing tag returns the state to NONE. toString wraps the fields in a NACK element.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * NACK body with result code and optional alternative result code.
 */
public class NackMessage extends BodyPart {

    Long resultCode = null;
    Long altResultCode = null;

    XmlWriter.Tag childState = XmlWriter.Tag.NONE;

    public NackMessage() {
        super();
        resultCode = null;
        altResultCode = null;
        childState = XmlWriter.Tag.NONE;

    }

    @Override
    public void onData(String data, int depth) {
        switch (childState) {
            case RC:
                // Text that is not a plain decimal number, such as "0x10" or " 5", makes
                // Long.parseLong throw NumberFormatException.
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
        // A start tag only changes the state when no child is open, and at most one of the two
        // names can match.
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
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.NACK);

        if (resultCode != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.RC, resultCode.toString());
        } else {
            // An unset result code still yields an empty RC element, while ARC is left out when
            // unset.
            XmlWriter.appendElement(buffer, XmlWriter.Tag.RC, "");
        }
        if (altResultCode != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.ARC, altResultCode.toString());
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.NACK);
        return buffer.toString();
    }

}
