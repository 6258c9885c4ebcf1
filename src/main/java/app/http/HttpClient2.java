/*
 * Runs one blocking HTTP call through OkHttp for each HttpRequest and turns the outcome into an
 * HttpResult. execute builds an OkHttp request from the request's method, URL, body and parameter
 * map, sending the map as headers. It then gets a client from createClient, whose interceptor
 * times the exchange and reads a password-masked copy of the body text, and reads the response
 * body as text through readStream. Any Exception is folded into an HttpResult whose code comes
 * from matching exception class names against CommResult error codes. getInstance hands out one
 * shared instance.
 */
package app.http;

import android.os.Handler;

import app.permissions.CommResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class HttpClient2 {
    private Handler handler = new Handler();
    /**
     * Created by getInstance on its first call and returned on every later call.
     */
    private static HttpClient2 instance;

    private HttpClient2() {
    }

    public static HttpClient2 getInstance() {
        if (instance == null)
            instance = new HttpClient2();

        return instance;
    }

    /**
     * Builds a new client on each call, with a 10 second connect timeout and the interceptor
     * below. If building throws, it returns null; newCall in execute then throws a
     * NullPointerException, whose text matches none of the names checked there, so the result code
     * stays 1.
     */
    private OkHttpClient createClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout((long) 10000, TimeUnit.MILLISECONDS);
            addInterceptor(builder);
            return builder.build();
        } catch (Exception e) {
            new StringBuilder().append("Got Exception while creating HttpClient: ").append(e);
            e.printStackTrace();
            return null;
        }
    }

    private void addInterceptor(OkHttpClient.Builder builder) {
        // This is an application interceptor, so it sees each call's request once before it is
        // sent and the final response after it.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // Start time in nanoseconds. The difference after proceed, divided by 1,000,000,
                // gives milliseconds: 2,500,000 ns formats as 2.5ms.
                long t1 = System.nanoTime();
                String.format(">> REQ SEND %s on %s%n%s", new Object[]{request.url(), chain.connection(), request.headers()});
                try {
                    // the library calls below declare no checked exceptions; this keeps the IOException catch legal
                    if (false) {
                        throw (IOException) null;
                    }
                    // The body is written from a rebuilt copy into a separate Buffer, and the
                    // request passed to proceed below is the original object.
                    Request copy = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    // Only bodies with a positive length are read; OkHttp reports -1 for an
                    // unknown length, so unknown and zero lengths skip this step.
                    if (copy.body() != null && copy.body().contentLength() > 0) {
                        copy.body().writeTo(buffer);
                        String body = buffer.readUtf8();
                        new StringBuilder().append("REQ BODY: ").append(maskPasswords(body));
                    }
                } catch (IOException ex) {

                }
                // A failure while reading the body above is swallowed, so the request is still
                // sent.
                Response response = chain.proceed(request);
                long t2 = System.nanoTime();
                String.format("<< REQ RESP for %s in %.1fms%n%s", new Object[]{response.request().url(), Double.valueOf(((double) (t2 - t1)) / 1000000.0d), response.headers()});
                return response;
            }
        });
    }

    /**
     * Replaces the JSON string value of the keys pwd, PswOpen and SipPassword with XXX. The
     * pattern accepts backslash escapes inside the value, so {"pwd":"a\"b"} becomes {"pwd":"XXX"}.
     * It only matches when the key, colon and opening quote have no whitespace between them.
     */
    public static String maskPasswords(String body) {
        return body.replaceAll("\"pwd\":\"(?:[^\"\\\\]|\\\\.)*\"", "\"pwd\":\"XXX\"").replaceAll("\"PswOpen\":\"(?:[^\"\\\\]|\\\\.)*\"", "\"PswOpen\":\"XXX\"").replaceAll("\"SipPassword\":\"(?:[^\"\\\\]|\\\\.)*\"", "\"SipPassword\":\"XXX\"");
    }

    /**
     * Reads the whole stream as text in the platform default charset. readLine drops line
     * terminators, so lines are joined with nothing between them: "a\nb" yields "ab". The stream
     * is closed on every path, and any Exception makes the result null.
     */
    private String readStream(InputStream input) {
        InputStream stream = null;
        try {
            stream = input;
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            String sb2 = sb.toString();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    return sb2;
                }
            }
            return sb2;
        } catch (Exception e2) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e3) {
                    return null;
                }
            }
            return null;
        } catch (Throwable th) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e4) {
                    throw th;
                }
            }
            throw th;
        }
    }

    /**
     * Blocks the calling thread until the response body has been read in full. Exceptions thrown
     * inside do not escape; they are returned as an error HttpResult.
     */
    public HttpResult execute(HttpRequest params) {
        // Code kept when an exception matches none of the names in the catch block. For example,
        // an IllegalArgumentException from HttpUrl.get on a malformed URL, or from the default
        // branch, stays 1.
        int statusCode = 1;
        HttpResult result = null;
        try {
            Map<String, String> paramsMap = params.getParams();
            String urlString = params.getUrl();
            HttpUrl url = HttpUrl.get(urlString);
            Request.Builder builder = new Request.Builder().url(url);
            // Every branch sends the parameter map as request headers in its insertion order. Only
            // PUT and POST attach the request body.
            switch (params.getMethod()) {
                case GET:
                    for (String key : paramsMap.keySet()) {
                        builder.addHeader(key, (String) paramsMap.get(key));
                    }
                    builder.get();
                    break;
                case PUT:
                    for (String key2 : paramsMap.keySet()) {
                        builder.addHeader(key2, (String) paramsMap.get(key2));
                    }
                    builder.put(params.getBody());
                    break;
                case POST:
                    for (String key22 : paramsMap.keySet()) {
                        builder.addHeader(key22, (String) paramsMap.get(key22));
                    }
                    builder.post(params.getBody());
                    break;
                case DELETE:
                    for (String key222 : paramsMap.keySet()) {
                        builder.addHeader(key222, (String) paramsMap.get(key222));
                    }
                    builder.delete();
                    break;
                default:
                    throw new IllegalArgumentException("Request Method unknown: " + params.getMethod() + " to: " + params.getUrl());
            }
            OkHttpClient client = createClient();
            Response rp = client.newCall(builder.build()).execute();
            int responseCode = rp.code();
            String msg = rp.message();
            // Any HTTP status, including 4xx and 5xx, is stored as is; only exceptions produce the
            // error codes below.
            result = new HttpResult(rp.code());
            result.addHeaders(rp.headers());
            result.setName(msg);
            if (rp.body() != null) { // Content
                ResponseBody body = rp.body();
                new StringBuilder().append("RESPONSE LEN: ").append(body.contentLength()).append("  CONTENT ").append(body.contentType());
                InputStream input = body.byteStream();
                // The whole body text becomes the message; it is null if readStream failed.
                result.setMessage(readStream(input));
                input.close();
            }
            new StringBuilder().append("RESPONSE CODE ").append(responseCode).append(" BODY --> ").append(result.getMessage() == null ? null : maskPasswords(result.getMessage()));
        } catch (Exception e) {
            // map well-known connection failures to error codes
            if (e.toString().contains("HttpHostConnectException") || e.toString().contains("UnknownHostException") || e.toString().contains("SocketTimeoutException") || e.toString().contains("ConnectTimeoutException")) {
                // Matching is on the text of e.toString(), which begins with the exception's class
                // name, so any java.net.UnknownHostException yields e_NetworkError. The checks run
                // in order and the first match wins.
                statusCode = CommResult.ErrorCode.e_NetworkError.getCode();
            } else if (e.toString().contains("CertificateNotYetValidException") || e.toString().contains("CertificateExpiredException")) {
                statusCode = CommResult.ErrorCode.e_SslDateTimeError.getCode();
            } else if (e.toString().contains("SSLHandshakeException")) {
                statusCode = CommResult.ErrorCode.e_SslHandShakeError.getCode();
            } else if (e.toString().contains("NoHttpResponseException")) {
                statusCode = CommResult.ErrorCode.e_ServiceUnavailable.getCode();
            }
            new StringBuilder().append("Got Exception thus result code is: ").append(statusCode);
            // The error result replaces any partial one and keeps only the code and the
            // exception's localized message as its name, with no headers or body text.
            result = new HttpResult(statusCode);
            result.setName(e.getLocalizedMessage());
        }
        return result;
    }
}
