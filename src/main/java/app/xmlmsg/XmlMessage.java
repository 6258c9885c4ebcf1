/*
 * Top-level document node: routes parser events to a header child or a command child and writes
 * the whole document with the declaration and the OWNxml root. While idle, a Hdr or Cmd start
 * creates a fresh child and selects it. Later events go to that child until its own end tag
 * arrives. toString writes the declaration, then the root with its two namespace attributes, then
 * the header and command if present.
 */
package app.xmlmsg;

import java.util.HashMap;

public class XmlMessage extends MessageNode {

    private HeaderMessage header = null;
    private CommandMessage command = null;
    XmlWriter.Tag state = XmlWriter.Tag.NONE;

    @Override
    public void onData(String text, int length) {
        switch (state) {
            case Hdr:
                header.onData(text, length);
                break;
            case Cmd:
                command.onData(text, length);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnd(String str) {
        // The state is cleared before dispatch, so the Hdr and Cmd end tags themselves are not
        // forwarded to the header or command.
        if (str.equals(XmlWriter.Tag.Hdr.toString()) || str.equals(XmlWriter.Tag.Cmd.toString())) {
            state = XmlWriter.Tag.NONE;
        }

        switch (state) {
            case Hdr:
                header.onEnd(str);
                break;
            case Cmd:
                command.onEnd(str);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(String str, HashMap hashMap) {
        if (state == XmlWriter.Tag.NONE) {
            if (str.equals(XmlWriter.Tag.Hdr.toString())) {
                state = XmlWriter.Tag.Hdr;
                header = new HeaderMessage();
                header.onStart(str, hashMap);
            } else if (str.equals(XmlWriter.Tag.Cmd.toString())) {
                state = XmlWriter.Tag.Cmd;
                command = new CommandMessage();
                command.onStart(str, hashMap);
            }
        }
        switch (state) {
            case Hdr:
                header.onStart(str, hashMap);
                break;
            case Cmd:
                command.onStart(str, hashMap);
                break;
            default:
                break;
        }
    }

    public CommandMessage getCommand() {
        return command;
    }

    /**
     * Returns the tag reported by the command body, or NONE when there is no command or its body
     * is null.
     */
    public XmlWriter.Tag getCommandTag(){
    	if (command != null && command.getBody() != null) {
    		return command.getBody().getTag();
    	} else {
    		return XmlWriter.Tag.NONE;
    	}
    }

    public HeaderMessage getHeader() {
        return header;
    }

    /**
     * The setters replace children for output and leave the parsing state unchanged.
     */
    public void setCommand(CommandMessage command) {
        this.command = command;
    }

    public void setHeader(HeaderMessage header) {
        this.header = header;
    }


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        XmlWriter.appendRaw(buffer, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.OWNxml);
        XmlWriter.appendAttribute(buffer, XmlWriter.Tag.xmlns.toString(), "http://www.ixralin.it/xopen/v1");
        XmlWriter.appendAttribute(buffer, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        XmlWriter.closeOpenTag(buffer);

        // The header is written before the command whichever was parsed first. A null child is
        // left out, so a message with neither child is only the declaration and an empty root.
        if (header != null) {
            XmlWriter.appendRaw(buffer, header.toString());
        }

        if (command != null) {
            XmlWriter.appendRaw(buffer, command.toString());
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.OWNxml);

        return buffer.toString();
    }
}
