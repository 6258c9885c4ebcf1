/*
 * Response whose payload field is handed, as a string, to EliotFederation. The constructor only
 * logs, and each getEliotFederation call builds a new object.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.EliotFederation;

import app.log.GraylogClient;

public class EliotFederationResponse extends BaseResponse {

    protected EliotFederationResponse(String requestId, Response r) {
        super(requestId, r);
        GraylogClient.info("EliotFederationResponse", "EliotFederationResponse");
    }

    public EliotFederation getEliotFederation()
    {
        return new EliotFederation(getData().getString("payload"));
    }
}
