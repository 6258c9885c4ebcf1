/*
 * Holds the outcome of one HttpClient2.execute call: a code that is either the HTTP status or an
 * error code, a short name, the response headers and the body text.
 */
package app.http;

import android.os.Bundle;
import android.text.TextUtils;

import okhttp3.Headers;

public class HttpResult {
    private int code = 0;
    private Bundle headers = null;
    private String name = "";
    private String message = null;


    public HttpResult(int codeIn) {
        this.code = codeIn;
        this.name = "";
        this.headers = new Bundle();
    }

    /**
     * Headers are stored by name in a Bundle, so a repeated header name keeps only its last value;
     * null or empty headers add nothing.
     */
    public void addHeaders(Headers okHeaders) {
        if (okHeaders != null && okHeaders.size() != 0) {
            for (int i = 0; i < okHeaders.size(); i++) {
                this.headers.putString(okHeaders.name(i), okHeaders.value(i));
            }
        }
    }


    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public void setMessage(String message2) {
        this.message = message2;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        // Writes name[code] and appends the message only when it is non-empty, e.g. OK[200]: {} or
        // OK[204] alone.
        stringbuilder.append(this.name + "[" + this.code + "]");
        if (!TextUtils.isEmpty(this.message)) {
            stringbuilder.append(": " + this.message);
        }
        return stringbuilder.toString();
    }
}
