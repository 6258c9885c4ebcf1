/*
 * Helpers for decoding HTTP bodies by the charset named in Content-Type, and for joining tokens
 * with a delimiter.
 */
package app.auth;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

abstract class HttpUtils {

    public static String getCharset(Map headers) {
        String contentType = (String) headers.get("Content-Type");

        if (contentType != null) {
            String[] values = contentType.split(";");
            // Starts at 1 to skip the media type, so "application/json; charset=ISO-8859-1" yields
            // "ISO-8859-1". The key match is exact and case-sensitive.
            for (int i = 1; i < values.length; ++i) {
                String value = values[i].trim();

                String[] p = value.split("=");
                if (p.length == 2 && p[0].equals("charset")) {
                    return p[1];
                }
            }
        }

        return "UTF-8";
    }

    public static String decodeBody(byte[] body, Map headers) {
        // A null body decodes to an empty string.
        if (body == null) {
            return "";
        }
        try {
            return new String(body, getCharset(headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to UTF-8.
            try {
                return new String(body, "UTF-8");
            } catch (Exception e1) {
                return "";
            }
        }
    }

    /**
     * Elements are appended through their toString; an empty iterable gives an empty string.
     */
    public static String join(CharSequence delimiter, Iterable tokens) {
        final StringBuilder sb = new StringBuilder();
        Iterator it = tokens.iterator();
        if (it.hasNext()) {
            sb.append(it.next());
            while (it.hasNext()) {
                sb.append(delimiter);
                sb.append(it.next());
            }
        }
        return sb.toString();
    }
}
