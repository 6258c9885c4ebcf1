// Stand-in for the Linphone SDK class org.linphone.core.ChatRoom (not served): a SIP MESSAGE conversation between the local identity and one peer.
package org.linphone.core;

public class ChatRoom {
    public enum State { None, Created, Deleted }

    final Core core;
    private final Participant me;

    ChatRoom(Core core, Address local) {
        this.core = core;
        me = new Participant(local);
    }

    public Participant getMe() {
        return me;
    }

    public ChatMessage createMessage(String text) {
        return new ChatMessage(this, text);
    }
}
