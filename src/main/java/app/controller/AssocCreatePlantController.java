/*
 * Registers a plant with the portal over the Portal socket link, built from the configured plant's
 * fields, and accepts only a PlantsResponse as the reply. configure must precede start4, which
 * dereferences the plant.
 */
package app.controller;

import android.content.Context;

import ixralin.btcommlib.domain.restclient.btwebportal.PlantsResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.myhomeplay.database.MhpPlant;

import api.PlantClient;
import api.PlantData;
import app.log.GraylogClient;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

public class AssocCreatePlantController extends AutoLoginController {
	private MhpPlant plant;

	/**
	 * Controller for preliminary registering a plant to the myhomeplay portal.
	 * 
	 * @param ctx
	 *            the {@code Context} to work with
	 */
	public AssocCreatePlantController(Context ctx) {
		super(ctx);
	}

	@Override
	public String getName() {
		return "VctAssocCreatePlantController";
	}

	@Override
	protected boolean isValid(Object payload) {
		// Any other payload is logged and dropped, and the timeout keeps running.
		if (!(payload instanceof PlantsResponse)) {
			GraylogClient.info("VctAssocCreatePlantController",
					"Not a MhPlayGwResponse: " + payload);
			return false;
		}
		return true;
	}

	@Override
	public void start4() {
		setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
		// PlantData receives the plant fields in constructor order, with getCid converted to a
		// String.
		PlantData localChannel = new PlantData(plant.getPlantName(), plant.getTechnology(),
				String.valueOf(plant.getCid()), plant.getTag(), plant.getIcon(),
				plant.getIconColor(), plant.getType(), plant.getNodeId(), plant.getLatitude(),
				plant.getLongitude(), true);
		Request payload = new PlantClient().createPlant(localChannel);
		// The listener is registered and the timer armed before sending, so either a reply or the
		// 30-second timeout ends the request.
		sendRequest(payload.e());
		startTimeout();
		getChannel().sendMessage(payload);
	}

	/**
	 * configure
	 * @param plant instance to be associated
	 */
	public void configure(MhpPlant plant) {
		this.plant = plant;
	}
}
