/*
 * Parses and rebuilds one Params element: its attributes, its optional text and an optional nested
 * ConfFileData child, which it creates and feeds with parser events. A state field routes each
 * start, data and end event. In Params state the text is kept, and in ConfFileData state events go
 * to the child. The matching end tag returns the state to NONE. toString writes the attributes,
 * then the child's markup, then the text as CDATA.
 */
package app.xmlmsg;

import java.util.HashMap;
import java.util.Iterator;

public class ParamElement extends MessageNode {
    /**
     * On parsing, this map is replaced by the map that comes with the start tag. When the element
     * is built in code, putAttribute fills it directly.
     */
    HashMap attributes = null;
    ConfFileElement confFile = null;

    XmlWriter.Tag state = XmlWriter.Tag.NONE;
    private String text = null;

    public ParamElement() {
        attributes = new HashMap();
    }

    @Override
    public void onData(String data, int len) {
        // Text is taken only in Params state, and each data call replaces the earlier text rather
        // than adding to it.
        if (state.equals(XmlWriter.Tag.ConfFileData)) {
            confFile.onData(data, len);
        }

        if(state.equals(XmlWriter.Tag.Params)) {
            text = data;
        }
    }

    @Override
    public void onEnd(String str) {
        switch(state) {
            case ConfFileData:
                confFile.onEnd(str);
                break;
        }
        // This check runs after forwarding, so the child also receives its own ConfFileData end
        // tag.
        if(str.equals(XmlWriter.Tag.ConfFileData.toString()) || str.equals(XmlWriter.Tag.Params.toString())) {
            state = XmlWriter.Tag.NONE;
        }
    }

    @Override
    public void onStart(String str, HashMap hashMap) {
        if(state.equals(XmlWriter.Tag.NONE)) {
            attributes = hashMap;
            if(str.equals(XmlWriter.Tag.ConfFileData.toString())) {
                state = XmlWriter.Tag.ConfFileData;
                confFile = new ConfFileElement();
            }
            if(str.equals(XmlWriter.Tag.Params.toString())) {
                state = XmlWriter.Tag.Params;
            }
        } else if(state.equals(XmlWriter.Tag.Params) && str.equals(XmlWriter.Tag.ConfFileData.toString())) {
            state = XmlWriter.Tag.ConfFileData;
            confFile = new ConfFileElement();
        }

        // The start tag that selected the child is forwarded as well, so the child sees its own
        // opening tag and its attributes.
        switch(state) {
            case ConfFileData:
                confFile.onStart(str, hashMap);
                break;
        }
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getText() {
        return text;
    }

    public String getAttribute(String key) {
        return (String) attributes.get(key);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendTagOpen(buffer, XmlWriter.Tag.Params);

        // HashMap iteration order is unspecified, so the attributes can come out in a different
        // order from the input.
        Iterator iter = attributes.keySet().iterator();
        while (iter.hasNext()) {
            String k = (String) iter.next();
            XmlWriter.appendAttribute(buffer, k, (String) attributes.get(k));
        }

        XmlWriter.closeOpenTag(buffer);

        if(confFile != null) {
            XmlWriter.appendRaw(buffer, confFile.toString());
        }

        if(text != null) {
            XmlWriter.appendCdata(buffer, text);
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Params);
        return buffer.toString();
    }
}
