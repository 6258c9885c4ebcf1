/*
 * Response that adds nothing to BaseResponse beyond its request id and the wrapped Response.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

public class OpenCmdResponse extends BaseResponse {

    protected OpenCmdResponse(String requestId, Response r) {
        super(requestId, r);
    }

}
