/*
 * A one-shot thread that asks the indoor managing link for release notes and stores what comes
 * back on a GwUpdateFragment. run builds a GETRELNOTES request, takes a SocketLink from
 * SocketLinkManager, registers itself as listener and sends the request. It then opens a session
 * under a random id and polls once a second until a callback sets finished or the time runs out.
 * onEvent copies the full note text and the version attribute into state. A NACK, a reply or
 * onError ends the wait, and cleanup then removes the session and the listener and calls
 * invalidateOpen.
 */
package app.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

import app.fragments.GwUpdateFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.permissions.SessionManager;
import app.sip.LinkListener;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLink;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;
import app.xmlmsg.AckMessage;
import app.xmlmsg.ActionElement;
import app.xmlmsg.AddressElement;
import app.xmlmsg.CommandMessage;
import app.xmlmsg.HeaderMessage;
import app.xmlmsg.NackMessage;
import app.xmlmsg.OwnMessage;
import app.xmlmsg.ParamElement;
import app.xmlmsg.ParamListElement;
import app.xmlmsg.PayloadElement;
import app.xmlmsg.SeqIdElement;
import app.xmlmsg.ServiceElement;
import app.xmlmsg.XmlMessage;

public class RelNotesUpdater extends Thread implements LinkListener {

    private SocketLink connection;
    private Context context;
    private String requestId = "";
    /**
     * Declared volatile so that a value set by onEvent or onError from another thread is seen by
     * the polling loop in run.
     */
    private volatile boolean finished = false;
    /**
     * Compared with equals against the REL_NOTE_TYPE attribute; a param whose attribute equals
     * "full" supplies the note body.
     */
    private static final Object FULL_VALUE = "full";
    private static final String VERSION_KEY = "VERSION";
    /**
     * Receives the results; onEvent writes its fields directly.
     */
    private GwUpdateFragment state;

    public RelNotesUpdater(Context context, GwUpdateFragment state) {
        this.context = context;
        this.state = state;
    }

    /**
     * The same invokeId goes into the header and the sequence id, and run also uses it as the
     * session key. The parameter list holds one empty ParamElement.
     */
    private XmlMessage buildRelNotesRequest(String invokeId) {

        // The header carries this device's Wi‑Fi address as printed by getMyWifiIp2.
        HeaderMessage header = ArchiveTags.buildHeader(NetworkUtils.getMyWifiIp2(context), invokeId, 9004, "0");

        CommandMessage commandMessage = new CommandMessage();

        ServiceElement service = new ServiceElement();
        service.setType("ACT");

        SeqIdElement seqId = new SeqIdElement();
        seqId.setId(invokeId);
        seqId.setIsLast("true");
        seqId.setProgress("0");

        AddressElement address = new AddressElement();
        address.setWho("130");
        address.setWhere("");

        ActionElement action = new ActionElement();
        action.setActionId("GETRELNOTES");

        ParamElement param = new ParamElement();

        ParamListElement paramList = new ParamListElement();

        paramList.addParam(param);

        PayloadElement payload = new PayloadElement();
        payload.setService(service);
        payload.setSeqId(seqId);
        payload.setAddress(address);
        payload.setAction(action);
        payload.setParamList(paramList);

        OwnMessage ownMessage = new OwnMessage();
        ownMessage.setProfile("V3");
        ownMessage.setPayload(payload);

        commandMessage.setBody(ownMessage);

        XmlMessage request = new XmlMessage();
        request.setCommand(commandMessage);
        request.setHeader(header);
        return request;
    }

    @Override
    public void onEvent(ArchiveTags.FrameType type, Object o) {
        // Only Xopen frames are handled; any other type is logged and ignored.
        if (type.equals(ArchiveTags.FrameType.Xopen)) {
            XmlMessage msg = (XmlMessage) o;
            if (msg != null && msg.getCommand() != null && msg.getCommand().getBody() != null) {
                if (msg.getCommand().getBody() instanceof NackMessage) {
                    GraylogClient.info("RelNotesThread", "NACK received");
                    finished = true;
                } else if (msg.getCommand().getBody() instanceof AckMessage) {
                    GraylogClient.info("RelNotesThread", "ACK received");
                } else {
                    // Any body that is neither NACK nor ACK is cast to OwnMessage.
                    OwnMessage rcv = (OwnMessage) msg.getCommand().getBody();
                    if (rcv.getPayload().getResultList() != null) {
                        ArrayList<ParamElement> params = rcv.getPayload().getResultList().getParams();
                        // Each param is checked for both attributes, so one param may set both
                        // body and head. Later params overwrite values set by earlier ones.
                        for (ParamElement elem: params) {
                            if (elem != null && elem.getAttribute("REL_NOTE_TYPE") != null && elem.getAttribute("REL_NOTE_TYPE").equals(FULL_VALUE)) {
                                GraylogClient.info("RelNotesThread", "FULL RELNOTE " + elem.getText());
                                // hold in state
                                state.releaseNotesBody = elem.getText();
                            }
                            if (elem != null && elem.getAttribute(VERSION_KEY) != null) {
                                GraylogClient.info("RelNotesThread", "VERSION " + elem.getAttribute(VERSION_KEY).toString());
                                // hold in state
                                state.releaseNotesHead = elem.getAttribute(VERSION_KEY).toString();

                            }
                        }
                    }

                    // A reply ends the wait even when it carries no result list.
                    connection.removeListener(this);
                    finished = true;
                }
            } else {
                GraylogClient.info("RelNotesThread", "XOpen frame error");
            }
        } else {
            GraylogClient.info("RelNotesThread", "This frame is not for me");
        }
    }

    @Override
    public void onError(CommResult o) {
        // Detaches before marking finished so that run leaves its loop; a failure to detach is
        // only logged.
        try {
            connection.removeListener(this);
        } catch (Exception e) {
            GraylogClient.warn("RelNotesThread", "onError Exception: " + e.toString());
        }
        GraylogClient.error("RelNotesThread", "onError: " + o.toString());
        finished = true;
    }

    @Override
    public void run() {
        GraylogClient.info("RelNotesThread", "REL NOTES FW UPDATE THREAD");
        XmlMessage msg;
        try {
            requestId = UUID.randomUUID().toString();
            msg = buildRelNotesRequest(requestId);

            connection = SocketLinkManager.getInstance().getChannel(LinkState.Managing, LinkLocation.Indoor);
            finished = false;
            connection.setListener(this);

            // The session is created only when the send succeeds; otherwise run skips the wait and
            // goes straight to cleanup.
            if (connection.sendMessage(msg)) {
                SessionManager.getInstance().createSession(requestId, 0, msg);
                int sec = 15;
                // The pre-decrement with sec = 15 allows at most 14 one-second sleeps, so the wait
                // lasts about 14 s unless finished is set.
                while (!finished && --sec > 0) {
                    Thread.sleep(1000);
                }

            }
        } catch (Exception e) {
            GraylogClient.warn("RelNotesThread", "ERROR Exception: " + e.toString());
        }
        GraylogClient.warn("RelNotesThread", "END REL NOTES FW UPDATE THREAD");
        try {
            // Cleanup runs on every path, including after an exception in the block above.
            SessionManager.getInstance().removeSession(requestId);
            connection.removeListener(this);
            SocketLinkManager.getInstance().invalidateOpen();
        } catch (Exception e) {
            GraylogClient.warn("RelNotesThread", "Closing ERROR Exception: " + e.toString());
        }
    }
}
