/*
 * Passes parser events for a Payload to one child element at a time and rebuilds the Payload
 * markup from whichever children exist. While idle, a start tag naming a known child creates a
 * fresh child of that type, replacing any earlier one, and switches the state to it. All later
 * start, data and end events go to that child until its own end tag returns the state to NONE.
 * toString writes the children in a fixed order, so the output order does not depend on the order
 * in which they were parsed or set.
 */
package app.xmlmsg;

import java.util.HashMap;

public class PayloadElement extends MessageNode {
    /**
     * Names the child that is receiving events. NONE means no child is open, and the next
     * recognised start tag selects one.
     */
    private XmlWriter.Tag state = XmlWriter.Tag.NONE;
    private ActionElement action = null;
    private AddressElement address = null;
    private EventElement event = null;
    private ParamListElement paramList = null;
    private ResponseMessage response = null;
    private ResultListElement resultList = null;
    private SeqIdElement seqId = null;
    private ServiceElement service = null;

    @Override
    public void onData(String str, int length) {
        // Only the open child receives text; text that arrives while idle is dropped.
        switch (state) {
            case Action:
                action.onData(str, length);
                break;
            case Address:
                address.onData(str, length);
                break;
            case Event:
                event.onData(str, length);
                break;
            case ParamList:
                paramList.onData(str, length);
                break;
            case Response:
                response.onData(str, length);
                break;
            case ResultList:
                resultList.onData(str, length);
                break;
            case SeqID:
                seqId.onData(str, length);
                break;
            case Service:
                service.onData(str, length);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnd(String str) {
        // Forwarding comes before the reset below, so each child also sees its own closing tag.
        switch (state) {
            case Action:
                action.onEnd(str);
                break;
            case Address:
                address.onEnd(str);
                break;
            case Event:
                event.onEnd(str);
                break;
            case ParamList:
                paramList.onEnd(str);
                break;
            case Response:
                response.onEnd(str);
                break;
            case ResultList:
                resultList.onEnd(str);
                break;
            case SeqID:
                seqId.onEnd(str);
                break;
            case Service:
                service.onEnd(str);
                break;
            default:
                break;
        }

        // Matching is by name only, so an end tag with any of these eight names returns the state
        // to NONE whichever child is open.
        if (str.equals(XmlWriter.Tag.Service.toString()) ||
             str.equals(XmlWriter.Tag.SeqID.toString()) ||
              str.equals(XmlWriter.Tag.Address.toString()) ||
               str.equals(XmlWriter.Tag.Action.toString()) ||
                str.equals(XmlWriter.Tag.Response.toString()) ||
                 str.equals(XmlWriter.Tag.Event.toString()) ||
                  str.equals(XmlWriter.Tag.ResultList.toString()) ||
                   str.equals(XmlWriter.Tag.ParamList.toString())) {
            state = XmlWriter.Tag.NONE;
        }
    }

    @Override
    public void onStart(String str, HashMap hashMap) {
        // While idle, a start tag that matches no child name leaves the state at NONE and is not
        // forwarded anywhere.
        if (state == XmlWriter.Tag.NONE) {
            if (str.equals(XmlWriter.Tag.Service.toString())) {
                // A second Service start, after the first has closed, replaces the earlier
                // ServiceElement, so only the last element of each type is kept.
                service = new ServiceElement();
                state = XmlWriter.Tag.Service;
            } else if (str.equals(XmlWriter.Tag.SeqID.toString())) {
                seqId = new SeqIdElement();
                state = XmlWriter.Tag.SeqID;
            } else if (str.equals(XmlWriter.Tag.Address.toString())) {
                address = new AddressElement();
                state = XmlWriter.Tag.Address;
            } else if (str.equals(XmlWriter.Tag.Action.toString())) {
                action = new ActionElement();
                state = XmlWriter.Tag.Action;
            } else if (str.equals(XmlWriter.Tag.Response.toString())) {
                response = new ResponseMessage();
                state = XmlWriter.Tag.Response;
            } else if (str.equals(XmlWriter.Tag.Event.toString())) {
                event = new EventElement();
                state = XmlWriter.Tag.Event;
            } else if (str.equals(XmlWriter.Tag.ResultList.toString())) {
                resultList = new ResultListElement();
                state = XmlWriter.Tag.ResultList;
            } else if (str.equals(XmlWriter.Tag.ParamList.toString())) {
                paramList = new ParamListElement();
                state = XmlWriter.Tag.ParamList;
            }
        }

        // The same start tag that chose the child is forwarded here, so the child reads its
        // attributes from it. For example, a SeqID start with ID="5" reaches the new SeqIdElement
        // and sets its id to 5.
        switch (state) {
            case Action:
                action.onStart(str, hashMap);
                break;
            case Address:
                address.onStart(str, hashMap);
                break;
            case Event:
                event.onStart(str, hashMap);
                break;
            case ParamList:
                paramList.onStart(str, hashMap);
                break;
            case Response:
                response.onStart(str, hashMap);
                break;
            case ResultList:
                resultList.onStart(str, hashMap);
                break;
            case SeqID:
                seqId.onStart(str, hashMap);
                break;
            case Service:
                service.onStart(str, hashMap);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until a Response has been parsed.
     */
    public ResponseMessage getResponse() {
        return response;
    }

    public ResultListElement getResultList() {
        return resultList;
    }

    public SeqIdElement getSeqId() {
        return seqId;
    }

    /**
     * The setters replace a child for output and do not change the parsing state.
     */
    public void setAction(ActionElement element) {
        action = element;
    }

    public void setAddress(AddressElement element) {
        address = element;
    }

    public void setParamList(ParamListElement element) {
        paramList = element;
    }

    public void setSeqId(SeqIdElement element) {
        seqId = element;
    }

    public void setService(ServiceElement serviceElement) {
        service = serviceElement;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // The order is Service, SeqID, Address, Action, Response, Event, ParamList, ResultList.
        // Null children are skipped, so an empty payload is written as <Payload></Payload>.
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.Payload);

        if (service != null) XmlWriter.appendRaw(buffer, service.toString());
        if (seqId != null) XmlWriter.appendRaw(buffer, seqId.toString());
        if (address != null) XmlWriter.appendRaw(buffer, address.toString());
        if (action != null) XmlWriter.appendRaw(buffer, action.toString());
        if (response != null) XmlWriter.appendRaw(buffer, response.toString());
        if (event != null) XmlWriter.appendRaw(buffer, event.toString());
        if (paramList != null) XmlWriter.appendRaw(buffer, paramList.toString());
        if (resultList != null) XmlWriter.appendRaw(buffer, resultList.toString());

        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.Payload);

        return buffer.toString();
    }
}
