/*
 * Runs one REST call described by a wrapped Request over HTTPS and turns the reply into a
 * Response. send picks the HTTP method from the request's verb and copies every header onto it.
 * For POST and PUT it sends the first parameter's value as the raw body; for GET it encodes every
 * parameter into the query string. It then hands the request to execute, which builds a new client
 * through HttpsClientBuilder for each call. execute copies the status, reason and headers into the
 * Response and stores the body under "payload", read fully by readAll and turned into text by
 * readPayload. Bodies are logged only after maskPasswords has run, and any throwable leaves
 * through rethrowUnchecked unwrapped.
 */
package net.jalvovia;

import android.util.Base64;

import ixralin.btcommlib.domain.restclient.request.Request;
import ixralin.btcommlib.domain.restclient.request.Response;

import api.ServerConfig;
import api.Endpoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

import app.log.GraylogClient;

public class RestClientApiHelper {
    private final String tag = "RestClientApiHelper";

    private Request request;
    /**
     * Overwritten by each execute call; they hold the status of the most recent reply.
     */
    private int statusCode;
    private String reasonPhrase;
    private ArrayList<NameValuePair> headers;
    private ArrayList<NameValuePair> params;

    /**
     * Constructor
     * This class execute rest calls over https
     *
     * @param req request to wrap
     */
    public RestClientApiHelper(Request req) {
        this.request = req;
        // List references are taken once here and read by send.
        this.params = req.getParams();
        this.headers = req.getHeaders();
    }


    /**
     * Read stream content as string
     *
     * @param instream stream to read
     * @return content of stream, Base64 encoded for TLS requests
     */
    private String readPayload(InputStream instream) throws IOException {
        byte[] buffer = null;
        buffer = readAll(instream);

        // TLS endpoint bodies are encoded as Base64 with no padding or line breaks, so a 4-byte
        // body gives 6 characters instead of 8 ending in "==".
        if (request.getEndpoint().equals(Endpoint.TLS.toString()))
            return new String(Base64.encode(buffer, 0, buffer.length, Base64.NO_PADDING | Base64.NO_WRAP));
        else
            return new String(buffer, 0, buffer.length);

    }


    /**
     * Execute Http call
     *
     * @param method HttpGet, HttpPost, HttpDelete, HttpPut
     * @param debugMsg request URL
     * @return Response
     */

    private Response execute(HttpUriRequest method, String debugMsg) {
        try {
            HttpClient client;
            // A new client and connection manager is built for each call; a null from createClient
            // makes client.execute throw NullPointerException, which is passed on like any other
            // failure.
            client = HttpsClientBuilder.createClient(ServerConfig.getPort());
            Response res = new Response();
            HttpResponse response = client.execute(method);
            statusCode = response.getStatusLine().getStatusCode();
            reasonPhrase = response.getStatusLine().getReasonPhrase();
            res.setHeaders(response.getAllHeaders());
            res.setStatusCode(statusCode);
            res.setReasonPhrase(reasonPhrase);
            GraylogClient.verbose(tag,"Response is   " + reasonPhrase);
            GraylogClient.verbose(tag,"RESPONSE CODE " + statusCode);
            GraylogClient.verbose(tag,"Request verb " + method.getMethod());
            // Get hold of the response entity
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                GraylogClient.debug(tag,"RESPONSE LEN: " + entity.getContentLength()
                        + "  IS CHUNKED " + entity.isChunked());
                InputStream inputstream = entity.getContent();
                // readAll has already closed the stream, so the close below repeats it.
                res.putData("payload", readPayload(inputstream));
                //closing input stream
                inputstream.close();
            }
            // The logged body goes through maskPasswords first, so password fields appear as XXX.
            GraylogClient.info(tag,"RESPONSE CODE " + statusCode + " BODY --> " + maskPasswords(String.valueOf(res.getData().getString("payload"))));
            return res;
        } catch (Throwable t) {
            // The caught throwable is thrown again unchanged, checked IOExceptions included.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Get response content as raw byte array
     *
     * @param content stream to read
     * @return bytes read before the end of the stream
     * @throws IOException when the stream breaks before its end
     */
    private byte[] readAll(InputStream content) throws IOException {
        // The buffer starts at 128 bytes and doubles whenever it fills. For a 300-byte body it
        // grows to 256 and then to 512, a 44-byte read brings currLen to 300, the next read
        // returns -1, and 300 bytes are copied out.
        byte buffer[] = new byte[128];
        int readLen = 0;
        int currLen = 0;
        try {
            do {
                // read returns -1 at end of stream; the requested length is never 0, because the
                // buffer grows as soon as it fills.
                readLen = content.read(buffer, currLen, (buffer.length - currLen));
                if (readLen > 0)
                    currLen += readLen;
                if (currLen == buffer.length) {
                    byte tmpDest[] = new byte[buffer.length * 2];
                    System.arraycopy(buffer, 0, tmpDest, 0, buffer.length);
                    buffer = tmpDest;
                }
            } while (readLen > 0);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The stream is closed in every case, and a failed close is only printed, so it does
            // not replace the result or the original read exception.
            try {
                content.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        // Trims the result to exactly the bytes read.
        byte payload[] = new byte[currLen];
        System.arraycopy(buffer, 0, payload, 0, currLen);
        return payload;
    }

    private String maskPasswords(String msg) {
        // mask PWD
        String patPwd = "\"pwd\":\".*?[^\\\\\"]\"";

        String patPswOpen = "\"PswOpen\":\".*?[^\\\\\"]\"";
        String patSipPwd = "\"SipPassword\":\".*?[^\\\\\"]\"";
        String patOldPwd = "\"Password\":\".*?[^\\\\\"]\"";
        String tmp = msg.replaceAll(patPwd, "\"pwd\":\"XXX\"");
        tmp = tmp.replaceAll(patPswOpen, "\"PswOpen\":\"XXX\"");
        tmp = tmp.replaceAll(patSipPwd, "\"SipPassword\":\"XXX\"");
        tmp = tmp.replaceAll(patOldPwd, "\"Password\":\"XXX\"");

        return tmp;

    }


    /**
     * Start HTTP send based on the request
     *
     * @return Response object
     * @throws Throwable on errors
     */
    public Response send() {
        try {
            GraylogClient.verbose(tag,"VERB: " + request.getVerb());
            GraylogClient.verbose(tag,"URL: " + request.getUrl());

            // A null verb makes the switch throw NullPointerException, which leaves through the
            // catch below.
            switch (request.getVerb()) {
                case POST: {
                    HttpPost post = new HttpPost(request.getUrl());
                    for (NameValuePair nvp : headers) {
                        post.addHeader(nvp.getName(), nvp.getValue());
                    }
                    if (!params.isEmpty()) {
                        GraylogClient.info(tag,"REST message");
                        GraylogClient.info(tag,maskPasswords(params.get(0).getValue()));
                        // Only the first parameter's value becomes the body, encoded with the
                        // platform default charset.
                        post.setEntity(new ByteArrayEntity(params.get(0).getValue().getBytes()));
                    }
                    GraylogClient.info(tag,"REQUEST POST to : " + request.getUrl());
                    return execute(post, request.getUrl());
                }
                case GET: {
                    String combinedParams = "";
                    // The first pair follows "?" and later pairs are prefixed with "&", because
                    // the length passes 1 only after the first pair is added. Pairs a=1 and b="x
                    // y" give "?a=1&b=x+y"; only values are URL-encoded, not names.
                    if (!params.isEmpty()) {
                        combinedParams += "?";
                        for (NameValuePair p : params) {
                            String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
                            if (combinedParams.length() > 1) {
                                combinedParams += "&" + paramString;
                            } else {
                                combinedParams += paramString;
                            }
                        }
                    }
                    GraylogClient.info(tag,"REQUEST GET to : " + request.getUrl() + combinedParams);
                    HttpGet get = new HttpGet(request.getUrl() + combinedParams);
                    for (NameValuePair h : headers) {
                        get.addHeader(h.getName(), h.getValue());
                        // Header names are logged but values are hidden, since headers may carry
                        // credentials.
                        GraylogClient.debug(tag,h.getName() + ": XXX");
                    }
                    return execute(get, request.getUrl());
                }
                case PUT: {
                    HttpPut put = new HttpPut(request.getUrl());
                    for (NameValuePair h : headers) {
                        put.addHeader(h.getName(), h.getValue());
                    }
                    if (!params.isEmpty()) {
                        GraylogClient.info(tag,"REST message");
                        GraylogClient.info(tag,maskPasswords(params.get(0).getValue()));
                        put.setEntity(new ByteArrayEntity(params.get(0).getValue().getBytes()));
                    }
                    GraylogClient.info(tag,"REQUEST PUT to : " + request.getUrl());
                    return execute(put, request.getUrl());
                }
                case DELETE: {
                    GraylogClient.info(tag,"REQUEST DELETE to : " + request.getUrl());
                    HttpDelete delete = new HttpDelete(request.getUrl());
                    for (NameValuePair h : headers) {
                        delete.addHeader(h.getName(), h.getValue());
                    }
                    return execute(delete, request.getUrl());
                }
                default:
                    new ExecutionException(null);
            }
            // Reached only for verbs outside the four cases above, in which case the caller gets
            // null.
            return null;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Callers leave T to inference, which makes it RuntimeException, so checked throwables
        // need no declaration; the cast is erased and the original object is thrown. The
        // RuntimeException return type lets callers write "throw rethrowUnchecked(t)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }


}
