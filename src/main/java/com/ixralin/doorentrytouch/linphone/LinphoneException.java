/*
 * Checked exception carrying a call result code; its message is the code in brackets followed by
 * the text, or the bracketed code alone.
 */
package com.ixralin.doorentrytouch.linphone;

public class LinphoneException extends Exception {

    private CallManager.CallResult errorCode;

    public LinphoneException(CallManager.CallResult err, String msg) {
        super("[" + err + "]" + msg);
        errorCode = err;
    }

    public LinphoneException(CallManager.CallResult err) {
        this(err, "");
    }

    public CallManager.CallResult getErrorCode() {
        return errorCode;
    }

}
