// Stand-in for the Linphone SDK enum org.linphone.core.RegistrationState (not served).
package org.linphone.core;

public enum RegistrationState {
    None, Progress, Ok, Cleared, Failed;

    public static RegistrationState fromInt(int value) {
        return values()[value];
    }

    public int toInt() {
        return ordinal();
    }
}
