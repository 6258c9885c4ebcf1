// Stand-in for the Linphone SDK class org.linphone.core.CallListenerStub (not served).
package org.linphone.core;

public class CallListenerStub implements CallListener {
}
