// Stand-in for the Linphone SDK type org.linphone.core.InfoMessage (not served); only named in listener signatures.
package org.linphone.core;

public interface InfoMessage {
}
