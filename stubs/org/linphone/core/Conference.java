// Stand-in for the Linphone SDK type org.linphone.core.Conference (not served); only named in listener signatures.
package org.linphone.core;

public interface Conference {
    enum State { None }
}
