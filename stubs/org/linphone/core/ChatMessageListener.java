// Stand-in for the Linphone SDK interface org.linphone.core.ChatMessageListener (not served); all callbacks default to doing nothing.
package org.linphone.core;

/**
 * Callbacks default to empty bodies here; in Linphone they are abstract, and only
 * ChatMessageListenerStub supplies empty ones.
 */
public interface ChatMessageListener {
    default void onMsgStateChanged(ChatMessage message, ChatMessage.State state) {}
    default void onEphemeralMessageDeleted(ChatMessage message) {}
    default void onEphemeralMessageTimerStarted(ChatMessage message) {}
    default void onFileTransferProgressIndication(ChatMessage message, Content content, int offset, int total) {}
    default void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer) {}
    default Buffer onFileTransferSend(ChatMessage message, Content content, int offset, int size) { return null; }
    default void onFileTransferSendChunk(ChatMessage message, Content content, int offset, int size, Buffer buffer) {}
    default void onNewMessageReaction(ChatMessage message, ChatMessageReaction reaction) {}
    default void onParticipantImdnStateChanged(ChatMessage message, ParticipantImdnState state) {}
    default void onReactionRemoved(ChatMessage message, Address address) {}
}
