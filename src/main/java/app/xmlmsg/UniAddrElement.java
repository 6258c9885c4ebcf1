/*
 * Wraps a UniAddrCodes. A UniAddr start while idle creates a new one, and start, data and end
 * events go to it until the UniAddr end tag returns the state to NONE. toString writes only the
 * codes' markup, with no tag of its own, and gives an empty string when there are no codes.
 */
package app.xmlmsg;

import java.util.HashMap;

public class UniAddrElement extends MessageNode {
    UniAddrCodes uniAddr = null;
    private XmlWriter.Tag state = XmlWriter.Tag.NONE;

    @Override
    public void onData(String str, int length) {
        switch (state) {
            case UniAddr:
                uniAddr.onData(str, length);
                break;
            default:
        }
    }

    @Override
    public void onEnd(String str) {
        switch (state) {
            case UniAddr:
                // The UniAddr end tag is forwarded before the reset, and the codes' onEnd does not
                // react to it.
                uniAddr.onEnd(str);
                break;
            default:
        }

        if (str.equals(XmlWriter.Tag.UniAddr.toString())) {
            state = XmlWriter.Tag.NONE;
        }

    }

    @Override
    public void onStart(String str, HashMap hashMap) {
        if (state == XmlWriter.Tag.NONE) {
            if (str.equals(XmlWriter.Tag.UniAddr.toString())) {
                state = XmlWriter.Tag.UniAddr;
                uniAddr = new UniAddrCodes();
            }
        }

        switch (state) {
            case UniAddr:
                uniAddr.onStart(str, hashMap);
                break;
            default:
        }
    }

    public void setUniAddr(UniAddrCodes codes) {
        uniAddr = codes;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (uniAddr != null) {
            XmlWriter.appendRaw(buffer, uniAddr.toString());
        }
        return buffer.toString();
    }
}
