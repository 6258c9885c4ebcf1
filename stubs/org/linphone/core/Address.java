// Stand-in for the Linphone SDK class org.linphone.core.Address (not served): a parsed SIP address such as "Name" <sip:user@domain:port;params>.
package org.linphone.core;

public class Address {
    private final String text;
    private final String uri;
    private final String username;
    private final String domain;

    Address(String text) {
        this.text = text;
        // Splits the text without validation, so input that Linphone's parser rejects still yields
        // an Address here, or throws StringIndexOutOfBoundsException.
        uri = text.contains("<") ? text.substring(text.indexOf('<') + 1, text.indexOf('>')) : text;
        String hostPart = uri.replaceFirst("^sips?:", "").split(";")[0];
        int at = hostPart.indexOf('@');
        username = at < 0 ? null : hostPart.substring(0, at);
        domain = hostPart.substring(at + 1).split(":")[0];
    }

    public String asString() {
        return text;
    }

    public String asStringUriOnly() {
        return uri;
    }

    public String getDomain() {
        return domain;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return text;
    }
}
