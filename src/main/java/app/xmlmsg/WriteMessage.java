/*
 * Parses and writes a WMsg body with a password operation, an auth mode and a random value.
 * onStart records which of PwdOp, AuthMode or Random opens while no child is open. onData stores
 * its text, parsing the first two with Long.parseLong, and onEnd returns to NONE when any of them
 * closes.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * WMsg body with password operation, auth mode and random value.
 */
public class WriteMessage extends BodyPart {

    Long pwdOp = null;
    /**
     * Defaults to 0 rather than null, so toString writes an AuthMode element of 0 even when the
     * input had none; only setAuthMode(null) removes it.
     */
    Long authMode = 0L;
    String random = null;

    XmlWriter.Tag childState = XmlWriter.Tag.NONE;

    public WriteMessage() {
        super();
        pwdOp = null;
        authMode = 0L;
        random = null;
        childState = XmlWriter.Tag.NONE;

    }

    @Override
    public void onData(String data, int depth) {
        switch (childState) {
            case PwdOp:
                // "3" gives 3, while empty, padded or non-numeric text throws
                // NumberFormatException from the callback.
                setPwdOp(Long.parseLong(data));
                break;
            case AuthMode:
                setAuthMode(Long.parseLong(data));
                break;
            case Random:
                setRandom(data);
                break;
        }
    }

    @Override
    public void onEnd(String data) {

        if (data.equals(XmlWriter.Tag.PwdOp.toString())) {
            childState = XmlWriter.Tag.NONE;
        } else if (data.equals(XmlWriter.Tag.AuthMode.toString())) {
            childState = XmlWriter.Tag.NONE;
        } else if (data.equals(XmlWriter.Tag.Random.toString())) {
            childState = XmlWriter.Tag.NONE;
        }


    }

    @Override
    public void onStart(String data, HashMap attr) {
        // The else-if chain picks at most one child per start tag, and none while a child is still
        // open.
        if (childState.equals(XmlWriter.Tag.NONE)) {
            if (data.equals(XmlWriter.Tag.PwdOp.toString())) {
                childState = XmlWriter.Tag.PwdOp;
            } else if (data.equals(XmlWriter.Tag.AuthMode.toString())) {
                childState = XmlWriter.Tag.AuthMode;
            } else if (data.equals(XmlWriter.Tag.Random.toString())) {
                childState = XmlWriter.Tag.Random;
            }
        }

    }

    public Long getAuthMode() {
        return authMode;
    }

    public Long getPwdOp() {
        return pwdOp;
    }

    public String getRandom() {
        return random;
    }

    public void setAuthMode(Long authMode) {
        this.authMode = authMode;
    }

    public void setPwdOp(Long pwdOp) {
        this.pwdOp = pwdOp;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.WMsg);

        // PwdOp and Random appear only when set, and the children are written in the order PwdOp,
        // AuthMode, Random.
        if (pwdOp != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.PwdOp, pwdOp.toString());
        }
        if (authMode != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.AuthMode, authMode.toString());
        }
        if (random != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.Random, random.toString());
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.WMsg);
        return buffer.toString();
    }

}
