/*
 * Parses and writes an RWMsg body with three optional children: PwdRes held as a Long, and Digest
 * and Random held as strings. onStart records which child opens while none is open. onData stores
 * that child's text in its field, and onEnd returns to NONE when any of the three closes.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * RWMsg body with password result, digest and random value.
 */
public class ReadWriteMessage extends BodyPart {

    Long pwdRes = null;
    private String digest;
    private String random;

    /**
     * Names the child whose text is expected; it is separate from the inherited state, which
     * CommandMessage sets to RWMsg.
     */
    XmlWriter.Tag childState = XmlWriter.Tag.NONE;

    public ReadWriteMessage() {
        super();
        pwdRes = null;
        digest = null;
        random = null;
        childState = XmlWriter.Tag.NONE;

    }

    @Override
    public void onData(String data, int depth) {
        switch (childState) {
            case PwdRes:
                // Parsed with Long.parseLong, so "0" gives 0 and "-3" gives -3, while empty or
                // non-numeric text throws NumberFormatException.
                setPwdRes(Long.parseLong(data));
                break;
            case Digest:
                setDigest(data);
                break;
            case Random:
                setRandom(data);
                break;
        }
    }

    @Override
    public void onEnd(String data) {

        // Only these three closing tags reset the state; other closing tags inside the body leave
        // it as it is.
        if (data.equals(XmlWriter.Tag.PwdRes.toString())) {
            childState = XmlWriter.Tag.NONE;
        } else if (data.equals(XmlWriter.Tag.Digest.toString())) {
            childState = XmlWriter.Tag.NONE;
        } else if (data.equals(XmlWriter.Tag.Random.toString())) {
            childState = XmlWriter.Tag.NONE;
        }


    }

    @Override
    public void onStart(String data, HashMap attr) {
        if (childState.equals(XmlWriter.Tag.NONE)) {
            if (data.equals(XmlWriter.Tag.PwdRes.toString())) {
                childState = XmlWriter.Tag.PwdRes;
            } else if (data.equals(XmlWriter.Tag.Digest.toString())) {
                childState = XmlWriter.Tag.Digest;
            } else if (data.equals(XmlWriter.Tag.Random.toString())) {
                childState = XmlWriter.Tag.Random;
            }
        }

    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setPwdRes(Long pwdRes) {
        this.pwdRes = pwdRes;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.RWMsg);

        // Each child is written only when its field is set, so a freshly built instance gives an
        // empty RWMsg element.
        if (pwdRes != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.PwdRes, pwdRes.toString());
        }
        if (digest != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.Digest, digest.toString());
        }
        if (random != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.Random, random.toString());
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.RWMsg);
        return buffer.toString();
    }
}
