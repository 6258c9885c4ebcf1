/*
 * Accepts or declines one invitation over the portal channel, depending on the flag stored by
 * setInvitation. When accepting, start4 builds an updateInvitation request; when declining, it
 * builds a deleteInvitation request. The request id is registered and the timeout started before
 * the send. handleResponse logs the outcome and then hands the reply to the superclass, and
 * isValid lets every reply through.
 */
package app.controller;

import android.content.Context;

import app.log.GraylogClient;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

import api.InvitationClient;

import ixralin.btcommlib.domain.restclient.request.Request;

public class LoginAcceptInvitationsController extends AutoLoginController {
    /**
     * With the default false, a controller started without setInvitation sends a decline for
     * invitation 0 on plant 0, the default long values.
     */
    private boolean accepted = false;
    private long invitationId;
    private long plantId;

    public LoginAcceptInvitationsController(Context context) {
        super(context);
    }

    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));

        Request updateInvitation;
        // The same flag picks both the request here and the log text in handleResponse, so both
        // follow the value set last by setInvitation.
        if (accepted) {
            GraylogClient.debug("VctLoginAcceptInvitationsController", "Accepting invitation: "+invitationId+ " plant: "+plantId);
            updateInvitation = new InvitationClient().updateInvitation(invitationId, plantId);
        } else {
            GraylogClient.debug("VctLoginAcceptInvitationsController", "Decline invitation: "+invitationId+ " plant: "+plantId);
            updateInvitation = new InvitationClient().deleteInvitation(invitationId, plantId);
        }
        sendRequest(updateInvitation.getId());
        startTimeout();


        getChannel().send(updateInvitation);
    }

    @Override
    protected boolean isValid(Object r) {
        return true;
    }

    @Override
    public String getName() {
        return "VctLoginAcceptInvitationsController";
    }

    /**
     * Argument order is plant, invitation, flag, while the InvitationClient calls take the
     * invitation id first.
     */
    public void setInvitation(long plantId, long invitationId, boolean accepted) {
        this.plantId = plantId;
        this.invitationId = invitationId;
        this.accepted = accepted;
    }

    @Override
    public void handleResponse(ArchiveTags.FrameType frame, Object message) {
        // The reply itself is not inspected; the "Accepted" or "Declined" text comes only from the
        // stored flag.
        if (accepted) {
            GraylogClient.debug("VctLoginAcceptInvitationsController", "Invitation Accepted: "+invitationId+" plant: "+plantId);
        } else {
            GraylogClient.debug("VctLoginAcceptInvitationsController", "Invitation Declined: "+invitationId+" plant: "+plantId);
        }
        super.handleResponse(frame, message);
    }
}
