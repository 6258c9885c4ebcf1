// Stand-in for the Linphone SDK class org.linphone.core.CallStats (not served): bandwidths of one stream (kbit/s); no loss or lateness is simulated.
package org.linphone.core;

public class CallStats {
    private final StreamType type;
    private final float upload;
    private final float download;

    CallStats(StreamType type, float upload, float download) {
        this.type = type;
        this.upload = upload;
        this.download = download;
    }

    public float getUploadBandwidth() {
        return upload;
    }

    public float getDownloadBandwidth() {
        return download;
    }

    public int getEstimatedDownloadBandwidth() {
        return (int) download;
    }

    public long getLatePacketsCumulativeNumber() { return 0; }

    public float getLocalLateRate() { return 0; }

    public float getLocalLossRate() { return 0; }

    public float getSenderLossRate() { return 0; }

    public float getReceiverLossRate() { return 0; }

    public float getRoundTripDelay() { return 0; }

    public StreamType getType() {
        return type;
    }
}
