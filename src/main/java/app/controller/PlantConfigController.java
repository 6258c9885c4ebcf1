/*
 * Downloads the configuration archive for one plant and gateway from the portal and decides
 * whether the local copy is current. start4 requests the config using the plant's technology
 * string and the gateway id, so setPlantGateway must come first. A reply must be a PlantsResponse
 * to pass isValid. handleResponse moves the work to a new thread, where checkConfig unzips the
 * archive, checks for the required entries and compares tags and modality with the local database.
 * The outcome goes back through postResult, which posts notifyResult on the inherited handler.
 */
package app.controller;

import android.content.Context;

import app.archive.PlantZipReader;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.procedure.PlantAlignmentProcedure;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

import api.PlantClient;

import ixralin.btcommlib.domain.restclient.btwebportal.PlantsResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PlantConfigController extends AutoLoginController {
    /**
     * Set only by setPlantGateway; start4 dereferences both fields, so they must be non-null
     * before it runs.
     */
    MhpGateway gateway;
    MhpPlant plant;

    public PlantConfigController(Context context) {
        super(context);
    }

    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        GraylogClient.debug("VctGetPlantConfigController", "Requesting config for plant: "+plant.getTechnology() +" gw: "+gateway.getGwId());
        Request getPlant = new PlantClient().getPlantConfig(plant.getTechnology(), gateway.getGwId());
        sendRequest(getPlant.getId());
        startTimeout();


        getChannel().send(getPlant);
    }

    @Override
    protected boolean isValid(Object r) {
        if (!(r instanceof PlantsResponse)) {
            GraylogClient.info("VctGetPlantConfigController", "Not a PlantsResponse: " + r);
            return false;
        }

        return true;
    }


    @Override
    public void handleResponse(ArchiveTags.FrameType f, Object r) {
        // The unchecked cast throws a ClassCastException if the object is not a PlantsResponse.
        PlantsResponse pResponse = (PlantsResponse)r;
        // Unzipping and the database queries run on this worker thread, not on the calling thread.
        new Thread() {
            public void run() {
                checkConfig(pResponse);
            }
        }.start();
    }

    /**
     * Result codes: no stream or an unzip exception gives e_checksum_fail; a null map or a missing
     * layout, archive or conf entry gives e_xml_parser_fail; a known plant with a default-mode
     * gateway and unchanged tag and modality gives e_NoError; every other case gives
     * e_PlantConfDiffers. Both success codes carry the unzipped file map.
     */
    private void checkConfig(PlantsResponse pResponse) {
        InputStream in = pResponse.getPlantFile();
        if (in == null) {
            GraylogClient.error("VctGetPlantConfigController", "No conf file to check!");
            postResult(CommResult.ErrorCode.e_checksum_fail, null, "No conf file to check!");
            return;
        }
        PlantZipReader unzipper = new PlantZipReader();
        HashMap<String,byte[]> files=null;
        try {
            files = unzipper.unzip(in, super.context);
        } catch (Exception e) {
            GraylogClient.error("VctGetPlantConfigController", "Conf file is corrupted: "+e);
            e.printStackTrace();
            postResult(CommResult.ErrorCode.e_checksum_fail, null, "Not enough files");
            return;
        }

        if (files == null) {
            GraylogClient.error("VctGetPlantConfigController", "No files to check");
            postResult(CommResult.ErrorCode.e_xml_parser_fail, null, "Not enough files");
            return;
        }
        // Only warnings here; manifest.xml and read-only-par.txt are not needed for the check
        // below.
        if (!files.containsKey("manifest.xml")) {
            GraylogClient.warn("VctGetPlantConfigController", "Files do not contains manifest: manifest.xml");
        }
        if (!files.containsKey("conf.xml")) {
            GraylogClient.warn("VctGetPlantConfigController", "Files do not contains conf: conf.xml");

        }
        if (!files.containsKey("layout.xml")) {
            GraylogClient.warn("VctGetPlantConfigController", "Files do not contains layout: layout.xml");
        }
        if (!files.containsKey("archive.xml")) {
            GraylogClient.warn("VctGetPlantConfigController", "Files do not contains archive: archive.xml");
        }
        if (!files.containsKey("read-only-par.txt")) {
            GraylogClient.warn("VctGetPlantConfigController", "Files do not contains archive: read-only-par.txt");
        }

        // Of the entries warned about above, only layout.xml, archive.xml and conf.xml are
        // required to go on.
        if (!files.containsKey("layout.xml")
                || !files.containsKey("archive.xml")
                || !files.containsKey("conf.xml")) {
            GraylogClient.error("VctGetPlantConfigController", "Not enough files");
            postResult(CommResult.ErrorCode.e_xml_parser_fail, null, "Not enough files");
            return;
        }


        // The technology string serves as the portal id for the local lookup, and only the first
        // match is used.
        String plantId = plant.getTechnology();
        GraylogClient.info("VctGetPlantConfigController", "Plant ID: "+plantId);

        PlantDataSource plantSource = new PlantDataSource(context);
        // The data source is opened and closed around each query, and is opened again further down
        // for the gateway lookup.
        plantSource.open();
        ArrayList<MhpPlant> plants = plantSource.findPlantsByPortalId(plantId);
        MhpPlant currentPlant = null;
        if (plants.size() > 0) {
            currentPlant = plants.get(0);
        }
        plantSource.close();

        // Computed before the null check so the modality can be compared below; files.get returns
        // null when current_modality is absent.
        String plantMode = PlantAlignmentProcedure.getModality(files.get("current_modality"));
        if (currentPlant != null) {
            GraylogClient.debug("VctGetPlantConfigController", "Check if config is changed..");
            MhpGateway def_gw;
            boolean diffModality = !VctSettings.getCurrentModality(context).equals(plantMode);
            // Four tags are joined in a fixed order: archive, conf, modality, read-only
            // parameters. For example, tags "a", "b", "c" and "d" give "abcd", which must equal
            // the plant's stored app version exactly.
            String tag = ArchiveTags.getTag(files.get("archive.xml"))
                    + ArchiveTags.getTag(files.get("conf.xml"))
                    + ArchiveTags.getTag(files.get("current_modality"))
                    + ArchiveTags.getTag(files.get("read-only-par.txt"));
            // The config is outdated if the stored tags or the modality differ
            boolean needsUpdate = !currentPlant.getAppVersion().equals(tag);

            // An update is needed when either the tag string or the modality differs.
            needsUpdate = needsUpdate ? true : diffModality;

            plantSource.open();
            def_gw = plantSource.findGatewayWithDefaultMode(currentPlant.getCid());
            plantSource.close();

            // Up to date only when a default-mode gateway exists and no update is needed; with no
            // such gateway the code falls through to e_PlantConfDiffers even if the tags match.
            if (def_gw != null ? needsUpdate == false : false) {
                GraylogClient.debug("VctGetPlantConfigController", "Plant is already up to date");
                postResult(CommResult.ErrorCode.e_NoError, files, null);
                return;
            }
        }

        // Also reached when no local plant matches the id, so a new plant is always reported as
        // differing.
        postResult(CommResult.ErrorCode.e_PlantConfDiffers, files, null);
        return;
    }

    /**
     * checkConfig runs on a worker thread, so this posts the notification to the inherited
     * handler's thread.
     */
    private void postResult(final CommResult.ErrorCode code, final Object o, final String description) {
        handler.post(new Runnable() {
            public void run() {
                notifyResult(code, o, description);
            }
        });
    }

    /**
     * The parameter named plantId holds the whole plant object, not an id.
     */
    public void setPlantGateway(MhpPlant plantId, MhpGateway gateway) {
        this.plant = plantId;
        this.gateway = gateway;

    }

    @Override
    public String getName() {
        return "VctGetPlantConfigController";
    }
}
