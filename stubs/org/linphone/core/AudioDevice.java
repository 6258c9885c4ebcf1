// Stand-in for the Linphone SDK class org.linphone.core.AudioDevice (not served): an audio input or output of the core.
package org.linphone.core;

public class AudioDevice {
    public enum Type { Microphone, Earpiece, Speaker }

    private final Type type;

    AudioDevice(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
