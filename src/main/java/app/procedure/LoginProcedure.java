/*
 * Runs the login request and then mirrors the portal's plant list into the local PlantDataSource
 * database, one network step at a time. start stores the credentials and triggers the first step.
 * startState builds and starts one controller per step. handleResult, called back by that
 * controller, detaches from it and uses the state field to pick the next step. The portal list is
 * fetched twice, pruning stale or disabled local plants each time, then walked from its last entry
 * down, saving or updating each plant with its gateway; errors end the procedure through fail,
 * except NotFound in the plant-walk states, which skips to the next plant.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;

import api.MhPlayGateway;
import api.PlantData;

import app.controller.AskPlantInfoController;
import app.controller.BaseController;
import app.controller.EliotFederationController;
import app.controller.GetAllGatewayIdsController;
import app.controller.GetGatewayInfoController;
import app.controller.GetInvitationsPerUserController;
import app.controller.GetMyPlantsController;
import app.controller.LoginController;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult;

import ixralin.btcommlib.domain.restclient.btwebportal.MhPlayGwResponse;
import ixralin.btcommlib.domain.restclient.btwebportal.PlantsResponse;

import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.VctMessage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Login state machine: doLogin, getUserFederated, preAskMyPlants, getInvitationPerUser,
 * askMyPlants, then askPlantInfo, askGatewaysForPlant and askGatewayInfo for each plant. Each step
 * starts one controller, and handleResult moves to the next step.
 */
public class LoginProcedure extends Procedure implements BaseController.ControllerListener {

    /**
     * Current step; handleResult and handleError branch on it, so it must be set before the step's
     * controller starts, as startState does.
     */
    private LoginState state = LoginState.none;
    /**
     * Controller of the current step only; it is replaced on each transition and detached as soon
     * as its result arrives.
     */
    private BaseController controller;
    /**
     * Captured from the starting intent and only read when the doLogin step builds its
     * LoginController.
     */
    private String userId, password;
    private boolean remember;

    public enum LoginState {
        none,
        doLogin,
        getUserFederated,
        preAskMyPlants,
        getInvitationPerUser,
        askMyPlants,
        askPlantInfo,
        askGatewaysForPlant,
        askGatewayInfo,
        done
    };

    /**
     * Portal plant list from the latest GetMyPlants result, with disabled entries already stripped
     * by removeStalePlants; it must be non-null before getInvitationPerUser starts, which calls
     * isEmpty on it.
     */
    private ArrayList plants = null;
    /**
     * Cursor into plants, counting down: askMyPlants sets it to the list size and each
     * processNextPlant call decrements it before use, so with 3 plants the indexes visited are 2,
     * 1, 0 and the fourth call sees -1 and finishes.
     */
    private int remaining = 0;
    /**
     * savedPlant and gateway are the rows built during askGatewayInfo; currentPlant carries the
     * portal data and the chosen gateway id across askPlantInfo, askGatewaysForPlant and
     * askGatewayInfo.
     */
    private MhpPlant savedPlant = null;
    private PlantData currentPlant;
    private MhpGateway gateway = null;

    public LoginProcedure(Context appContext) {
        super(appContext);
    }

    /**
     * Deletes every local plant whose technology value matches no enabled portal plant id, then
     * removes disabled entries from webPlants in place, so the caller's plants list shrinks too.
     * Example: portal entries 7 enabled and 9 disabled with local plants 7 and 9 leave only plant
     * 7 locally and only entry 7 in the list.
     */
    private void removeStalePlants(ArrayList webPlants) {
        PlantDataSource ds = new PlantDataSource(context);
        ds.open();
        ArrayList<MhpPlant> localPlants = ds.findAllPlants();
        for(MhpPlant localPlant: localPlants) {
            boolean found = false;
            for(Object entry: webPlants) {
                PlantData wp = (PlantData)entry;
                if(localPlant.getTechnology().equals(wp.getPlantId()) && wp.isEnabled())
                    found = true;
            }
            if(!found)
                removePlantData(localPlant);
        }
        ds.close();

        // remove disabled plant from the webPlants list.
        Iterator<PlantData> i = webPlants.iterator();
        // An explicit iterator is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        while(i.hasNext()) {
            PlantData pd = i.next();
            if(!pd.isEnabled())
                i.remove();
        }
    }

    /**
     * Advances to the previous list entry, or marks the procedure Done once the cursor passes
     * zero; the per-plant walk continues only through this method, after every saved, skipped or
     * NotFound plant.
     */
    private void processNextPlant() {
        remaining--;
        GraylogClient.debug("VctLoginProcedure", "Plants remaining " + remaining);
        // A NotFound during askMyPlants reaches here with remaining still 0, so it drops to -1 and
        // the procedure ends Done instead of failing.
        if(remaining < 0)
            setStateAndDetail(State.Done, LoginState.done);
        else {
            PlantData p = (PlantData)plants.get(remaining);
            // Disabled entry: its local copies, found by portal id, are deleted and the walk
            // recurses to the next entry without a network call.
            if(!p.isEnabled()) {
                GraylogClient.debug("VctLoginProcedure", "This installation is disabled");
                PlantDataSource ds = new PlantDataSource(context);
                ds.open();
                ArrayList<MhpPlant> localPlants = ds.findPlantsByPortalId(p.getPlantId());
                ds.close();
                for(MhpPlant localPlant: localPlants)
                    removePlantData(localPlant);
                processNextPlant();
                return;
            }

            // A non-numeric id is only logged, and the request still goes out with -1.
            long plantId = -1;
            try {
                plantId = Long.valueOf(p.getPlantId());
            } catch(Exception e) {
                GraylogClient.error("VctLoginProcedure", "Cannot convert plant id to long: " +e);
                e.printStackTrace();
            }
            AskPlantInfoController kc = new AskPlantInfoController(context);
            kc.setPlantId(plantId);
            // The per-plant step goes through startState with this prebuilt controller, since
            // startState builds none for these states.
            startState(LoginState.askPlantInfo, kc);
        }
    }

    /**
     * NotFound in the three listed plant-walk states skips the current plant; any other code, or
     * NotFound in any other state, falls out of the switch and fails the whole procedure.
     */
    private void handleError(CommResult.ErrorCode code, Object result, String message) {
        GraylogClient.debug("VctLoginProcedure", "onError on state " + state +": " + code + "/" +message);

        switch(state) {
            case askMyPlants:
            case askPlantInfo:
            case askGatewaysForPlant:
                if(code.matches(CommResult.ErrorCode.e_NotFound)) {
                    GraylogClient.debug("VctLoginProcedure", "Not Found on status " + state);
                    processNextPlant();
                    return;
                }
        }

        fail(code, message);
    }


    /**
     * Deletion order: the plant's gateway (by cid), its devices, the plant's stored messages, then
     * the plant row. The result is always true.
     */
    private boolean removePlantData(MhpPlant plantInfo) {
        PlantDataSource ds = new PlantDataSource(context);
        ds.open();
        GraylogClient.info("VctLoginProcedure", "Remove all information of the plant: " + plantInfo.getPlantName() + "/" + plantInfo.getDbIdx() + "/" + plantInfo.getTechnology());

        //DELETE GATEWAY DATA
        long gwId = plantInfo.getCid();
        // The gateway row is found by the plant's cid, while devices, messages and the plant row
        // are found by its dbIdx.
        if( ds.deleteGateway(gwId) > 0){
            GraylogClient.info("VctLoginProcedure", "Installation gateway is removed");
        }

        //DELETE DEVICES DATA
        ArrayList<MhpDevice> devices = ds.findDevicesByPlant(plantInfo.getDbIdx());
        for(MhpDevice dev : devices){
            if( ds.deleteDevice(dev) > 0){
                GraylogClient.info("VctLoginProcedure", "Installation device " + dev.getName() + " is removed");
            }
        }

        //DELETE MESSAGES DATA
        ArrayList<VctMessage> messages = ds.findMessagesByPlant(plantInfo.getDbIdx());
        for(VctMessage msg : messages){
            if( ds.deleteMessage(msg) > 0){
                GraylogClient.info("VctLoginProcedure", "Installation message " + msg.getMessageId() + " is removed");
            }
        }

        //DELETE PLANT DATA
        if( ds.deletePlant(plantInfo.getDbIdx()) > 0){
            GraylogClient.info("VctLoginProcedure", "Selected installation " + plantInfo.getPlantName() + "/" + plantInfo.getDbIdx() + "/" + plantInfo.getTechnology() + " is removed");
        }
        ds.close();

        return true;
    }


    private void goToState(LoginState newState) {
        startState(newState, null);
    }

    /**
     * controller is reset first, so the per-plant states use the caller-built controller and every
     * other state builds its own. For none and done, no controller starts and no further handleResult
     * arrives.
     */
    private void startState(LoginState newState, BaseController customController) {
        GraylogClient.debug("VctLoginProcedure", "Moving from " + state + " -> " + newState);
        state = newState;
        controller = null;
        switch(newState) {
        case doLogin:
            LoginController c = new LoginController(context);
            c.setCredentials(userId, password, remember);
            controller = c;
            break;

        case getUserFederated:
            controller = new EliotFederationController(context);
            break;

        case preAskMyPlants:
            controller = new GetMyPlantsController(context);
            break;

        case getInvitationPerUser:
            GetInvitationsPerUserController inviteController = new GetInvitationsPerUserController(context);
            // Pending invitations are marked discardable when the first plant list is non-empty;
            // plants must already hold the preAskMyPlants result here.
            inviteController.setDiscardPending(!plants.isEmpty());
            controller = inviteController;
            break;

        case askMyPlants:
            controller = new GetMyPlantsController(context);
            break;

        case askPlantInfo:
        case askGatewaysForPlant:
        case askGatewayInfo:
            controller = customController;
            break;

        default:
            GraylogClient.error("VctLoginProcedure", "Not managed state!");
            break;
        }


        if(controller != null) {
            // updateDetail publishes the new step, and the listener is attached before start4 so
            // the controller's result reaches handleResult.
            updateDetail(state);
            controller.addListener(this);
            controller.start4();
        } else {
            GraylogClient.error("VctLoginProcedure", "State with no controller??");
        }
    }

    @Override
    public String getAction() {
        return "com.ixralin.doorentrytouch.PROCEDURE_LOGIN";
    }

    @Override
    public String getTag() {
        return "VctLoginProcedure";
    }

    @Override
    public void handleResult(CommResult.ErrorCode code, Object result, String message) {
        // The finished controller is detached first because the branches below replace controller
        // with the next step's.
        controller.removeListener(this);

        if(code != CommResult.ErrorCode.e_NoError) {
            handleError(code, result, message);
        } else {
            switch(state) {
            case doLogin:
                GraylogClient.debug("VctLoginProcedure", "Logged IN");
                goToState(LoginState.getUserFederated);
                break;

            case getUserFederated:
                goToState(LoginState.preAskMyPlants);
                break;

            case preAskMyPlants:
                // First fetch: stale local plants are pruned before invitations are handled, and
                // the list is fetched and pruned again in askMyPlants.
                plants = ((PlantsResponse)result).getPlantList();
                removeStalePlants(plants);
                goToState(LoginState.getInvitationPerUser);
                break;

            case getInvitationPerUser:
                GraylogClient.debug("VctLoginProcedure", "No remaining invitations");
                goToState(LoginState.askMyPlants);
                break;

            case askMyPlants:
                plants = ((PlantsResponse)result).getPlantList();
                removeStalePlants(plants);
                // An empty list after pruning ends the procedure Done without any per-plant
                // request.
                if(plants.size() < 1)
                    setStateAndDetail(State.Done, LoginState.done);
                else {
                    // Starting the cursor at the size makes the first processNextPlant call read
                    // the last entry.
                    remaining = plants.size();
                    processNextPlant();
                }
                break;

            case askPlantInfo:
                PlantsResponse response = (PlantsResponse)result;
                GraylogClient.debug("VctLoginProcedure", response.getStatus().toString());
                currentPlant = response.getPlant();
                // A plant reported disabled here is only skipped; unlike in processNextPlant, its
                // local rows are not deleted.
                if(!currentPlant.isEnabled()) {
                    GraylogClient.debug("VctLoginProcedure", "This installation is disabled");
                    processNextPlant();
                    return;
                }

                // the id from the plant list replaces the one in the plant info
                currentPlant.setPlantId(((PlantData)plants.get(remaining)).getPlantId());
                GraylogClient.warn("VctLoginProcedure", "plant (" + remaining + ") id:" + currentPlant.getPlantId());
                long plantId = -1;
                try {
                    plantId = Long.valueOf(currentPlant.getPlantId());
                } catch(Exception e) {
                    GraylogClient.error("VctLoginProcedure", "Cannot convert plant id to long: " +e);
                    e.printStackTrace();
                }

                GetAllGatewayIdsController gc = new GetAllGatewayIdsController(context);
                // The id goes out as a string, so a failed parse sends "-1".
                gc.setGatewayId(plantId+"");
                startState(LoginState.askGatewaysForPlant, gc);
                break;

            case askGatewaysForPlant:
                MhPlayGwResponse gwIdsResp = (MhPlayGwResponse)result;
                GraylogClient.debug("VctLoginProcedure", gwIdsResp.getStatus().toString());

                ArrayList gwIds = gwIdsResp.getGatewayIds();
                GraylogClient.debug("VctLoginProcedure", "Gateway Ids count " + gwIds.size());
                // A plant without a gateway is skipped and nothing is saved for it.
                if(gwIds.size() < 1) {
                    GraylogClient.debug("VctLoginProcedure", "No Gateway Ids on this plant " + currentPlant.getPlantId());
                    processNextPlant();
                } else {
                    // Only the first gateway id is used, both stored on currentPlant and sent in
                    // the info request.
                    currentPlant.setGatewayId((String)gwIds.get(0));
                    GetGatewayInfoController gwic = new GetGatewayInfoController(context);
                    gwic.setGatewayAndPlantId(currentPlant.getPlantId(), (String)gwIds.get(0));
                    startState(LoginState.askGatewayInfo, gwic);
                }
                break;

            case askGatewayInfo:
                MhPlayGwResponse gwResp = (MhPlayGwResponse)result;
                MhPlayGateway gatewayInfo = gwResp.getGateway();
                // The plant row is built from currentPlant and the gateway row from the portal
                // info tagged with the chosen gateway id.
                savedPlant = new MhpPlant(currentPlant);
                gatewayInfo.setGatewayId(currentPlant.getGatewayId());
                gateway = new MhpGateway(gatewayInfo);

                PlantDataSource ds = new PlantDataSource(context);
                MhpPlant foundPlant = null;

                ds.open();
                // The stored plant is matched by comparing its technology value as the portal id,
                // as removeStalePlants also does; only the first match is used.
                ArrayList<MhpPlant> plantsSaved = ds.findPlantsByPortalId(savedPlant.getTechnology());
                if(plantsSaved.size() > 0) {
                    foundPlant = plantsSaved.get(0);

                    MhpGateway savedGatewayDefault = ds.findGatewayWithDefaultMode(foundPlant.getCid());
                    // An existing plant is rewritten only when its default-mode gateway exists and
                    // differs in name or MAC: the gateway keeps the plant's cid as its db id and
                    // the plant takes the portal name and icon. Otherwise it is left untouched.
                    if(savedGatewayDefault != null) {
                        // AGGIORNA SE NOMI E MAC NON COINCIDONO
                        if(!savedGatewayDefault.getName().equals(gateway.getName()) || !savedGatewayDefault.getMac().equals(gateway.getMac())) {
                            GraylogClient.warn("VctLoginProcedure", "Gateway token or MAC address changed! Info updated");
                            gateway.setDbId(foundPlant.getCid());
                            ds.updateGateway(gateway);
                            foundPlant.setPlantName(savedPlant.getPlantName());
                            foundPlant.setIcon(savedPlant.getIcon());
                            ds.updatePlant(foundPlant.getDbIdx(), foundPlant);
                        }
                    }
                }

                // Only a plant with no local match is inserted, gateway first, so the new gateway
                // id can be stored as the plant's cid.
                if(foundPlant == null) {
                    // Save all (gateway, plant)
                    long gwId = ds.saveGateway(gateway);
                    savedPlant.setCid(gwId);
                    ds.savePlant(savedPlant);
                }
                ds.close();

                processNextPlant();
                break;
            }
        }	// end else code != e_NO_ERROR
    }




    @Override
    public void start(Intent intent) {
        // An instance runs at most once: any state other than NotStarted, including Done, rejects
        // the start.
        if(getState() != State.NotStarted) {
            GraylogClient.error("VctLoginProcedure", "Procedure already running");
            return;
        }

        if(intent == null) {
            GraylogClient.error("VctLoginProcedure", "Starting without args");
            return;
        }


        userId = intent.getStringExtra ("uid");
        password = intent.getStringExtra ("pw");
        remember = intent.getBooleanExtra("remember", false);
        // A missing uid returns before Running is set, so the procedure stays NotStarted.
        if(userId == null) {
            GraylogClient.error("VctLoginProcedure", "Starting without user");
            return;
        }

        GraylogClient.setUserEmail(userId);

        // state is reset to none so the first transition logs none -> doLogin.
        state = LoginState.none;
        setState(State.Running);
        goToState(LoginState.doLogin);
    }
}
