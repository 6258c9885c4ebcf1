// Stand-in for the Linphone SDK class org.linphone.core.CallParams (not served): the media offered or accepted for a call.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class CallParams {
    /**
     * These defaults are fixed here, whereas Linphone's createCallParams fills new params from the
     * core's settings.
     */
    private MediaDirection audioDirection = MediaDirection.SendRecv;
    private MediaDirection videoDirection = MediaDirection.SendRecv;
    private boolean videoEnabled;
    private boolean lowBandwidth;
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private final Map<String, String> sdpAttributes = new HashMap<>();

    CallParams copy() {
        CallParams copy = new CallParams();
        copy.audioDirection = audioDirection;
        copy.videoDirection = videoDirection;
        copy.videoEnabled = videoEnabled;
        copy.lowBandwidth = lowBandwidth;
        copy.mediaEncryption = mediaEncryption;
        copy.sdpAttributes.putAll(sdpAttributes);
        return copy;
    }

    public void setVideoDirection(MediaDirection direction) {
        videoDirection = direction;
    }

    public void setAudioDirection(MediaDirection direction) {
        audioDirection = direction;
    }

    public MediaDirection getAudioDirection() {
        return audioDirection;
    }

    public MediaDirection getVideoDirection() {
        return videoDirection;
    }

    public void addCustomSdpAttribute(String name, String value) {
        sdpAttributes.put(name, value);
    }

    public String getCustomSdpAttribute(String name) {
        return sdpAttributes.get(name);
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public boolean isLowBandwidthEnabled() {
        return lowBandwidth;
    }

    public void setLowBandwidthEnabled(boolean enabled) {
        lowBandwidth = enabled;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }
}
