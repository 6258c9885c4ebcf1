/*
 * Where the link target sits; SocketLinkManager chooses a channel from it.
 */
package app.sip;

public enum LinkLocation {
	None,
	Indoor,
	Outdoor	
}
