/*
 * Sends one create-invitation request over the portal channel and accepts any reply. setInvitation
 * must run before start4, because start4 reads both ids when it builds the request. The request id
 * is passed to sendRequest and the timeout is started before the request goes out on the channel.
 */
package app.controller;

import android.content.Context;

import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

import api.InvitationClient;

import ixralin.btcommlib.domain.restclient.request.Request;

public class InvitationController extends AutoLoginController {
    private String invitationId;
    private String plantId;

    public InvitationController(Context context) {
        super(context);
    }

    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));

        Request updateInvitation = new InvitationClient().createInvitation(invitationId, plantId);
        sendRequest(updateInvitation.getId());
        startTimeout();


        getChannel().send(updateInvitation);
    }

    @Override
    protected boolean isValid(Object r) {
        // Every reply object counts as valid, whatever its type.
        return true;
    }

    /**
     * The plant id comes first here, while createInvitation takes the invitation id first.
     */
    public void setInvitation(String plantId, String invitationId) {
        this.plantId = plantId;
        this.invitationId = invitationId;

    }

    @Override
    public String getName() {
        return "VctInvitationController";
    }
}
