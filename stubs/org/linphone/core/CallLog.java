// Stand-in for the Linphone SDK class org.linphone.core.CallLog (not served): the record of one call.
package org.linphone.core;

public class CallLog {
    private final Call call;
    /**
     * This is a random UUID, not the SIP Call-ID that Linphone returns.
     */
    private final String callId = java.util.UUID.randomUUID().toString();

    CallLog(Call call) {
        this.call = call;
    }

    public String getCallId() {
        return callId;
    }

    public float getQuality() {
        return call.getCurrentQuality();
    }

    public boolean isVideoEnabled() {
        return call.getCurrentParams().isVideoEnabled();
    }

    public String toStr() {
        return "Call " + callId + " with " + call.getRemoteAddress().asString() + "\nDuration " + call.getDuration()
                + "\nEncryption " + call.getCurrentParams().getMediaEncryption() + "\nLast state " + call.getState() + "\n";
    }
}
