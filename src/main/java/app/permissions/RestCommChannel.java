/*
 * Sends requests over REST through the shared request manager and relays the replies. connect
 * registers this object as a listener on the manager and points the shared server config at the
 * given URL and port. send hands a Request to the manager and returns its id. The manager later
 * calls onResponse or onError, and their mapped results go out through notifyData and
 * notifyResult. disconnect removes the listener registration again.
 */
package app.permissions;

import app.rest.RequestListener;
import app.rest.RestRequestManager;
import api.ServerConfig;
import ixralin.btcommlib.domain.restclient.btwebportal.WebPortalResponseMapper;
import ixralin.btcommlib.domain.restclient.request.Request;
import ixralin.btcommlib.domain.restclient.request.Response;

import java.util.ArrayList;

public class RestCommChannel extends AbstractCommChannel implements RequestListener {

    public RestCommChannel(){
        this.type = ChanType.Rest;
    }

    @Override
    public CommResult connect(ChanParams params) {

        CommResult result = new CommResult(ChanType.Rest);

        RestRequestManager.getInstance().addListener(this);



        // PORT must be a decimal integer string, or parseInt throws NumberFormatException after
        // the listener has already been registered.
        ServerConfig.getInstance().setServer( params.get("URL"), Integer.parseInt( params.get("PORT")));
        String token = params.get("TOKEN");
        // Only a non-empty TOKEN replaces the auth token, so an empty one keeps whatever token was
        // set before.
        if ( token.length() > 0 ){
            ServerConfig.getInstance().setAuthToken( token );
        }


        // This result never carries an error code, because failures here surface only as
        // exceptions.
        return result;
    }

    @Override
    public void disconnect() {
        // Clean up the registration
        RestRequestManager.getInstance().removeListener(this);
    }

    @Override
    public CommResult invoke(Object object, ArrayList args) {
        throw new NoSuchMethodError();
    }


    @Override
    public void onError(int tag, Request request, int nError, Response errorResponse) {

        // The mapper runs only when there is an error body, so a null errorResponse reaches the
        // result unchanged.
        if( errorResponse != null ){
            errorResponse = WebPortalResponseMapper.getInstance().mapResponse( tag, request, errorResponse );
        }

        CommResult comm = new CommResult( ChanType.Rest, String.valueOf(tag),  CommResult.errorFromCode( nError ), errorResponse);
        notifyResult(comm);
    }

    @Override
    public void onResponse(int tag, Request request, Response response) {
        WebPortalResponseMapper api = WebPortalResponseMapper.getInstance();

        Response newResponse = api.mapResponse( tag, request, response );

        notifyData(newResponse);

    }

    @Override
    public CommResult send(Object object) {
        CommResult out;

        // Execute the request
        try {
            // A non-Request object makes this cast throw ClassCastException, which the catch turns
            // into e_RestExcpetion like any other execution failure.
            int requestId = RestRequestManager.getInstance().executeRequest( (Request) object );
            out = new CommResult( ChanType.Rest, String.valueOf( requestId ));
        }
        catch (Exception e) {
            out = new CommResult( ChanType.Rest, CommResult.ErrorCode.e_RestExcpetion );
        }

        return out;
    }
}
