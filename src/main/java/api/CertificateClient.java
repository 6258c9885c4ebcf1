/*
 * Builds the POST request that submits a certificate signing request, using the host, port and
 * token that BaseApiClient captured.
 */
package api;

import ixralin.btcommlib.domain.restclient.request.Request;

import app.rest.HttpMethod;

public class CertificateClient extends BaseApiClient{

    public CertificateClient() {
        super();
    }

    public Request signCertificate(CertificateRequest certificateRequest) {
        Request request = new Request(this.host + ":" + port + "/eliot/users/cert/signcert", Endpoint.TLS.toString(), HttpMethod.POST);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        // The payload is CertificateRequest.toJson(), which is an empty string if building the
        // JSON failed.
        request.addParam("payload", certificateRequest.toJson());

        return request;
    }
}
