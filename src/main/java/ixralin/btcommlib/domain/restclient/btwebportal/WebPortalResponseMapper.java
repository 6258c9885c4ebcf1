/*
 * Picks a response class by the request's endpoint and builds it from the tag, as text, plus the
 * raw reply. The mapper holds no state, so one shared instance serves every caller.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import api.Endpoint;
import ixralin.btcommlib.domain.restclient.request.Request;
import ixralin.btcommlib.domain.restclient.request.Response;

/**
 * Wraps a raw portal reply in the response class of the request's endpoint, tagged with the
 * request id.
 */
public class WebPortalResponseMapper {

    /**
     * Created when the class loads; getInstance always hands back this same object.
     */
    private static final WebPortalResponseMapper INSTANCE = new WebPortalResponseMapper();

    public static WebPortalResponseMapper getInstance() {
        return INSTANCE;
    }

    public Response mapResponse(int tag, Request request, Response response) {
        // The integer tag becomes the id as decimal text, so tag 17 gives "17".
        String id = String.valueOf(tag);
        // The endpoint string must equal an Endpoint constant name exactly, case included;
        // otherwise valueOf throws before any case is tried.
        switch (Endpoint.valueOf(request.getEndpoint())) {
            case Sign:
                return new SignResponse(id, response);
            case User:
                return new UserResponse(id, response);
            case Plant:
                return new PlantsResponse(id, response);
            case Gw:
                return new MhPlayGwResponse(id, response);
            case Invitation:
            case UserInvitation:
            case UserInvitations:
                return new InvitationResponse(id, response);
            case PushNotification:
                return new PushNotificationResponse(id, response);
            case EmailNotification:
                return new EmailNotificationResponse(id, response);
            case OpenMsg:
                return new OpenCmdResponse(id, response);
            case SipUser:
                return new C3xSipUserResponse(id, response);
            case TLS:
                return new C3xTLSResponse(id, response);
            case EliotFederation:
                return new EliotFederationResponse(id, response);
            // Endpoints with no case of their own get the plain base response.
            default:
                return new BaseResponse(id, response);
        }
    }
}
