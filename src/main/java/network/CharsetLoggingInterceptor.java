/*
 * Sits in a call chain: it takes the request from the chain, reads its URL, headers and body,
 * sends it on, and then reads the response's URL, status, headers and body before returning the
 * response unchanged. A non-empty body is decoded with the charset named in Content-Type when one
 * is found. Entries named Authorization are skipped when header values are read in either
 * direction.
 */
package network;

import app.http2.CallFactory;
import app.http2.HttpRequest;
import app.http2.HttpResponse2;
import app.log.AppLog;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@linkplain CallFactory} which intercepts httpClient communication and walks over
 * the request and response headers and bodies.
 */
public class CharsetLoggingInterceptor implements CallFactory {

    /**
     * Group 2 lazily takes everything after the first "charset=" up to the end of the input. For
     * "text/html; charset=iso-8859-1" that gives "iso-8859-1".
     */
    private static final Pattern CHARSET_PATTERN = Pattern.compile("(charset=)(.*?)(\\z)");

    private String extractCharset(Map headers) {

        if (headers == null) {
            return null;
        }

        // Content-Type: text/html; charset=iso-8859-1
        String contentType = (String) headers.get("Content-Type");

        if (contentType != null) {
            Matcher matcher = CHARSET_PATTERN.matcher(contentType);
            if (matcher.find()) {
                return matcher.group(2);
            }
        }

        return null;
    }


    @Override
    public HttpResponse2 newCall(CallBuilder chain) {
        // The request has to come from the chain before attachRequest. Whatever object is passed
        // there is what gets sent.
        HttpRequest request = chain.buildRequest();

        System.nanoTime();

        byte[] requestBody = request.getBody();
        request.getUrl();
        Map requestHeaders = request.getHeaders();
        if (requestHeaders != null) {
            Set<Map.Entry<String, String>> entries = requestHeaders.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // The name comparison is exact and case-sensitive.
                if (!entry.getKey().equals("Authorization")) {
                    entry.getValue();
                }
            }
        }
        // A null or zero-length body skips the charset lookup entirely.
        if (requestBody != null && requestBody.length > 0) {
            String charset = extractCharset(requestHeaders);
            if (charset != null) {
                try {
                    // Charset.forName throws for an unknown or malformed name. On the request side
                    // that exception is swallowed.
                    new String(requestBody, Charset.forName(charset));
                } catch (Exception ex) {
                    // in case the charset is not supported
                }
            }
        }

        // Sends the request and blocks until the chain returns a response, so both nanoTime reads
        // bracket the call.
        HttpResponse2 response = chain.attachRequest(request);

        System.nanoTime();

        byte[] body = response.getBody();
        response.getRequest().getUrl();
        response.getStatusCode();
        Map responseHeaders = response.getHeaders();
        if (responseHeaders != null) {
            Set<Map.Entry<String, String>> entries = responseHeaders.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                if (!entry.getKey().equals("Authorization")) {
                    entry.getValue();
                }
            }
        }

        if (body != null && body.length > 0) {
            // The charset is looked up again from the response's own headers, which may differ
            // from the request's.
            String charset = extractCharset(response.getHeaders());
            if (charset != null) {
                try {
                    new String(body, Charset.forName(charset));
                } catch (Exception ex) {
                    // in case the charset is not supported
                    AppLog.error(ex);
                }
            }
        }

        return response;
    }
}
