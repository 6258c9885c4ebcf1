// Stand-in for the Linphone SDK class org.linphone.core.ChatMessage (not served): a SIP MESSAGE; a sent one is delivered while the account is registered.
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatMessage {
    public enum State { Idle, InProgress, Delivered, NotDelivered }

    private final ChatRoom room;
    private final String text;
    private final List<ChatMessageListener> listeners = new CopyOnWriteArrayList<>();

    ChatMessage(ChatRoom room, String text) {
        this.room = room;
        this.text = text;
    }

    public void addListener(ChatMessageListener listener) {
        listeners.add(listener);
    }

    public String getTextContent() {
        return text;
    }

    public void send() {
        Core core = room.core;
        core.post(() -> setState(State.InProgress));
        core.post(() -> {
            // Delivery depends only on registration at send time, with no network round trip as in
            // Linphone.
            setState(core.isRegistered() ? State.Delivered : State.NotDelivered);
            core.fire(l -> l.onMessageSent(core, room, this));
        });
    }

    private void setState(State state) {
        for (ChatMessageListener listener : listeners) {
            listener.onMsgStateChanged(this, state);
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
