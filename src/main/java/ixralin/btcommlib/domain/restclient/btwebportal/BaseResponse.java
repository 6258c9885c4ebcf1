/*
 * Wraps a Response passed to the superclass constructor and adds the request id, which each
 * subclass passes in.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

public class BaseResponse extends Response {
    private String requestId;

    protected BaseResponse(String requestId, Response r)
    {
        super(r);
        this.requestId = requestId;
    }

    public String getRequestId()
    {
        return requestId;
    }
}
