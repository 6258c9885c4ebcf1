/*
 * Brings a stored plant's local database copy in line with its gateway through a chain of
 * controller steps. start loads the plant, gateway, user and SIP account and deletes other rows
 * with the same portal id; changeState then starts one BaseController per step, and each
 * controller's result comes back through onResult and handleResult, which picks the next step:
 * plant config, SIP accounts, push notifications, email notifications, user info, done. Failures
 * go through handleError, which may finish anyway when a Vde device is already stored, or rebuild
 * the plant from newer config files. The fields plant, gateway, step, subTask and lastError carry
 * state between these calls, and every transition is broadcast by the Procedure base class.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;

import api.SipUserAccount;

import app.archive.XmlArchiveParser;
import app.archive.XmlConfParser;
import app.archive.XmlLayoutParser;
import app.controller.BaseController;
import app.controller.EmailNotificationsController;
import app.controller.GcmPushNotificationsController;
import app.controller.ManageSipUsersController;
import app.controller.PlantConfigController;
import app.controller.UserInfoController;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.results.ProcedureResult;
import app.validation.ArchiveTags;

import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;
import com.ixralin.myhomeplay.database.VctMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PlantAlignmentProcedure extends Procedure implements BaseController.ControllerListener {

    /**
     * Controller running the current step; this procedure registers as its listener when it starts
     * and unregisters on each result and on cancel.
     */
    private BaseController subTask;
    /**
     * Last step entered through changeState; handleResult reads it to decide which step follows a
     * successful result.
     */
    private Step step = Step.none;

    private MhpPlant plant;
    private MhpGateway gateway;
    private MhpUser user;
    /**
     * Taken from the "plantId" intent extra; -1 means absent and makes start return without
     * running.
     */
    private long plantId = -1;
    private SipUserAccount sipAccount;
    /**
     * Set only by the GCM error cases in handleError; when it is not e_NoError, the done step
     * reports a doneGcmWarning result instead of a plain done.
     */
    private CommResult.ErrorCode lastError = CommResult.ErrorCode.e_NoError;
    private String lastErrorMsg = "";

    public PlantAlignmentProcedure(Context mContext) {
        super(mContext);
    }

    /**
     * Removes the plant's devices, its gateway (when cid >= 0), the plant's stored messages and
     * the plant row. Plants with a negative index are skipped.
     */
    private void deleteInstallation(PlantDataSource db, MhpPlant p) {
        GraylogClient.warn("VctPlantAlignmentProcedure", "Delete installation for plant: " +
                p.getDbIdx() + "/" + p.getTechnology());

        // A negative index means the plant was never saved, so there are no rows to remove.
        if (p.getDbIdx() < 0) {
            return;
        }


        db.open();
        // Devices and messages are looked up by the plant index before the plant row itself is
        // deleted, while that index still matches their rows.
        ArrayList<MhpDevice> devices = db.findDevicesByPlant(p.getDbIdx());
        for (MhpDevice dev : devices) {
            db.deleteDevice(dev);
        }

        ArrayList<VctMessage> messages = db.findMessagesByPlant(p.getDbIdx());
        for (VctMessage msg : messages) {
            db.deleteMessage(msg);
        }

        // cid holds the gateway row id; a negative value means the plant has no gateway row to
        // remove.
        if (p.getCid() >= 0) {
            db.deleteGateway(p.getCid());
        }

        db.deletePlant(p.getDbIdx());
        db.close();
    }

    /**
     * Joins the first three text lines of the modality file with "/", so "A\nB\nC" gives "A/B/C".
     * A file with fewer lines yields null from readLine, which shows up as the text "null" in the
     * result. Returns null for a null or empty array, or on a read error.
     */
    public static String getModality(byte[] archive) {
        if(archive == null || archive.length == 0) {
            GraylogClient.error("VctPlantAlignmentProcedure", "getModality: Modality file not present");
            // Archive not provided.
            return null;
        }

        // Bytes are decoded with the platform default charset.
        InputStream fis = new ByteArrayInputStream(archive);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        String line1, line2, line3;

        try {
            line1 = reader.readLine();
            line2 = reader.readLine();
            line3 = reader.readLine();
        } catch (IOException e) {
            GraylogClient.error("VctPlantAlignmentProcedure", "getModality: Cannot read modality line");
            e.printStackTrace();
            return null;
        }

        GraylogClient.debug("VctPlantAlignmentProcedure", "getModality: N (" + line1 + ") P(" + line2 + ") M (" + line3 + ")");
        return (line1 + "/" + line2 + "/" + line3);
    }

    /**
     * Decides whether a failed step ends the procedure. The device counts as configured when the
     * current plant from settings (not this.plant) has at least one Vde device; network, server
     * and archive errors then jump to done instead of failing. A differing plant config starts a
     * rebuild, GCM errors are recorded and skipped, and anything else fails.
     */
    private void handleError(CommResult.ErrorCode errorCode, Object saveState, String errorMessage) {
        MhpPlant plant = VctSettings.getCurrentPlant(context);

        ArrayList<MhpDevice> list = new ArrayList<>();

        if (plant != null) {
            PlantDataSource dataSource = new PlantDataSource(context);
            dataSource.open();
            list = dataSource.findDevicesByType(plant.getDbIdx(), "" + ArchiveTags.DeviceType.Vde);
            dataSource.close();
        }

        // Example: current plant set but with no Vde devices gives configured false, so a timeout
        // fails the procedure.
        boolean configured = (plant != null) && (!list.isEmpty());
        GraylogClient.error("VctPlantAlignmentProcedure", "Got error: " + errorCode + ", are we configured? " + configured);

        switch (errorCode) {
            case e_GenericError:
            case e_NetworkError:
            case e_ConnNotAvailable:
            case e_Timedout:
            case e_SslHandShakeError:
            case e_SslDateTimeError:
                // May indicate network connectivity problems.
                // If we're here we're either offline or not configured.
                if (configured) {
                    // Meaning we now may be offline, but we're configured...
                    // Continue to user's configuration
                    advanceTo(Step.done);
                    break;
                }
                fail(errorCode, errorMessage);
                break;
            // These may indicate a server-side problem? Let's be conservative!
            case e_NotFound:
            case e_InternalServerError:
            case e_ServiceUnavailable:
                // This may indicate a defective archive XML file. Handle this as a server-side problem.
            case e_xml_parser_fail:
            case e_checksum_fail:
                // This indicates a server-side problem.
                // If we're here we're either offline or not configured.
                if (configured) {
                    // Meaning the server might be in maintenance,
                    // but we're configured...
                    // Continue to user's configuration
                    advanceTo(Step.done);
                    break;
                }
                fail(errorCode, errorMessage);
                break;
            // Here saveState is the map of new configuration files from the controller, passed on
            // unchanged to updatePlantConfig.
            case e_PlantConfDiffers:
                changeState(Step.updatePlantConfig, saveState);
                break;
            // Push notification errors are not fatal; the code is kept for the final report and
            // the flow goes on with email notifications.
            case e_GcmError:
            case e_GcmMissing:
            case e_GcmAuthFailed:
                lastError = errorCode;
                lastErrorMsg = errorMessage;

                advanceTo(Step.manageEmailNotifications);

                break;
            default:
                fail(errorCode, errorMessage);
                break;
        }
    }

    private boolean parsePlantProperties(Context context, byte[] prop) {
        if(prop == null || prop.length == 0) {
            // Archive not provided.
            return false;
        }

        if(gateway == null){
            GraylogClient.error("VctPlantAlignmentProcedure", "parsePlantProperties() Gateway not ready!!");
        }

        gateway.setAddress("");

        String plantProperties = new String(prop);
        try {
            JSONObject jObj = new JSONObject(plantProperties);

            JSONObject ip;
            if (jObj.has("wifi")) {
                ip = jObj.getJSONObject("wifi");
                String topicAddress = ip.getString("ip");
                if (!TextUtils.isEmpty(topicAddress)) {
                    GraylogClient.warn("VctPlantAlignmentProcedure", "Got Gateway Wifi IP: " +
                            ip.getString("ip"));
                    GraylogClient.info("VctPlantAlignmentProcedure", "Wifi Modality");
                    gateway.setAddress(topicAddress);
                } else {
                    GraylogClient.warn("VctPlantAlignmentProcedure", "Gateway Wifi IP not found");
                }
            }
            else {
                ip = jObj.getJSONObject("eth");
                String topicAddress = ip.getString("ip");
                if (!TextUtils.isEmpty(topicAddress)) {
                    GraylogClient.warn("VctPlantAlignmentProcedure", "Got Gateway Ethernet IP: " +
                            ip.getString("ip"));
                    GraylogClient.info("VctPlantAlignmentProcedure", "Ethernet Modality");
                    gateway.setAddress(topicAddress);
                } else {
                    GraylogClient.warn("VctPlantAlignmentProcedure", "Gateway Ethernet IP not found");
                }
            }
        } catch (Exception e){
            GraylogClient.error("VctPlantAlignmentProcedure", "parsePlantProperties() Gateway IP not found, Exception: " + e);
            e.printStackTrace();
        }

        PlantDataSource dataSource = new PlantDataSource(context);
        dataSource.open();
        dataSource.updateGateway(gateway);
        dataSource.close();

        return true;
    }

    private void advanceTo(Step step) {
        changeState(step, null);
    }

    /**
     * Central transition: builds and configures the controller for newState, records step,
     * broadcasts it as detail, then starts the controller with this as listener. done and
     * cancelled return early, so step is not updated for them and no controller is started.
     */
    private void changeState(Step newState, Object saveState) {

        // Once step is cancelled, every later transition is refused.
        if (step.equals(Step.cancelled)) {
            GraylogClient.warn("VctPlantAlignmentProcedure",
                    "Cannot do " + step + " -> " + newState);
            return;
        }

        GraylogClient.debug("VctPlantAlignmentProcedure",
                "Moving from " + step + " -> " + newState);


        switch (newState) {
            case getPlantConfig:
                PlantConfigController plantConfigController = new PlantConfigController(context);
                plantConfigController.setPlantGateway(plant, gateway);
                subTask = plantConfigController;
                break;
            case updatePlantConfig:
                // The cast requires saveState to be the file map delivered with
                // e_PlantConfDiffers.
                final HashMap<String, byte[]> map = (HashMap<String, byte[]>) saveState;
                // Because run() is called directly, updatePlantConfig completes inside this call
                // on the current thread. Its final onResult only posts to the handler, so by the
                // time handleResult runs, step below has already been set to updatePlantConfig.
                new Thread() {
                    @Override
                    public void run() {
                        updatePlantConfig(map);
                    }
                }.run();
                subTask = null;
                break;
            case manageSipAccounts:
                ManageSipUsersController manageSipUsersController = new ManageSipUsersController(context);
                // Plant and gateway are set by start, so these steps rely on start having
                // succeeded.
                String controllerPrefix = plant.getTechnology();
                manageSipUsersController.setCredentials(controllerPrefix, gateway.getGwId());
                subTask = manageSipUsersController;
                break;
            case managePushNotifications:
                GcmPushNotificationsController gcmPushNotificationsController =
                        new GcmPushNotificationsController(context);
                gcmPushNotificationsController.setPlantId(plant.getTechnology());
                subTask = gcmPushNotificationsController;
                break;
            case manageEmailNotifications:
                EmailNotificationsController emailNotificationsController =
                        new EmailNotificationsController(context);
                emailNotificationsController.setPlantId(plant.getTechnology());
                subTask = emailNotificationsController;
                break;
            case getUserInfo:
                UserInfoController userInfoController =
                        new UserInfoController(context);
                subTask = userInfoController;
                break;
            // Saves the gateway to the app store and reports Done. The detail is a ProcedureResult
            // carrying doneGcmWarning and the GCM error message when a GCM error was recorded,
            // otherwise Step.done.
            case done:
                VctApplication.getStoreInstance().storeGateway(gateway);
                if (lastError != CommResult.ErrorCode.e_NoError) {
                    ProcedureResult procedureResult =
                            new ProcedureResult(Step.doneGcmWarning, lastErrorMsg);

                    setStateAndDetail(State.Done, procedureResult);
                } else {
                    setStateAndDetail(State.Done, Step.done);
                }
                subTask = null;
                return;
            case cancelled:
                // Unregisters from the running controller so a late result from it cannot reach
                // handleResult.
                if (subTask != null) {
                    subTask.removeListener(this);
                }
                setStateAndDetail(State.Canceled, Step.cancelled);
                subTask = null;
                return;
            default:
                GraylogClient.error("VctPlantAlignmentProcedure",
                        "Not managed state!");
                subTask = null;
                break;
        }

        // Reached only for steps that do not return above; updateDetail broadcasts the new step
        // while the state stays Running.
        step = newState;
        updateDetail(newState);

        if (subTask != null) {
            subTask.addListener(this);
            subTask.start();
        }
    }

    /**
     * Rebuilds the plant from the delivered files: a new gateway row and a new plant row are
     * saved, the conf and archive files fill in its devices, the layout is applied, then the old
     * plant is deleted and this.plant is replaced. It finishes by reporting success so the flow
     * continues as after getPlantConfig.
     */
    private void updatePlantConfig(HashMap<String, byte[]> files) {

        String portalId = plant.getTechnology();

        GraylogClient.info("VctPlantAlignmentProcedure", "updatePlantConfig Plant Portal ID: " +
                portalId + " / dbIdx: " + plant.getDbIdx());

        PlantDataSource dataSource = new PlantDataSource(context);
        long gatewayId;
        MhpPlant updatedPlant = new MhpPlant();

        /**
         * We create a new plant with the new configuration.
         * When done, the old plant will be deleted.
         */

        // *** Here we go to change the GATEWAY ***
        // First we Store the gateway then we update the plant accordingly.

        // We save the gateway and we obtain the new ID

        dataSource.open();
        // saveGateway returns the id of the row it writes; that id becomes both the new plant's
        // cid and the gateway's own db id.
        gatewayId = dataSource.saveGateway(gateway);
        dataSource.close();

        updatedPlant.setTechnology(portalId);
        updatedPlant.setCid(gatewayId);
        gateway.setDbId(gatewayId);
        GraylogClient.setGatewayId(gateway.getGwId());

        updatedPlant.setTag(plant.getTag());
        updatedPlant.setIcon(plant.getIcon());
        updatedPlant.setType(plant.getType());
        updatedPlant.setNodeId(plant.getNodeId());
        updatedPlant.setPlantName(plant.getPlantName());
        updatedPlant.setMac(plant.getMac());

        // We save the plant and we obtain a new ID to use for the devices
        dataSource.open();
        // The new plant index is needed before parsing, since the parsers attach devices to
        // updatedPlant.
        long plantId = dataSource.savePlant(updatedPlant);
        dataSource.close();

        // We set the new plant ID obtained from datasource
        updatedPlant.setDbIdx(plantId);

        // Retrieve the modality
        String modality;
        // Modality comes from the "current_modality" file and is passed to the conf parser and
        // later stored in settings; it is null when that file is missing or empty.
        modality = getModality(files.get("current_modality"));

        // We store the updated version of configuration/archive/layout files in the database

        XmlConfParser confParser =
                new XmlConfParser(files.get("conf.xml"),
                        modality, context, updatedPlant);
        confParser.parse();
        XmlArchiveParser archiveParser =
                new XmlArchiveParser(files.get("archive.xml"),
                        context, updatedPlant);
        archiveParser.parse();

        // Once we have updated, created, deleted the devices/channels
        // we can remove the stale devices of the new plant
        dataSource.open();
        // Runs after both conf and archive parsing, so devices they did not touch can be removed.
        dataSource.removeStaleDevices(updatedPlant.getDbIdx());
        dataSource.close();

        // Layout MUST BE PARSED AFTER THE CONFS
        XmlLayoutParser layoutParser =
                new XmlLayoutParser(files.get("layout.xml"),
                        context, updatedPlant);
        layoutParser.parse();

        // Concatenates the checksums of four delivered files and stores them in the plant's app
        // version field.
        String checksum =
                ArchiveTags.checksum(files.get("archive.xml")) +
                        ArchiveTags.checksum(files.get("conf.xml")) +
                        ArchiveTags.checksum(files.get("current_modality")) +
                        ArchiveTags.checksum(files.get("read-only-par.txt"));

        updatedPlant.setAppVersion(checksum);

        dataSource.open();
        dataSource.updatePlant(updatedPlant.getDbIdx(), updatedPlant);
        dataSource.close();

        // The new modality is stored in the settings
        VctSettings.setCurrentModality(context, modality);

        // If the plant is the current one we have to update the current plant setting
        MhpPlant currentPlantAfterUpdate = VctSettings.getCurrentPlant(context);
        // Compares against the old plant's index, since the current-plant setting still points at
        // the plant being replaced.
        if (currentPlantAfterUpdate != null && currentPlantAfterUpdate.getDbIdx() == plant.getDbIdx()) {
            GraylogClient.debug("VctPlantAlignmentProcedure", "Update currentPlant setting: " + currentPlantAfterUpdate.getDbIdx() + " -> " + plant.getDbIdx());
            VctSettings.setCurrentPlantId(context, updatedPlant);
        }

        // Send broadcast to notify that the plant has been updated with new config
        Intent newConfigIntent = new Intent("com.ixralin.doorentrytouch.NEW_PLANT_CONFIG");
        newConfigIntent.setPackage(context.getPackageName());
        newConfigIntent.putExtra("olddbidx", plant.getDbIdx());
        newConfigIntent.putExtra("dbidx", updatedPlant.getDbIdx());
        context.sendBroadcast(newConfigIntent);

        // The old plant is deleted only after the new one is fully saved and announced.
        deleteInstallation(dataSource, plant);

        // Report success, with the new plant that must be considered as the new default.
        this.plant = updatedPlant;

        // Passes the same file map on, so handleResult can read "read-only-par.txt" for the
        // gateway IP.
        onResult(CommResult.ErrorCode.e_NoError, files, null);
    }

    @Override
    public String getAction() {
        return "com.ixralin.doorentrytouch.PROCEDURE_PLANT_ALIGNMENT";
    }

    @Override
    public String getTag() {
        return "VctPlantAlignmentProcedure";
    }

    /**
     * Runs on the handler thread for each controller result. Errors go to handleError; otherwise
     * the step just finished decides the next one, giving the order getPlantConfig or
     * updatePlantConfig, manageSipAccounts, managePushNotifications, manageEmailNotifications,
     * getUserInfo, done.
     */
    @Override
    protected void handleResult(CommResult.ErrorCode result, Object saveState, String errorMessage) {

        if (subTask != null) {
            subTask.removeListener(this);
        }

        if (result != CommResult.ErrorCode.e_NoError) {
            handleError(result, saveState, errorMessage);
            return;
        }

        switch (step) {
            case getPlantConfig:
            case updatePlantConfig:
                if (step.equals(Step.getPlantConfig)) {
                    GraylogClient.debug("VctPlantAlignmentProcedure", "Got Plant Configuration");
                } else {
                    GraylogClient.debug("VctPlantAlignmentProcedure", "Plant config updated");
                }

                // Both config steps deliver the file map, so the gateway IP is parsed here in
                // either case.
                HashMap<String, byte[]> files = (HashMap<String, byte[]>) saveState;
                parsePlantProperties(context, files.get("read-only-par.txt"));

                advanceTo(Step.manageSipAccounts);
                break;
            case manageSipAccounts:
                advanceTo(Step.managePushNotifications);
                break;
            case managePushNotifications:
                GraylogClient.debug("VctPlantAlignmentProcedure", "Push Notifications done");
                advanceTo(Step.manageEmailNotifications);
                break;
            case manageEmailNotifications:
                GraylogClient.debug("VctPlantAlignmentProcedure", "Email Notifications done");
                advanceTo(Step.getUserInfo);
                break;
            case getUserInfo:
                GraylogClient.debug("VctPlantAlignmentProcedure", "Get User Info done");

                // The user-info controller delivers a UserResponse; a null user in it skips the
                // local update but still reaches done.
                UserResponse userResponse = (UserResponse) saveState;
                if (userResponse.getUser() != null) {
                    // A value of 1 sets the flag; any other value clears it on the stored user.
                    boolean verified = (userResponse.getUser().getPrivacyMarketing() == 1);
                    boolean notified = (userResponse.getUser().getGoogleAnalytics() == 1);
                    PlantDataSource dataSource = new PlantDataSource(context);
                    dataSource.open();
                    MhpUser user = dataSource.getUser();
                    if (user != null) {
                        user.setVerified(verified);
                        user.setNotified(notified);
                        dataSource.saveUser(user);
                    } else {
                        GraylogClient.warn("VctPlantAlignmentProcedure", "Still no user set?");
                    }
                    dataSource.close();
                }
                advanceTo(Step.done);
                break;
        }
    }

    @Override
    public void start(Intent i) {
        // A procedure is run only once from NotStarted; reset returns it there. Missing intent or
        // plant id returns without broadcasting any state.
        if (getState() != State.NotStarted) {
            GraylogClient.error("VctPlantAlignmentProcedure",
                    "Procedure already running");
            return;
        }

        if (i == null) {
            GraylogClient.error("VctPlantAlignmentProcedure",
                    "Starting without args");
            return;
        }

        // Must be a long extra; an int extra with the same key would read as -1.
        plantId = i.getLongExtra("plantId", -1);

        if (plantId == -1) {
            GraylogClient.error("VctPlantAlignmentProcedure",
                    "Starting without plant id");
            return;
        }

        PlantDataSource dataSource = new PlantDataSource(context);

        dataSource.open();

        plant = dataSource.findPlant(plantId);
        if (plant == null) {
            fail(CommResult.ErrorCode.e_BadRequest, "Requested plant does not exist");
            dataSource.close();
            return;
        }

        // A missing plant or gateway fails with e_BadRequest, closing the data source before
        // returning.
        gateway = dataSource.findGatewayWithDefaultMode(plant.getCid());
        if (gateway == null) {
            fail(CommResult.ErrorCode.e_BadRequest, "Requested plant does not have a Gateway");
            dataSource.close();
            return;
        }

        // User, gateway and SIP account are handed to the logging client so later log lines carry
        // them.
        MhpUser user = dataSource.getUser();
        this.user = user;
        if (user != null) {
            GraylogClient.setUserEmail(user.getLastName());
            GraylogClient.setGatewayId(gateway.getGwId());
            sipAccount = dataSource.findSipUser(user.getLastName(),
                    gateway.getGwId(), VctSettings.getWifiMacAddress(context));
            if (sipAccount != null)
                GraylogClient.setSipAccount(sipAccount.getAccount());
        }

        // All stored plants with the same portal id; every one except the requested plant is
        // removed below.
        ArrayList<MhpPlant> installations = dataSource.findPlantsByPortalId(plant.getTechnology());
        dataSource.close();

        GraylogClient.debug("VctPlantAlignmentProcedure", "Delete stale installations if any..");
        // Delete stale installations if any
        for (MhpPlant p : installations) {
            if (p.getDbIdx() != plantId) {
                deleteInstallation(dataSource, p);
            }
        }

        // Running is set and broadcast before the first step, so clients see Running and then the
        // getPlantConfig detail.
        step = Step.none;
        setState(State.Running);
        advanceTo(Step.getPlantConfig);
    }

    /**
     * doneGcmWarning is never entered as a step; it appears only inside the ProcedureResult sent
     * with the done state.
     */
    public enum Step {
        none, getPlantConfig, updatePlantConfig, manageSipAccounts, managePushNotifications,
        manageEmailNotifications, getUserInfo,
        cancelled, done, doneGcmWarning
    }

}
