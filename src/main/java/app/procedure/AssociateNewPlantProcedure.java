/*
 * Drives the multi-step association of a gateway with a plant, either registering a new plant or,
 * when a current plant and gateway are stored, replacing that plant's gateway. changeStep builds
 * and starts one controller per step, and handleResult takes each controller's outcome, keeps what
 * it returned in the plant and gateway fields or the local database, and calls changeStep for the
 * next step. The order is waitForWifi, doLogin, lookForGateway, then registerNewPlant and
 * createGateway on the new-plant path or getNewGatewayInfo on the replacement path, then
 * waitForAssociation, manageSipAccounts and waitForGateway before Done. Any controller error goes
 * through handleError, which on the new-plant path deletes the plant row saved earlier.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ixralin.btcommlib.domain.restclient.btwebportal.MhPlayGwResponse;
import ixralin.btcommlib.domain.restclient.btwebportal.PlantsResponse;

import api.MhPlayGateway;
import app.controller.AssocAssociationController;
import app.controller.AssocCreateGtwController;
import app.controller.AssocCreatePlantController;
import app.controller.BaseController;
import app.controller.LoginController;
import app.controller.ManageSipUsersController;
import app.controller.ReplaceGatewayInfoController;
import app.controller.WaitForGatewayController;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.network.NetworkUtils;
import app.permissions.CommResult.ErrorCode;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;

public class AssociateNewPlantProcedure extends Procedure implements BaseController.ControllerListener {

    /**
     * changeStep has no case for done or error; done is only passed as the detail that goes with
     * State.Done.
     */
    public enum AssociationStep {
        none, waitForWifi, doLogin, lookForGateway, registerNewPlant, createGateway, getNewGatewayInfo,
        waitForAssociation, manageSipAccounts, waitForGateway, done, error
    }

    private AssociationStep step = AssociationStep.none;
    private BaseController controller;

    /**
     * Loaded by start; gateway stays null on the new-plant path, and that null picks the branch in
     * lookForGateway, waitForAssociation and handleError.
     */
    private MhpPlant plant = null;
    private MhpGateway gateway = null;
    /**
     * The gateway reported by lookForGateway; later steps fill in its id and name before it is
     * saved.
     */
    private MhpGateway newGateway = null;

    public AssociateNewPlantProcedure(Context ctx) {
        super(ctx);
    }

    private void handleError(ErrorCode code, Object detail, String reason) {
        // New-plant path only: the plant row saved in registerNewPlant is removed so a failed run
        // leaves no partial plant, and any exception from the delete is swallowed so fail is still
        // reached.
        if (gateway == null) {
            PlantDataSource plantDS = new PlantDataSource(context);
            plantDS.open();
            try {
                plantDS.deletePlant(plant.getDbIdx());
            } catch (Exception ex) { }
            plantDS.close();
        }
        fail(code, reason);
    }

    private void changeStep(final AssociationStep step) {
        // Repeating the current step is refused, except for waitForWifi, which re-enters itself to
        // check Wifi a second time.
        if (step == this.step && step != AssociationStep.waitForWifi) {
            GraylogClient.warn(getTag(), "Cannot do: " + this.step + " -> " + step);
            return;
        }
        GraylogClient.debug(getTag(), "Moving from " + this.step + " -> " + step);
        controller = null;
        switch (step) {
            case waitForWifi:
                // Example: with Wifi down, the first entry records waitForWifi and schedules
                // another check 200 ms later; if Wifi is still down then, the procedure fails with
                // e_ConnNotAvailable, so there is a single retry.
                if (!NetworkUtils.isWifiConnected2(context)) {
                    if (this.step != AssociationStep.waitForWifi) {
                        changeStepDelayed(AssociationStep.waitForWifi, 200);
                        this.step = step;
                        updateDetail(step);
                    } else {
                        fail(ErrorCode.e_ConnNotAvailable, "No Wifi");
                    }
                    // This step has no controller, so it returns early and the delayed call makes
                    // the next move.
                    return;
                } else {
                    this.step = step;
                    updateDetail(step);
                    changeStepDelayed(AssociationStep.doLogin, 200);
                    return;
                }

            case doLogin:
                LoginController loginController = new LoginController(context);
                controller = loginController;
                /* Set User Credentials */
                PlantDataSource dataSource = new PlantDataSource(context);
                dataSource.open();

                // The stored user supplies the login credentials; without one the procedure fails
                // as unauthorized before any controller starts.
                MhpUser user = dataSource.getUser();
                dataSource.close();

                if (user == null) {
                    fail(ErrorCode.e_Unauthorized, null);
                    return;
                } else {
                    loginController.setCredentials(user.getLastName(),
                            user.getEmail(),
                            user.getAdmin());
                }
                break;

            case lookForGateway:
                controller = new WaitForGatewayController(context);
                break;

            case registerNewPlant:
                // A fresh plant replaces the null that start left on this path; its id and
                // database index are set later from the server response and the local save.
                plant = new MhpPlant();
                plant.setPlantName(context.getString(AppResourceIds.newPlantName));
                plant.setDescription("yellow");
                plant.setAddress("office");

                AssocCreatePlantController controller1 = new AssocCreatePlantController(context);
                controller1.configure(plant);
                controller = controller1;
                break;

            case createGateway:
                AssocCreateGtwController controller2 = new AssocCreateGtwController(context);
                controller2.configure(plant, newGateway);
                controller = controller2;
                break;

            case getNewGatewayInfo:
                ReplaceGatewayInfoController info = new ReplaceGatewayInfoController(context);
                info.setGatewayInfo(plant.getTechnology(), "" + newGateway.getGwId(), newGateway.getMac());
                controller = info;
                break;

            case waitForAssociation:
                AssocAssociationController controller3 = new AssocAssociationController(context);
                // The third argument is true only on the replacement path, when start loaded a
                // current gateway.
                controller3.configure(plant, newGateway, gateway != null);
                controller = controller3;
                break;

            case manageSipAccounts:
                ManageSipUsersController manager = new ManageSipUsersController(context);
                manager.setCredentials(plant.getTechnology(), newGateway.getGwId());
                controller = manager;
                break;

            case waitForGateway:
                WaitForGatewayController watcher = new WaitForGatewayController(context);
                // Watches for newGateway specifically, whereas lookForGateway starts an
                // unconfigured watcher and takes whatever gateway it reports.
                watcher.configure(newGateway, 20000);
                controller = watcher;
                break;

            default:
                GraylogClient.error(getTag(), "Not managed state!");
                break;
        }
        // Recorded after the switch, so handleResult reads the step whose controller is about to
        // start.
        this.step = step;

        if (controller != null) {
            updateDetail(step);
            controller.addListener(this);
            controller.start();
        } else {
            // Reached for an unmanaged step: the step is recorded but nothing starts, so the
            // procedure stays Running with no controller pending.
            GraylogClient.error(getTag(), "State without controller");
        }
    }

    /**
     * Posting to the handler runs the step change later on that handler's thread instead of inside
     * the current call.
     */
    private void changeStepDelayed(final AssociationStep stepToSetLater, int interMsecs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                advanceTo(AssociateNewPlantProcedure.this, stepToSetLater);
            }
        }, interMsecs);
    }

    /**
     * Static bridge used by the delayed runnable; it only forwards to changeStep.
     */
    static void advanceTo(AssociateNewPlantProcedure p, AssociationStep stageToSet) {
        p.changeStep(stageToSet);
    }

    @Override
    public String getAction() {
        return "com.ixralin.doorentrytouch.PROCEDURE_ASSOCIATE_NEW_PLANT";
    }

    @Override
    public String getTag() {
        return "VctAssociateNewPlantProcedure";
    }

    @Override
    protected void handleResult(ErrorCode code, Object detail, String reason) {
        controller.removeListener(this);
        if (code != ErrorCode.e_NoError) {
            handleError(code, detail, reason);
            return;
        }

        switch (step) {
            case doLogin:
                GraylogClient.debug(getTag(), "Logged IN");
                changeStep(AssociationStep.lookForGateway);
                break;

            case lookForGateway:
                // In a replacement the found gateway takes over the old gateway's id before its
                // info is fetched.
                newGateway = (MhpGateway) detail;
                if (gateway != null) {
                    newGateway.setGwId(gateway.getGwId());
                    changeStep(AssociationStep.getNewGatewayInfo);
                } else {
                    changeStep(AssociationStep.registerNewPlant);
                }
                break;

            case registerNewPlant:
                // The server's plant id is kept as the plant's technology value and the plant is
                // saved locally; a row id of zero or less ends the procedure with e_BadRequest.
                PlantsResponse res = (PlantsResponse) detail;
                GraylogClient.info(getTag(), "PlantId: " + res.getPlantId());
                plant.setTechnology(res.getPlantId());
                PlantDataSource plantDS = new PlantDataSource(context);
                plantDS.open();
                long id = plantDS.savePlant(plant);
                plantDS.close();
                if (id > 0) {
                    plant.setDbIdx(id);
                    changeStep(AssociationStep.createGateway);
                } else {
                    GraylogClient.error(getTag(), "Could not create plant");
                    fail(ErrorCode.e_BadRequest, "Could not create the plant");
                }
                break;

            case createGateway:
            case getNewGatewayInfo:
                MhPlayGateway service = ((MhPlayGwResponse) detail).getGateway();;
                // Replacement only: the response gets the stored gateway id, an empty temporary
                // token falls back to the token, and the old gateway row is deleted before the new
                // one is saved.
                if (step.equals(AssociationStep.getNewGatewayInfo)) {
                    /* Important! In this case the GW has already an ID..we have to restore it */
                    service.setGatewayId(gateway.getGwId());

                    if (TextUtils.isEmpty(service.getTemporaryToken())) {
                        service.setTemporaryToken(service.getToken());
                    }

                    /* Remove old gateway to make place for the new gateway info */
                    PlantDataSource plantDS2 = new PlantDataSource(context);
                    plantDS2.open();
                    plantDS2.deleteGateway(gateway.getDbId());
                    plantDS2.close();
                }
                GraylogClient.debug(getTag(), "PWD: " + (TextUtils.isEmpty(service.getTemporaryToken()) ? "empty" : "****"));
                GraylogClient.debug(getTag(), "GTW ID: " + service.getGatewayId());
                GraylogClient.debug(getTag(), "GTW ASS: " + service.getAssociato());

                // A positive getAssociato value stops the procedure with
                // e_GatewayAlreadyAssociated before the new gateway is saved.
                if (service.getAssociato() > 0) {
                    GraylogClient.error(getTag(), "Gateway is already associated!");
                    fail(ErrorCode.e_GatewayAlreadyAssociated, null);
                    return;
                }

                newGateway.setGwId(service.getGatewayId());
                // The temporary token is stored as the gateway's name.
                newGateway.setName(service.getTemporaryToken());

                PlantDataSource plantDS2 = new PlantDataSource(context);
                plantDS2.open();
                long idGtw = plantDS2.saveGateway(newGateway);
                // A failed save is logged but not fatal; the plant is then linked to newGateway's
                // existing db id.
                if (idGtw < 0) {
                    GraylogClient.error(getTag(), "Could not create a new gateway");
                    idGtw = newGateway.getDbId();
                }
                // Links the plant to the saved gateway row and persists that link before
                // association starts.
                plant.setCid(idGtw);
                plantDS2.updatePlant(plant.getDbIdx(), plant);
                plantDS2.close();

                changeStep(AssociationStep.waitForAssociation);
                break;

            case waitForAssociation:
                changeStep(AssociationStep.manageSipAccounts);
                break;

            case manageSipAccounts:
                changeStep(AssociationStep.waitForGateway);
                break;

            case waitForGateway:
                // State and detail are set together, with done as the final detail.
                setStateAndDetail(State.Done, AssociationStep.done);
                break;

            default:
                GraylogClient.debug(getTag(),"Ignoring new frame on status " + step + " frame:" + detail);
                break;
        }
    }

    @Override
    public void start(Intent args) {
        if (getState() != State.NotStarted) {
            GraylogClient.error(getTag(),"Procedure already running");
            return;
        }

        GraylogClient.error(getTag(),"Start");

        // A stored gateway marks a replacement; without one the plant is dropped too, so the run
        // follows the new-plant path.
        plant = VctSettings.getCurrentPlant(context);
        gateway = VctSettings.getCurrentGateway(context);

        if (gateway == null) {
            plant = null;
        }

        if (plant != null) {
            GraylogClient.warn(getTag(), "Gateway Replacement procedure! from gateway: " + gateway);
        }

        step = AssociationStep.none;
        setState(State.Running);

        VctApplication.getStoreInstance().prepareNewAssociation();

        // Starts with the Wifi check; every later step is reached from handleResult or a delayed
        // runnable.
        changeStep(AssociationStep.waitForWifi);
    }
}
