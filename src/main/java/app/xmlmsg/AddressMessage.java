/*
 * Parses and writes an address that may carry an IP text element and a SysAddr element. A state
 * field records which of the two is open. IP text is stored directly, while every start, text and
 * end event inside SysAddr is forwarded to a UniAddrElement. The state goes back to NONE when
 * either element closes.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * Address node holding either an IP or a system address.
 */
public class AddressMessage extends MessageNode {

    private String ip;
    private UniAddrElement sysAddr;

    private XmlWriter.Tag state = XmlWriter.Tag.NONE;

    public AddressMessage() {
        sysAddr = null;
        ip = null;
    }

    @Override
    public void onData(String data, int depth) {
        switch (state) {
            case SysAddr: {
                sysAddr.onData(data, depth);
                break;
            }
            case IP: {
                setIp(data);
                break;
            }
        }
    }

    @Override
    public void onEnd(String data) {
        switch (state) {
            case SysAddr: {
                // The SysAddr closing tag is forwarded before the check below resets the state, so
                // the child sees its own end.
                sysAddr.onEnd(data);
                break;
            }
        }

        if (data.equals(XmlWriter.Tag.IP.toString()) ||
                data.equals(XmlWriter.Tag.SysAddr.toString())) {
            state = XmlWriter.Tag.NONE;
        }
    }

    @Override
    public void onStart(String data, HashMap attribs) {
        if (state.equals(XmlWriter.Tag.NONE)) {
            if (data.equals(XmlWriter.Tag.IP.toString())) {
                state = XmlWriter.Tag.IP;
            }
            if (data.equals(XmlWriter.Tag.SysAddr.toString())) {
                state = XmlWriter.Tag.SysAddr;
                // A fresh UniAddrElement replaces any earlier one on each SysAddr start, and the
                // switch below then hands it the SysAddr start tag itself with its attributes.
                sysAddr = new UniAddrElement();
            }
        }

        switch (state) {
            case SysAddr:
                sysAddr.onStart(data, attribs);
                break;
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSysAddr(UniAddrElement addr) {
        this.sysAddr = addr;
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Each part is written only when non-null, so the result holds both, one or neither
        // element, and with neither it is an empty string.
        if (ip != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.IP, getIp());  
        }
        if (sysAddr != null) {
            XmlWriter.appendNode(buffer, XmlWriter.Tag.SysAddr, sysAddr.toString());            
        }
        return buffer.toString();
    }
}
