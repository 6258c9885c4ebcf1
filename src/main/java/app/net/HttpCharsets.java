/*
 * Picks a charset from the Content-Type header and decodes response bytes with it, falling back to
 * UTF-8.
 */
package app.net;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class HttpCharsets {
    public static String getCharset(Map map) {
        String str = (String) map.get("Content-Type");
        if (str != null) {
            // Example: "text/html; charset=ISO-8859-1" splits into two parts; the loop skips the
            // media type at index 0 and returns ISO-8859-1 from the second part.
            String[] split = str.split(";");
            int i = 1;
            while (i < split.length) {
                String[] split2 = split[i].trim().split("=");
                // The key match is case-sensitive, and a part like charset=a=b splits into three
                // pieces and is skipped.
                if (split2.length != 2 || !split2[0].equals("charset")) {
                    i++;
                } else {
                    return split2[1];
                }
            }
        }
        return "UTF-8";
    }

    public static String decodeBody(byte[] bArr, Map map) {
        String str;
        if (bArr == null) {
            // A null body gives an empty string rather than an exception.
            return "";
        }
        try {
            str = new String(bArr, getCharset(map));
        } catch (UnsupportedEncodingException unused) {
            try {
                return new String(bArr, "UTF-8");
            } catch (Exception unused2) {
                return "";
            }
        }
        return str;
    }
}
