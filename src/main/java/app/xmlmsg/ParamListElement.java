/*
 * Collects Params elements. Each Params start seen while idle appends a new ParamElement and makes
 * it current. Every event up to the matching Params end then goes to that element. toString wraps
 * each element's markup, in list order, in a ParamList element.
 */
package app.xmlmsg;

import java.util.ArrayList;
import java.util.HashMap;

public class ParamListElement extends MessageNode {
    /**
     * Position of the element being parsed; it is -1 until the first Params start.
     */
    private int index = -1;
    private ArrayList<ParamElement> params;

    private XmlWriter.Tag state = XmlWriter.Tag.NONE;

    public ParamListElement() {
        params = new ArrayList<>();
    }

    @Override
    public void onEnd(String str) {
        switch (state) {
            case Params:
                // The end tag is forwarded before the state check below, so the current
                // ParamElement also receives its own Params end tag.
                params.get(index).onEnd(str);
                break;
        }
        if (str.equals(XmlWriter.Tag.Params.toString())) {
            state = XmlWriter.Tag.NONE;
        }
    }

    @Override
    public void onData(String data, int len) {
        switch (state) {
            case Params:
                params.get(index).onData(data, len);
                break;
        }
    }

    @Override
    public void onStart(String str, HashMap hashMap) {
        if (state == XmlWriter.Tag.NONE) {
            if (str.equals(XmlWriter.Tag.Params.toString())) {
                ParamElement element = new ParamElement();
                params.add(element);
                state = XmlWriter.Tag.Params;
                index = params.indexOf(element);
            }
        }

        switch (state) {
            case Params:
                if (params.get(index) != null) {
                    // The opening Params tag is forwarded too, so the new element takes its
                    // attributes from it.
                    params.get(index).onStart(str, hashMap);
                }
                break;
        }
    }

    /**
     * Adds a prebuilt element for output without changing index or state.
     */
    public void addParam(ParamElement element) {
        params.add(element);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.ParamList);

        for(ParamElement param : params) {
            if(param != null) {
                XmlWriter.appendRaw(buffer, param.toString());
            }
        }

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.ParamList);
        return buffer.toString();
    }
}
