/*
 * Associates a gateway over an XOpen socket link as a small state machine. start4 opens a
 * Managing/Indoor channel and sends either a DEVREP replacement frame or a GWASSOC frame directly.
 * Each frame gets a fresh UUID transaction id, a session and a 30-second timeout. Replies are
 * posted to the handler and matched against that id in handleResponse. An ACK advances the state,
 * so a replacement is followed by the association, and an ACK to the association reports
 * e_NoError. A NACK, a failed send or the timeout ends the flow with an error.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;

import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.UUID;

import app.log.GraylogClient;
import app.permissions.CommResult;
import app.permissions.SessionManager;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;
import app.xmlmsg.AckMessage;
import app.xmlmsg.ActionElement;
import app.xmlmsg.AddressElement;
import app.xmlmsg.CommandMessage;
import app.xmlmsg.HeaderMessage;
import app.xmlmsg.IdMessage;
import app.xmlmsg.NackMessage;
import app.xmlmsg.OwnMessage;
import app.xmlmsg.ParamElement;
import app.xmlmsg.ParamListElement;
import app.xmlmsg.PayloadElement;
import app.xmlmsg.SeqIdElement;
import app.xmlmsg.ServiceElement;
import app.xmlmsg.XmlMessage;
import app.xmlmsg.XmlWriter;
import app.network.NetworkUtils;

public class AssocAssociationController extends BaseController {

	private MhpPlant plant = null;
	private MhpGateway gateway = null;
	/**
	 * Replaced with a new UUID each time a frame is built, so replies to an earlier frame stop
	 * matching.
	 */
	private String transactionId = "";
	private Context context;
	/**
	 * Set in configure; true makes start4 send DEVREP first and GWASSOC only after DEVREP is
	 * acknowledged.
	 */
	private boolean replacing = false;
	/**
	 * advanceState reads this to decide what an ACK means; it is updated even when no frame is
	 * sent.
	 */
	AssocState state = AssocState.none;

	private enum AssocState {
		none, sendGatewayReplacement, sendAssoc
	}

	/**
	 * Controller for associating the gateway using the XOpen protocol.
	 * 
	 * @param context
	 *            the {@code Context} to work with
	 */
	public AssocAssociationController(Context context) {
		super(new Handler());
		this.context = context;
	}

	/**
	 * The transaction id is generated before the frame is built because both the header and the
	 * seqId carry it.
	 */
	private void moveToState(AssocState to) {
		GraylogClient.debug("VctAssocAssociationController",
				"Moving state: " + this.state + " -> " + to);
		XmlMessage msg = null;
		switch (to) {
		case none:
			break;
		case sendAssoc:
			transactionId = UUID.randomUUID().toString();
			msg = buildAssocFrame(transactionId);
			break;
		case sendGatewayReplacement:
			transactionId = UUID.randomUUID().toString();
			msg = buildReplacementFrame(transactionId);
			break;
		}
		this.state = to;
		// A null frame comes from the none state or from a gateway that was never configured; the
		// state still changes, but nothing is sent, no session is created and no timer starts.
		if (msg == null) {
			return;
		}
		// registerChannel makes this controller the channel's listener before sending, so the
		// reply reaches onEvent.
		registerChannel();
		if (getChannel().sendMessage(msg)) {
			// The session is keyed by the transaction id, and removeSession with the same id in
			// handleResponse and notifyResult closes it.
			SessionManager.getInstance().createSession(transactionId, 0, msg);
			startTimeout();
		} else {
			// A failed send ends the flow at once with e_ConnNotAvailable, and the overridden
			// notifyResult also invalidates the open link.
			notifyResult(CommResult.ErrorCode.e_ConnNotAvailable, null, null);
			unregisterChannel();
		}
	}

	/**
	 * Builds the GWASSOC command. The header carries the address from getMyWifiIp2 and the
	 * transaction id. The seqId repeats the id, marked last with progress 0. Two param elements
	 * carry the gateway id with its locale, and the gateway name as SEC_TOKEN with the MAC
	 * address.
	 */
	private XmlMessage buildAssocFrame(String transactionId) {
		if (gateway == null) {
			return null;
		}
		HeaderMessage hdr = ArchiveTags.createHeader(NetworkUtils.getMyWifiIp2(context),
				transactionId, 9001L, "0");

		CommandMessage cmd = new CommandMessage();

		ServiceElement srv = new ServiceElement();
		srv.setType("ACT");

		SeqIdElement seq = new SeqIdElement();
		seq.setId(transactionId);
		seq.setIsLast("true");
		seq.setProgress("0");

		AddressElement addr = new AddressElement();
		addr.setWho("14");
		addr.setWhere("0");

		ActionElement act = new ActionElement();
		act.setActionId("GWASSOC");

		ParamElement par1 = new ParamElement();
		par1.putAttribute(XmlWriter.Tag.GW_ID.toString(), String.valueOf(gateway.getGwId()));
		par1.putAttribute(XmlWriter.Tag.LANGUAGE.toString(), gateway.getLocale());

		ParamElement par2 = new ParamElement();
		par2.putAttribute(XmlWriter.Tag.SEC_TOKEN.toString(), gateway.getName());
		par2.putAttribute(XmlWriter.Tag.MAC_ADDR.toString(), gateway.getMac());

		ParamListElement lst = new ParamListElement();
		lst.addParam(par1);
		lst.addParam(par2);

		PayloadElement pay = new PayloadElement();
		pay.setService(srv);
		pay.setSeqId(seq);
		pay.setAddress(addr);
		pay.setAction(act);
		pay.setParamList(lst);

		OwnMessage own = new OwnMessage();
		own.setProfile("V3");
		own.setPayload(pay);

		cmd.setBody(own);

		XmlMessage msg = new XmlMessage();
		msg.setCommand(cmd);
		msg.setHeader(hdr);

		return msg;
	}

	/**
	 * Uses the same header, service, seqId and address as buildAssocFrame, but with action DEVREP
	 * and no param list.
	 */
	private XmlMessage buildReplacementFrame(String transactionId) {
		if (gateway == null) {
			return null;
		}
		HeaderMessage hdr = ArchiveTags.createHeader(NetworkUtils.getMyWifiIp2(context),
				transactionId, 9001L, "0");

		CommandMessage cmd = new CommandMessage();

		ServiceElement srv = new ServiceElement();
		srv.setType("ACT");

		SeqIdElement seq = new SeqIdElement();
		seq.setId(transactionId);
		seq.setIsLast("true");
		seq.setProgress("0");

		AddressElement addr = new AddressElement();
		addr.setWho("14");
		addr.setWhere("0");

		ActionElement act = new ActionElement();
		act.setActionId("DEVREP");

		PayloadElement pay = new PayloadElement();
		pay.setService(srv);
		pay.setSeqId(seq);
		pay.setAddress(addr);
		pay.setAction(act);

		OwnMessage own = new OwnMessage();
		own.setProfile("V3");
		own.setPayload(pay);

		cmd.setBody(own);

		XmlMessage msg = new XmlMessage();
		msg.setCommand(cmd);
		msg.setHeader(hdr);

		return msg;
	}

	/**
	 * After DEVREP, an ACK sends GWASSOC with a new transaction id; after GWASSOC, it reports
	 * e_NoError; in state none, it does nothing.
	 */
	private void advanceState() {
		switch (state) {
		case none:
			break;
		case sendGatewayReplacement:
			moveToState(AssocState.sendAssoc);
			break;
		case sendAssoc:
			notifyResult(CommResult.ErrorCode.e_NoError, null, null);
			break;
		}
	}

	/**
	 * Configure this controller.
	 * 
	 * @param plant
	 *            a MhpPlant instance
	 * @param gateway
	 *            a MhpGateway instance
	 * @param replacing
	 *            whether a gateway replacement is sent before the association
	 */
	public void configure(MhpPlant plant, MhpGateway gateway, boolean replacing) {
		this.plant = plant;
		this.gateway = gateway;
		this.replacing = replacing;
	}

	@Override
	public void onEvent(final ArchiveTags.FrameType frameType, final Object payload) {
		// Unlike BaseController.onEvent, this posts every frame to the handler without filtering,
		// validating, unregistering or cancelling the timer. handleResponse does all of the checks
		// on the handler's thread.
		handler.post(new Runnable() {
			public void run() {
				handleResponse(frameType, payload);
			}
		});
	}

	@Override
	public String getName() {
		return "VctAssocAssociationController";
	}

	@Override
	protected boolean isValid(Object payload) {
		return true;
	}

	/**
	 * XOpen Frame received
	 */
	@Override
	protected void handleResponse(ArchiveTags.FrameType frameType, Object payload) {
		// Non-XOpen frames are logged and dropped while the timeout keeps running.
		if (!frameType.equals(ArchiveTags.FrameType.Xopen)) {
			GraylogClient.info("VctAssocAssociationController", "This frame is not for me");
			return;
		}
		XmlMessage msg = (XmlMessage) payload;
		if (msg == null || msg.getHeader() == null || msg.getHeader().getMsgId() == null
				|| msg.getCommand() == null || msg.getCommand().getBody() == null) {
			GraylogClient.info("VctAssocAssociationController", "XOpen frame not well formed");
			return;
		}
		IdMessage mid = msg.getHeader().getMsgId();
		// The header's sid must equal the current id. For example, once the DEVREP ACK has
		// produced a new id, a late duplicate DEVREP reply is ignored here instead of advancing
		// the state twice.
		if (!transactionId.equals(mid.getSid())) {
			GraylogClient.warn("VctAssocAssociationController",
					"Got XOpen frame from another transaction: " + mid.getSid() + " != "
							+ transactionId);
			return;
		}
		// Bare acknowledgement bodies are handled too: AckMessage takes the same success path as
		// an OWN ACK, NackMessage reports e_BadRequest, and any other body type is ignored.
		if (!(msg.getCommand().getBody() instanceof OwnMessage)) {
			GraylogClient.info("VctAssocAssociationController", "XOpen frame not an OWN frame");
			if (msg.getCommand().getBody() instanceof AckMessage) {
				GraylogClient.debug("VctAssocAssociationController",
						"Commissioning Ok, XACK received");
				SessionManager.getInstance().removeSession(transactionId);
				unregisterChannel();
				// The timer must be cancelled before advanceState, because startTimeout does
				// nothing while a timer is active; otherwise the GWASSOC frame would inherit the
				// DEVREP deadline.
				cancelTimeout();
				advanceState();
			} else if (msg.getCommand().getBody() instanceof NackMessage) {
				GraylogClient.debug("VctAssocAssociationController",
						"Commissioning KO, XNACK received");
				SessionManager.getInstance().removeSession(transactionId);
				unregisterChannel();
				cancelTimeout();
				notifyResult(CommResult.ErrorCode.e_BadRequest, null, null);
			}
			return;
		}
		OwnMessage own = (OwnMessage) msg.getCommand().getBody();
		if (own.getPayload() == null || own.getPayload().getResponse() == null) {
			GraylogClient.info("VctAssocAssociationController", "XOpen OWN message not well formed");
			return;
		}
		GraylogClient.debug("VctAssocAssociationController",
				"My command code: " + own.getPayload().getResponse().getValue());

		// A seqId, when present, must also carry the transaction id; a frame with no seqId is
		// accepted.
		if ((own.getPayload().getSeqId() != null)
				&& (!own.getPayload().getSeqId().getId().equals(transactionId))) {
			GraylogClient.debug("VctAssocAssociationController", "This message isn't for me");
			return;
		}

		if (own.getPayload().getResponse().getValue().equals(XmlWriter.Tag.NACK.toString())) {
			SessionManager.getInstance().removeSession(transactionId);
			String errormsg = "Got NACK from gateway";
			// If the result list has a first parameter, its text is appended, giving "Got NACK
			// from gateway: " followed by that parameter.
			if (own.getPayload().getResultList() != null
					&& own.getPayload().getResultList().getParam(0) != null) {
				errormsg += ": " + own.getPayload().getResultList().getParam(0);
			}
			unregisterChannel();
			cancelTimeout();
			notifyResult(CommResult.ErrorCode.e_BadRequest, null, errormsg);
		} else if (own.getPayload().getResponse().getValue().equals(XmlWriter.Tag.ACK.toString())) {
			GraylogClient.debug("VctAssocAssociationController", "Commissioning Ok, ACK receive");
			SessionManager.getInstance().removeSession(transactionId);
			unregisterChannel();
			cancelTimeout();
			advanceState();
		} else {
			// Any other response value is only logged; the session and timer stay, so a later ACK
			// or NACK or the timeout ends the flow.
			GraylogClient.error("VctAssocAssociationController",
					"Not managed response code: " + own.getPayload().getResponse().getValue());
		}
		return;
	}

	@Override
	protected void notifyResult(CommResult.ErrorCode result, Object payload, String message) {
		SessionManager.getInstance().removeSession(transactionId);
		SocketLinkManager.getInstance().invalidateOpen();
		super.notifyResult(result, payload, message);
	}

	@Override
	public void start4() {
		// The open link is invalidated before a Managing/Indoor channel is taken. The thread then
		// pauses 3 seconds before the first frame; an interruption is only logged, and the frame
		// is still sent.
		SocketLinkManager.getInstance().invalidateOpen();
		setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Managing,
				LinkLocation.Indoor));
		try {
			Thread.sleep(3000);
		} catch (Exception e) {
			GraylogClient.error("VctAssocAssociationController", e.toString());
		}
		if (replacing) {
			moveToState(AssocState.sendGatewayReplacement);
		} else {
			moveToState(AssocState.sendAssoc);
		}
	}

}
