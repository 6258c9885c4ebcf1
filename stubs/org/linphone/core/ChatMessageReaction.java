// Stand-in for the Linphone SDK type org.linphone.core.ChatMessageReaction (not served); only named in listener signatures.
package org.linphone.core;

public interface ChatMessageReaction {
}
