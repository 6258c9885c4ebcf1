/*
 * Parses and writes the SID and PID pair of a message id. onStart marks whichever child opens,
 * onData stores that child's text as a string, and onEnd clears the mark when either closes.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * node that represents an id
 */
public class IdMessage extends MessageNode {

    String sid;
    String pid;

    XmlWriter.Tag state = XmlWriter.Tag.NONE;

    public IdMessage() {
        // Both fields default to empty strings so the no-argument form still writes SID and PID;
        // the two-argument constructor stores whatever it is given, null included.
        sid = "";
        pid = "";
    }

    public IdMessage(String s, String p) {
        setSid(s);
        setPid(p);
    }

    @Override
    public void onData(String data, int depth) {
        switch (state) {
            case SID: {
                setSid(data);
                break;
            }
            case PID: {
                setPid(data);
                break;
            }
        }
    }

    @Override
    public void onEnd(String data) {

        if (data.equals(XmlWriter.Tag.SID.toString()) ||
                data.equals(XmlWriter.Tag.PID.toString())) {
            state = XmlWriter.Tag.NONE;
        }

    }

    @Override
    public void onStart(String data, HashMap attr) {
        if (state.equals(XmlWriter.Tag.NONE)) {
            if (data.equals(XmlWriter.Tag.SID.toString())) {
                state = XmlWriter.Tag.SID;
            }
            if (data.equals(XmlWriter.Tag.PID.toString())) {
                state = XmlWriter.Tag.PID;
            }
        }

    }

    public String getPid() {
        return pid;
    }

    public String getSid() {
        return sid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Both elements are always written, SID first and with no wrapper; HeaderMessage supplies
        // the MsgID element around them.
        XmlWriter.appendElement(buffer, XmlWriter.Tag.SID, sid);
        XmlWriter.appendElement(buffer, XmlWriter.Tag.PID, pid);

        return buffer.toString();
    }

}
