/*
 * Response carrying a file as Base64 text in the payload field. The constructor stores any
 * auth_token header in the ServerConfig singleton, and getFile decodes the payload into an
 * in-memory stream after logging the attachment name and MD5 headers.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import app.log.GraylogClient;

public class C3xTLSResponse extends BaseResponse {

    public C3xTLSResponse(String requestId, Response r) {
        super(requestId, r);

        String new_auth_token = r.getHeaders().getString("auth_token");
        if (new_auth_token != null) {
            GraylogClient.debug("MHTTLSResponse", "New auth_token received");
            ServerConfig.getInstance().setAuthToken(new_auth_token);
        }
    }


    public InputStream getFile() {
        String sourcePayload;
        // Any failure while reading the headers or the payload inside this block turns into a null
        // result for the caller.
        try {

            GraylogClient.info("MHTTLSResponse", "File name: " + getHeaders().getString("X-AttachmentName") + ", md5sum: " + getHeaders().getString("X-AttachmentMD5"));
            sourcePayload = getData().getString("payload");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Decoding sits outside the try, so an exception thrown by Base64.decode reaches the
        // caller instead of becoming null.
        byte[] decodedPayload = android.util.Base64.decode(sourcePayload.getBytes(), android.util.Base64.DEFAULT);
        GraylogClient.info("MHTTLSResponse", "file size:" + decodedPayload.length);
        InputStream ins = new ByteArrayInputStream(decodedPayload);

        return ins;
    }
}
