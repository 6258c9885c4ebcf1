// Stand-in for the Linphone SDK class org.linphone.core.Participant (not served).
package org.linphone.core;

public class Participant {
    private final Address address;

    Participant(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
