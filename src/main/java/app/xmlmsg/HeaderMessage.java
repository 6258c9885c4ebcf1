/*
 * Parses and writes a Hdr element made of a message id, an optional priority, a destination, a
 * source and an optional via address. A state field records which child is open. PTY text is
 * parsed here, while events inside MsgID, Dst, Src and VIA are forwarded to an IdMessage or an
 * AddressMessage. Closing any of those five tags returns the state to NONE, and toString writes
 * the children back in a fixed order.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * Header node with message id, priority, destination, source and optional via address.
 */
public class HeaderMessage extends MessageNode {

    IdMessage msgId;
    Long pty;
    AddressMessage dst;
    AddressMessage src;
    AddressMessage via;

    XmlWriter.Tag state = XmlWriter.Tag.NONE;

    public HeaderMessage() {
        msgId = null;
        pty = null;
        // Dst and Src exist from construction, so parsing fills these same objects and a repeated
        // Dst or Src adds to the existing one; msgId and via are only created when their start
        // tags arrive.
        dst = new AddressMessage();
        src = new AddressMessage();
        via = null;
    }

    @Override
    public void onData(String data, int depth) {
        switch (state) {
            case MsgID: {
                msgId.onData(data, depth);
                break;
            }
            case Dst: {
                dst.onData(data, depth);
                break;
            }
            case Src: {
                src.onData(data, depth);
                break;
            }
            case VIA: {
                via.onData(data, depth);
                break;
            }
            case PTY:{
                // Long.decode accepts a sign and hex or octal prefixes, so "0x1F" gives 31, "#10"
                // gives 16 and "010" gives 8; other text throws NumberFormatException.
                setPty(Long.decode(data));
                break;
            }
        }
    }

    @Override
    public void onEnd(String data) {
        switch (state) {
            case MsgID: {
                // Children get their own closing tag here, before the reset below clears the
                // state.
                msgId.onEnd(data);
                break;
            }
            case Dst: {
                dst.onEnd(data);
                break;
            }
            case Src: {
                src.onEnd(data);
                break;
            }
            case VIA: {
                via.onEnd(data);
                break;
            }
        }

        if (data.equals(XmlWriter.Tag.MsgID.toString()) ||
                data.equals(XmlWriter.Tag.PTY.toString()) ||
                data.equals(XmlWriter.Tag.Dst.toString()) ||
                data.equals(XmlWriter.Tag.Src.toString()) ||
                data.equals(XmlWriter.Tag.VIA.toString())) {
            
            state = XmlWriter.Tag.NONE;
        }
    }

    @Override
    public void onStart(String data, HashMap attr) {
        if (state == XmlWriter.Tag.NONE) {
            if (data.equals(XmlWriter.Tag.MsgID.toString())) {
                // A new IdMessage replaces any earlier one on each MsgID start, and VIA likewise
                // gets a new AddressMessage below.
                msgId = new IdMessage();
                state = XmlWriter.Tag.MsgID;
            }
            if (data.equals(XmlWriter.Tag.PTY.toString())) {
                state = XmlWriter.Tag.PTY;
            }
            if (data.equals(XmlWriter.Tag.Dst.toString())) {
                state = XmlWriter.Tag.Dst;
            }
            if (data.equals(XmlWriter.Tag.Src.toString())) {
                state = XmlWriter.Tag.Src;
            }
            if (data.equals(XmlWriter.Tag.VIA.toString())) {
                state = XmlWriter.Tag.VIA;
                via = new AddressMessage();
            }
        }

        // The child also receives the start tag that selected it. Nested tags such as IP or SID
        // reach the child through here and set its own state.
        switch (state) {
            case MsgID: {
                msgId.onStart(data, attr);
                break;
            }
            case Dst: {
                dst.onStart(data, attr);
                break;
            }
            case Src: {
                src.onStart(data, attr);
                break;

            }
            case VIA: {
                via.onStart(data, attr);
                break;

            }
        }
    }

    public AddressMessage getDst() {
        return dst;
    }

    public IdMessage getMsgId() {
        return msgId;
    }

    public AddressMessage getSrc() {
        return src;
    }

    public void setDst(AddressMessage dst) {
        this.dst = dst;
    }

    public void setMsgId(IdMessage msgId) {
        this.msgId = msgId;
    }

    public void setPty(Long pty) {
        this.pty = pty;
    }

    public void setSrc(AddressMessage src) {
        this.src = src;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.Hdr);
        // msgId is dereferenced without a check, so toString needs a MsgID to have been parsed or
        // set beforehand; Dst and Src are always written.
        XmlWriter.appendNode(buffer, XmlWriter.Tag.MsgID, msgId.toString());
        if ( pty != null ) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.PTY, pty.toString());
        }
        XmlWriter.appendNode(buffer, XmlWriter.Tag.Dst, dst.toString());
        XmlWriter.appendNode(buffer, XmlWriter.Tag.Src, src.toString());
        if (via != null ) {
            XmlWriter.appendNode(buffer, XmlWriter.Tag.VIA, via.toString());
        }
        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Hdr);

        return buffer.toString();
    }
}
