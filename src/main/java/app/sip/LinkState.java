/*
 * Link purpose that SocketLinkManager switches on to choose a channel kind.
 */
package app.sip;

public enum LinkState {
    None,
    Managing,
    Operativing,
    Portal
}
