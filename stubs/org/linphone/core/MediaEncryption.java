// Stand-in for the Linphone SDK enum org.linphone.core.MediaEncryption (not served).
package org.linphone.core;

public enum MediaEncryption {
    None, SRTP, ZRTP, DTLS;

    public static MediaEncryption fromInt(int value) {
        return values()[value];
    }
}
