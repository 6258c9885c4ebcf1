// Stand-in for the Linphone SDK class org.linphone.core.CoreListenerStub (not served).
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
}
