// Stand-in for the Linphone SDK type org.linphone.core.Friend (not served); only named in listener signatures.
package org.linphone.core;

public interface Friend {
}
