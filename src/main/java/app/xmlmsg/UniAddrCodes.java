/*
 * Reads the numeric FCode and UCode values inside a UniAddr element and writes them back as a
 * UniAddr element that contains both. The state records which of the two child tags is open, so
 * the next text is parsed into the right field.
 */
package app.xmlmsg;

import java.util.HashMap;

public class UniAddrCodes extends MessageNode {

    private Long fCode = null;
    private Long uCode = null;

    private XmlWriter.Tag state = XmlWriter.Tag.NONE;

    @Override
    public void onData(String str, int length) {
        switch (state) {
            case FCode:
                // Long.parseLong throws NumberFormatException for text that is not a plain decimal
                // number, including text with surrounding whitespace. Each call overwrites the
                // earlier value.
                setFCode(Long.parseLong(str));
                break;
            case UCode:
                setUCode(Long.parseLong(str));
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnd(String str) {
        if (str.equals(XmlWriter.Tag.FCode.toString()) || str.equals(XmlWriter.Tag.UCode.toString())) {
            state = XmlWriter.Tag.NONE;
        }
    }

    @Override
    public void onStart(String str, HashMap hashMap) {
        // The UniAddr start forwarded by UniAddrElement matches neither name and leaves the state
        // at NONE, so text outside the two child tags is ignored.
        if(state.equals(XmlWriter.Tag.NONE)) {
            if(str.equals(XmlWriter.Tag.FCode.toString())) {
                state = XmlWriter.Tag.FCode;
            }
            if(str.equals(XmlWriter.Tag.UCode.toString())) {
                state = XmlWriter.Tag.UCode;
            }
        }
    }

    public void setFCode(Long aLong) {
        fCode = aLong;
    }

    public void setUCode(Long aLong) {
        uCode = aLong;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.UniAddr);

        // Both children are always written, and a missing code becomes an empty element. For
        // example, fCode 12 with no uCode gives
        // <UniAddr><FCode>12</FCode><UCode></UCode></UniAddr>.
        if (fCode != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.FCode, fCode.toString());
        } else {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.FCode, "");
        }

        if (uCode != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.UCode, uCode.toString());
        } else {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.UCode, "");
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.UniAddr);

        return buffer.toString();
    }
}
