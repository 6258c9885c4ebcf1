/*
 * Collects result entries as ParamElements, routing events the same way as the param list. A
 * Params start while idle appends a new entry and makes it current, and events go to that entry
 * until the Params end. toString wraps the entries in a ResultList element.
 */
package app.xmlmsg;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultListElement extends MessageNode {
    private int index = -1;
    private ArrayList<ParamElement> results;

    private XmlWriter.Tag state = XmlWriter.Tag.NONE;

    public ResultListElement() {
        results = new ArrayList<>();
    }

    @Override
    public void onData(String str, int length) {
        switch (state) {
            case Params:
                // Text reaches only the open entry and is ignored between entries.
                results.get(index).onData(str, length);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnd(String str) {
        switch (state) {
            case Params:
                results.get(index).onEnd(str);
                break;
            default:
                break;
        }

        // This runs after forwarding, so the entry receives its own end tag first.
        if (str.equals(XmlWriter.Tag.Params.toString())) {
            state = XmlWriter.Tag.NONE;
        }
    }

    @Override
    public void onStart(String str, HashMap hashMap) {
        if (state == XmlWriter.Tag.NONE) {
            if (str.equals(XmlWriter.Tag.Params.toString())) {
                ParamElement element = new ParamElement();
                results.add(element);
                state = XmlWriter.Tag.Params;
                index = results.indexOf(element);
            }
        }

        switch (state) {
            case Params:
                if(results.get(index) != null) {
                    results.get(index).onStart(str, hashMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for an index at or beyond the size, e.g. getParam(3) when there are two
     * entries. A negative index still reaches ArrayList.get, which throws
     * IndexOutOfBoundsException.
     */
    public ParamElement getParam(int index) {
        return results.size() > index ? results.get(index) : null;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter what toString writes.
     */
    public ArrayList getParams() {
        return results;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.ResultList);

        for(ParamElement param : results) {
            if(param != null) {
                XmlWriter.appendRaw(buffer, param.toString());
            }
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.ResultList);
        return buffer.toString();

    }

}
