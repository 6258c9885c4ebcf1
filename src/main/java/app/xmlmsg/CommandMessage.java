/*
 * Parses and writes a Cmd element holding a single body of one of six kinds. While the state is
 * NONE, a start tag named ACK, NACK, WMsg, RWMsg, CWMsg or OWNMsg creates the matching BodyPart,
 * tags it with setState and makes it the target. From then on every start, text and end event goes
 * to that body until its own closing tag resets the state. Ntf and Dsc attributes become the
 * notify flag and description, which toString writes as Cmd attributes ahead of the body's text.
 */
package app.xmlmsg;

import app.log.GraylogClient;
import java.util.HashMap;

/**
 * Command node wrapping one body part (ACK, NACK, WMsg, RWMsg, CWMsg or OWNMsg).
 */
public class CommandMessage extends MessageNode {

    XmlWriter.Tag state = XmlWriter.Tag.NONE;
    Boolean notify = null;
    String description = null;
    BodyPart body = null;

    public CommandMessage() {
        super();
        state = XmlWriter.Tag.NONE;
        notify = null;
        description = null;
        body = null;
    }

    @Override
    public void onData(String data, int depth) {
        switch (state) {
            case ACK:
            case NACK:
            case RWMsg:
            case WMsg:
            case OWNMsg:
            case CWMsg:
                body.onData(data, depth);
                break;
            default:
                // Text arriving while no body is open is only logged at debug level and otherwise
                // dropped.
                GraylogClient.debug("BTXOpenBody", "" + data);
                break;
        }
    }

    @Override
    public void onEnd(String data) {

        switch (state) {
            case ACK:
            case NACK:
            case RWMsg:
            case WMsg:
            case OWNMsg:
            case CWMsg:
                // The body receives its own closing tag before the state reset below clears it.
                body.onEnd(data);
                break;
        }

        if (data.equals(XmlWriter.Tag.ACK.toString()) ||
                data.equals(XmlWriter.Tag.NACK.toString()) ||
                data.equals(XmlWriter.Tag.WMsg.toString()) ||
                data.equals(XmlWriter.Tag.OWNMsg.toString()) ||
                data.equals(XmlWriter.Tag.RWMsg.toString()) ||
                data.equals(XmlWriter.Tag.CWMsg.toString())
                ) {
            state = XmlWriter.Tag.NONE;
        }
    }

    @Override
    public void onStart(String data, HashMap attr) {
        super.onStart(data, attr);

        if (state.equals(XmlWriter.Tag.NONE)) {

            // Attributes are read from any start tag that arrives while no body is open, including
            // the body's opening tag, so a later tag overwrites an earlier value.
            if (attr.containsKey(XmlWriter.Tag.Ntf.toString())) {
                // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" give
                // false.
                setNotify(Boolean.valueOf((String) attr.get(XmlWriter.Tag.Ntf.toString())));
            }

            if (attr.containsKey(XmlWriter.Tag.Dsc.toString())) {
                setDescription((String) attr.get(XmlWriter.Tag.Dsc.toString()));
            }

            if (data.equals(XmlWriter.Tag.ACK.toString())) {
                state = XmlWriter.Tag.ACK;
                body = new AckMessage();
                body.setState(XmlWriter.Tag.ACK);
            } else if (data.equals(XmlWriter.Tag.NACK.toString())) {
                state = XmlWriter.Tag.NACK;
                body = new NackMessage();
                body.setState(XmlWriter.Tag.NACK);
            } else if (data.equals(XmlWriter.Tag.WMsg.toString())) {
                state = XmlWriter.Tag.WMsg;
                body = new WriteMessage();
                body.setState(XmlWriter.Tag.WMsg);
            } else if (data.equals(XmlWriter.Tag.RWMsg.toString())) {
                state = XmlWriter.Tag.RWMsg;
                body = new ReadWriteMessage();
                body.setState(XmlWriter.Tag.RWMsg);
            } else if (data.equals(XmlWriter.Tag.CWMsg.toString())) {
                state = XmlWriter.Tag.CWMsg;
                body = new DigestMessage();
                body.setState(XmlWriter.Tag.CWMsg);
            } else if (data.equals(XmlWriter.Tag.OWNMsg.toString())) {
                state = XmlWriter.Tag.OWNMsg;
                body = new OwnMessage();
                body.setState(XmlWriter.Tag.OWNMsg);
            }
        }

        // This also runs right after a body is created, so the new body sees its own opening tag;
        // OwnMessage reads its Profile attribute that way.
        if (!state.equals(XmlWriter.Tag.NONE)) {
            body.onStart(data, attr);
        }
    }

    public BodyPart getBody() {
        return body;
    }

    public void setBody(BodyPart body) {
        this.body = body;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNotify(Boolean notify) {
        this.notify = notify;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.Cmd);
        if (notify != null) {
            XmlWriter.appendAttribute(buffer, XmlWriter.Tag.Ntf.toString(), notify.toString());
        }
        if (description != null) {
            XmlWriter.appendAttribute(buffer, XmlWriter.Tag.Dsc.toString(), description);
        }
        XmlWriter.closeOpenTag(buffer);
        // Without a body the result is an empty Cmd element carrying only the attributes that are
        // set.
        if (body != null) {
            XmlWriter.appendRaw(buffer, body.toString());
        }
        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Cmd);
        return buffer.toString();
    }
}
