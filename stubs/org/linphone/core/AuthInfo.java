// Stand-in for the Linphone SDK class org.linphone.core.AuthInfo (not served): the credentials of one SIP user.
package org.linphone.core;

public class AuthInfo {
    final String username;

    AuthInfo(String username) {
        this.username = username;
    }
}
