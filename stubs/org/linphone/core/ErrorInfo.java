// Stand-in for the Linphone SDK class org.linphone.core.ErrorInfo (not served): why a call ended or failed.
package org.linphone.core;

public class ErrorInfo {
    private final Reason reason;
    private final int protocolCode;
    private final String phrase;

    ErrorInfo(Reason reason, int protocolCode, String phrase) {
        this.reason = reason;
        this.protocolCode = protocolCode;
        this.phrase = phrase;
    }

    public String getPhrase() {
        return phrase;
    }

    public int getProtocolCode() {
        return protocolCode;
    }

    public Reason getReason() {
        return reason;
    }
}
