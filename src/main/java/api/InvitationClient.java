/*
 * Builds requests to create, update and delete a plant's invitations and to list the current
 * user's invitations. Plant-scoped URLs take the form
 * host:port/eliot/plants/{plantId}/invitations[/{invitationId}], while the user list uses
 * /eliot/invitations with no plant. Only createInvitation carries a body.
 */
package api;

import ixralin.btcommlib.domain.restclient.request.Request;

import app.log.GraylogClient;
import app.rest.HttpMethod;

import org.json.JSONObject;

public class InvitationClient extends BaseApiClient{
    private final String emailKey = "Email";

    public InvitationClient() {
        super();
    }

    /**
     * The PUT has no body; the invitation is identified only by the two ids in the path, so
     * invitationId 5 and plantId 2 give .../plants/2/invitations/5.
     */
    public Request updateInvitation(long invitationId, long plantId) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/invitations/" + invitationId, Endpoint.Invitation.toString(), HttpMethod.PUT);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        return request;
    }

    /**
     * Takes plantId as a String, while update and delete take longs; both end up concatenated into
     * the same path form.
     */
    public Request createInvitation(String email, String plantId) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/invitations", Endpoint.Invitation.toString(), HttpMethod.POST);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        JSONObject json = new JSONObject();
        try {
            json.put(emailKey, email);
        }
        catch (Exception e) {
            GraylogClient.error("InvitationRequest", e.getMessage());
            // If building the one-key body fails, the method returns null instead of a request, so
            // callers must check.
            return null;
        }

        request.addParam("payload", json.toString());

        return request;
    }

    public Request deleteInvitation(long invitationId, long plantId) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/invitations/" + invitationId, Endpoint.Invitation.toString(), HttpMethod.DELETE);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        return request;
    }

    /**
     * The URL holds no plant or user id, so only the headers identify whose invitations are
     * listed.
     */
    public Request getUserInvitations() {
        Request request = new Request(this.host + ":" + port + "/eliot/invitations", Endpoint.UserInvitations.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        return request;
    }
}
