/*
 * Registers a gateway with the portal over the Portal socket link as a single request whose reply
 * is accepted only as an MhPlayGwResponse. configure must come before start4, which reads the
 * gateway MAC and the plant technology.
 */
package app.controller;

import android.content.Context;

import ixralin.btcommlib.domain.restclient.btwebportal.MhPlayGwResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;

import api.GatewayClient;
import api.MhPlayGateway;
import app.log.GraylogClient;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

public class AssocCreateGtwController extends AutoLoginController {
	private MhpPlant plant;
	private MhpGateway gateway;

	/**
	 * Controller for preliminary registering a gw to the myhomeplay portal.
	 * 
	 * @param ctx
	 *            the {@code Context} to work with
	 */
	public AssocCreateGtwController(Context ctx) {
		super(ctx);
	}

	@Override
	public String getName() {
		return "VctAssocCreateGtwController";
	}

	@Override
	protected boolean isValid(Object payload) {
		// Other payloads are dropped before BaseController cancels the timer, so waiting continues
		// until a matching reply arrives or 30 seconds pass.
		if (!(payload instanceof MhPlayGwResponse)) {
			GraylogClient.info("VctAssocCreateGtwController", "Not a MhPlayGwResponse: " + payload);
			return false;
		}
		return true;
	}

	@Override
	public void start4() {
		setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
		MhPlayGateway gtw = new MhPlayGateway(gateway.getMac(), "", "", "");
		// tech stays -1 when parsing the plant's technology as a long throws.
		long tech = -1;
		try {
			tech = Long.valueOf(plant.getTechnology());
		} catch (Exception e) {
		}
		Request payload = new GatewayClient().createGateway(tech, gtw);
		// The keyed listener and the timeout are set up before the request is sent.
		sendRequest(payload.e());
		startTimeout();
		getChannel().sendMessage(payload);
	}

	public void configure(MhpPlant plant, MhpGateway gateway) {
		this.plant = plant;
		this.gateway = gateway;
	}
}
