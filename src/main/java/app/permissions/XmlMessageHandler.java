/*
 * Builds one XmlMessage per OWNxml element from SAX-style callbacks and holds the connection that
 * receives the results. An OWNxml start tag creates a fresh message. Later start tags, end tags
 * and non-blank text are forwarded to it through onStart, onEnd and onData. Events that arrive
 * while no message exists are dropped. Subclasses drive the callbacks and take or clear the result
 * through getMessage and setMessage.
 */
package app.permissions;

import java.util.HashMap;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import app.log.GraylogClient;
import app.xmlmsg.XmlMessage;
import app.xmlmsg.XmlWriter;

// --------------------------------------------------------------------------
public abstract class XmlMessageHandler extends DefaultHandler {

    private BtConnection owner = null;
    private XmlMessage message = null;

    //----------------------------------------------------------------
    public XmlMessageHandler(BtConnection parent) {
        GraylogClient.info("BTXOpenTask", "Public constructor");
        setOwner(parent);
    }

    //----------------------------------------------------------------
    public  BtConnection getOwner() { return owner; }
    //----------------------------------------------------------------
    public  XmlMessage getMessage() { return message; }
    //----------------------------------------------------------------
    public  void setOwner(BtConnection aOwner) { this.owner = aOwner; }

    public void setMessage(XmlMessage msg) { message = msg; }
    //----------------------------------------------------------------
    @Override
    public void startDocument() { };
    //----------------------------------------------------------------
    public void startElement(String namespaceURI, String localName, String qName, HashMap atts) {
        // A second OWNxml start while a message is still held logs an error, and the partial
        // message is replaced.
        if (localName.equals(XmlWriter.Tag.OWNxml.toString())) {
            if (message != null) {
                GraylogClient.error("BTXOpenTask", "Parser Error, receive start document before the end document, Reset xopenmsg");
            }

            message = new XmlMessage();
        } else {
            if (message != null) message.onStart(qName, atts);
        }
    }


    @Override
    public void characters(char[] ch, int start, int length) {
      // Trimming drops the whitespace between tags. onData gets the trimmed text together with the
      // original length.
      String s = new String(ch, start, length).trim();

      if (!s.isEmpty() && message != null) {
        message.onData(s, length);
      }
    }
    //----------------------------------------------------------------
    @Override
    public void endDocument() {
        // Throws away any message still being built.
        message = null;
    }
    //----------------------------------------------------------------
    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        // The OWNxml end tag is not passed to the message; the caller detects completion itself.
        if (!localName.equals(XmlWriter.Tag.OWNxml.toString())) {
            if (message != null) message.onEnd(qName);
        }
    }

    //----------------------------------------------------------------
    @Override
    public void error (SAXParseException exception) {

    }
}
