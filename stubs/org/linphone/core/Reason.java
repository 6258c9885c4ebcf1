// Stand-in for the Linphone SDK enum org.linphone.core.Reason (not served).
package org.linphone.core;

public enum Reason { None, NoResponse, Declined, Busy }
