// Stand-in for the Linphone SDK interface org.linphone.core.CallListener (not served).
package org.linphone.core;

public interface CallListener {
    default void onNextVideoFrameDecoded(Call call) {}
}
