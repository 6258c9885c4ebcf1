package app.xmlmsg;

import java.util.HashMap;

/**
 * abstract base class to parse subnodes 
 * out of header, body, etc.
 */
public abstract class MessageNode {

    /**
     * Empty defaults let subclasses override only the callbacks they actually use.
     */
    public void onData(String data, int depth) {
        // do nothing
    }

    public void onEnd(String data) {
        // do nothing
    }

    public void onStart(String data, HashMap attribs) {
        // do nothing
    }
}
