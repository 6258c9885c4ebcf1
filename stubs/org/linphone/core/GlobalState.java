// Stand-in for the Linphone SDK enum org.linphone.core.GlobalState (not served).
package org.linphone.core;

public enum GlobalState { Off, Startup, On, Shutdown }
