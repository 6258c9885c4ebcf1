// Stand-in for the Linphone SDK enum org.linphone.core.StreamType (not served).
package org.linphone.core;

public enum StreamType { Audio, Video }
