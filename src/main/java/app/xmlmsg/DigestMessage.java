/*
 * Parses and writes a CWMsg body whose only child is Digest. onStart marks Digest open, onData
 * stores its text as the digest, and onEnd closes it again.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * CWMsg body carrying a digest.
 */
public class DigestMessage extends BodyPart {

    private String digest;

    /**
     * Tracks the open child; the inherited state instead names this body's kind and is set to
     * CWMsg by CommandMessage.
     */
    XmlWriter.Tag childState = XmlWriter.Tag.NONE;

    public DigestMessage() {
        super();
        digest = null;
        childState = XmlWriter.Tag.NONE;
    }

    @Override
    public void onData(String data, int depth) {
        switch (childState) {
            case Digest:
                setDigest(data);
                break;
        }
    }

    @Override
    public void onEnd(String data) {
        if (data.equals(XmlWriter.Tag.Digest.toString())) {
            childState = XmlWriter.Tag.NONE;
        }

    }

    @Override
    public void onStart(String data, HashMap attr) {
        // Start tags are ignored while Digest is open, so nested tags cannot change the state.
        if (childState.equals(XmlWriter.Tag.NONE)) {

            if (data.equals(XmlWriter.Tag.Digest.toString())) {
                childState = XmlWriter.Tag.Digest;
            }

        }
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.CWMsg);
        // Without a digest the output is an empty CWMsg element.
        if (digest != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.Digest, digest.toString());
        }
        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.CWMsg);
        return buffer.toString();
    }

}
