// Stand-in for the Linphone SDK enum org.linphone.core.MediaDirection (not served).
package org.linphone.core;

public enum MediaDirection { Invalid, Inactive, SendOnly, RecvOnly, SendRecv }
