// Stand-in for the Linphone SDK type org.linphone.core.ParticipantImdnState (not served); only named in listener signatures.
package org.linphone.core;

public interface ParticipantImdnState {
}
