/*
 * Checks whether the signed-in user has pending invitations and, when asked, deletes them one at a
 * time. start fetches the list and sets the state to askInvitations. handleResponse then reports
 * the first pending invitation, reports success on an empty list, or sends a delete for the first
 * one and switches to discardInvite. The reply to a delete calls start again, so the list is
 * fetched again and the loop repeats until it comes back empty.
 */
package app.controller;

import android.content.Context;

import api.InvitationClient;
import api.UserInvitationInfo;
import app.log.AppLog;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;
import ixralin.btcommlib.domain.restclient.btwebportal.InvitationResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import java.util.ArrayList;

public class GetInvitationsPerUserController extends AutoLoginController {

    /**
     * When true, pending invitations are deleted instead of reported; set it before start.
     */
    private boolean discardPending = false;
    /**
     * Tracks which request the next reply answers; isValid and handleResponse branch on it.
     */
    private InvitationState state = InvitationState.none;

    private enum InvitationState {
        none,
        askInvitations,
        discardInvite
    }


    public GetInvitationsPerUserController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctLoginGetInvitationsPerUserController";
    }

    @Override
    protected boolean isValid(Object object) {
        // Only the invitation list reply is type-checked. In discardInvite any object is accepted,
        // since the delete reply is not read.
        if (state.equals(InvitationState.askInvitations) && !(object instanceof InvitationResponse)) {
            AppLog.info("VctLoginGetInvitationsPerUserController", "Not a InvitationResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    protected void handleResponse(ArchiveTags.FrameType frameType, Object object) {

        // A delete has finished, so the list is fetched again rather than assumed smaller. With
        // three pending invitations this makes three delete rounds and a fourth fetch that returns
        // empty.
        if (state.equals(InvitationState.discardInvite)) {
            start();
            return;
        }

        InvitationResponse response = (InvitationResponse)object;
        ArrayList<UserInvitationInfo> invitations = response.getInvitations();

        if (invitations.size() > 0) {

            AppLog.info("VctLoginGetInvitationsPerUserController", "Still " + invitations.size() + " invitations pending");

            if (discardPending) {

                UserInvitationInfo uii = invitations.get(0);
                // Remove invitation
                InvitationClient invitationClient = new InvitationClient();
                Request request = invitationClient.deleteInvitation(uii.getInvitationId(), uii.getPlantId());
                sendRequest(request.getId());
                startTimeout();
                getChannel().send(request);

                state = InvitationState.discardInvite;

            } else {

                // Without discarding, only the first invitation is returned, as JSON in the
                // description.
                notifyResult(CommResult.ErrorCode.e_InvitationsWaiting, object, invitations.get(0).toJson());
            }
        } else {

            notifyResult(CommResult.ErrorCode.e_NoError, object, null);
        }
    }

    @Override
    public void start() {

        // Ask for all user's invitations
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        Request request = new InvitationClient().getUserInvitations();
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);

        state = InvitationState.askInvitations;
    }

    public void setDiscardPending(boolean discardPending) {
        this.discardPending = discardPending;
    }
}
