/*
 * Extends the connection settings with a second token and a parsed XML response, both kept as
 * plain fields with getters and setters.
 */
package app.permissions;

import app.xmlmsg.XmlMessage;

public class HandshakeResult extends ConnectionSettings {

    private String token2;
    private XmlMessage response;

    public String getToken2() {
        return token2;
    }

    public XmlMessage getResponse() {
        return response;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }

    public void setResponse(XmlMessage response) {
        this.response = response;
    }
}
