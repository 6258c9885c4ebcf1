/*
 * Reconciles the locally stored plants with the plant list fetched from the portal, then refreshes
 * the configuration, SIP accounts, notifications and user flags for the plant named in the start
 * intent. start loads that plant and its default-mode gateway, then begins at askMyPlants. Each
 * later step is a controller that transitionTo attaches this object to and starts; its outcome
 * comes back to handleResult, which reads state3 to choose the next step. Portal plants are
 * handled one at a time by nextPlant, using the shared installations list and the remaining index.
 * Errors go to handleError, which may finish early, skip ahead, rebuild the plant in
 * applyPlantConfig, or fail.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ixralin.btcommlib.domain.restclient.btwebportal.MhPlayGwResponse;
import ixralin.btcommlib.domain.restclient.btwebportal.PlantsResponse;
import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;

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
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import api.MhPlayGateway;
import api.PlantData;
import api.SipUserAccount;
import app.archive.XmlArchiveParser;
import app.archive.XmlConfParser;
import app.archive.XmlLayoutParser;
import app.controller.AskPlantInfoController;
import app.controller.BaseController;
import app.controller.EliotFederationController;
import app.controller.EmailNotificationsController;
import app.controller.GcmPushNotificationsController;
import app.controller.GetAllGatewayIdsController;
import app.controller.GetGatewayInfoController;
import app.controller.GetMyPlantsController;
import app.controller.ManageSipUsersController;
import app.controller.PlantConfigController;
import app.controller.UserInfoController;
import app.database.PlantDataSource;
import app.event.ProcedureEvent;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.validation.ArchiveTags;

/**
 * Aligns the local plant database with the portal for the plant given at start, one controller
 * step at a time. Each step reports back through handleResult, which picks the next step from state3.
 */
public class FullAlignmentProcedure extends Procedure implements BaseController.ControllerListener {
	
	/**
	 * Controller of the step now running. handleResult detaches from it before choosing the next
	 * step. It is null while no controller runs: updatePlantConfig, done, cancelled or an
	 * unmanaged state.
	 */
	private BaseController currentStep;
	
	/**
	 * Normal order: askMyPlants, then for each portal plant askPlantInfo, askGatewaysForPlant and
	 * askGatewayInfo, then getPlantConfig (or updatePlantConfig after e_PlantConfDiffers),
	 * manageSipAccounts, managePushNotifications, manageEmailNotifications, getUserInfo,
	 * getUserFederated and done. doneGcmWarning is only sent as a ProcedureEvent detail.
	 */
	public enum State { 
		none,
		askMyPlants, 
		askPlantInfo, 
		askGatewaysForPlant, 
		askGatewayInfo,
		
		getPlantConfig,
		updatePlantConfig,
		manageSipAccounts,
		managePushNotifications,
		manageEmailNotifications,
		
		getUserInfo,
		getUserFederated,
		
		cancelled,done,doneGcmWarning }
	
	/**
	 * Step whose result handleResult expects next. transitionTo sets it after picking the
	 * controller, but not for done or cancelled, which return before the assignment.
	 */
	private State state3=State.none;
	
	/**
	 * Local plant being aligned, loaded in start; applyPlantConfig replaces it with the rebuilt
	 * plant.
	 */
	private MhpPlant plant;
	/**
	 * Default-mode gateway of the plant. askGatewayInfo can replace it with the portal's gateway,
	 * and parsePlantProperties2 writes its address.
	 */
	private MhpGateway gateway;
	/**
	 * Local user loaded in start; used only there, to tag log output (getUserInfo reads its own
	 * copy).
	 */
	private MhpUser user;
	/**
	 * SIP account matched in start for this user, gateway and Wi-Fi MAC; used only to tag log
	 * output.
	 */
	private SipUserAccount account;
	/**
	 * Local database index read from the "plantId" extra; -1 means the extra was missing.
	 */
	private long plantId = -1;
	
	/**
	 * Portal plant being processed. Its plant id and gateway id are filled in from the list and
	 * from the gateway-id response.
	 */
	private PlantData installation;
	/**
	 * Portal plant list. removeStalePlants filters it to enabled entries, and it is walked from
	 * the last index down.
	 */
	private ArrayList installations = null;
	/**
	 * Index into installations of the plant being processed. nextPlant decrements it before use,
	 * so a list of 3 is visited at indexes 2, 1 and 0; it ends at -1 once every plant is done.
	 */
	private int remaining= 0;
	
	/**
	 * Built in askGatewayInfo from the portal data; saved only when no local plant has the same
	 * portal id.
	 */
	private MhpPlant newPlant = null;
	private MhpGateway newGateway = null;
	
	/**
	 * Left at e_NoError unless a push-notification error was tolerated; any other value makes done
	 * report doneGcmWarning with errorDetail.
	 */
	private CommResult.ErrorCode lastError=CommResult.ErrorCode.e_NoError;
    private String errorDetail="";
	
    @Override
    public String getTag() {
        return "VctFullAlignmentProcedure";
    }
    
	public FullAlignmentProcedure(Context context) {
		super(context);
	}
	
	@Override
    public String getAction() {
	    return "com.ixralin.doorentrytouch.PROCEDURE_FULL_ALIGNMENT";
    }


	/**
	 * Dispatches a controller result by state3. Each case either starts the next step, advances
	 * the plant walk, or finishes.
	 */
	@Override
	protected void handleResult(CommResult.ErrorCode errorCode,Object result,String detail){
        // Detaching first means the finished controller no longer calls back here once the next
        // step has been attached.
        if(currentStep != null) currentStep.removeListener(this);
        if(errorCode!=CommResult.ErrorCode.e_NoError){
        	handleError(errorCode,result,detail);
        } else {
            switch(state3){
                case askMyPlants: {
                    // removeStalePlants also strips disabled entries from this list, so size and
                    // indexes below refer only to enabled plants.
                    installations = ((PlantsResponse)result).getPlantList();
                    removeStalePlants(installations);
                	if(installations.size()<1)
                		setStateAndDetail(Procedure.State.Done,FullAlignmentProcedure.State.done);
                	else {
                		// nextPlant decrements before indexing, so starting at size makes the
                		// first plant visited the last entry.
                		remaining=installations.size();
                		nextPlant();
                	}
                } break;
                case askPlantInfo: {
                	PlantsResponse plantsResponse=(PlantsResponse)result;
                	GraylogClient.debug(getTag(),plantsResponse.getStatus().toString());
                    installation=plantsResponse.getPlant();	
                    // A disabled plant is skipped without asking for gateways.
                    if(!installation.isEnabled()){
						GraylogClient.debug(getTag(),"This installation is disabled");
                    	nextPlant();
                    	// nextPlant starts nothing when the list is exhausted, so the caller must
                    	// start the configuration phase itself.
                    	if(remaining<0) moveTo(State.getPlantConfig);
                    	break;
                    }
					// The response plant takes its id from the list entry at the current index;
					// remaining has not moved since nextPlant asked for this plant.
					installation.setPlantId(((PlantData) installations.get(remaining)).getPlantId());
					GraylogClient.warn(getTag(), "plant (" + remaining + ") id:" + installation.getPlantId());
                    // Get the plant id as a long
                    long longPlantId = -1;
                    try{
                        longPlantId = Long.valueOf(installation.getPlantId());
                    } catch (Exception e) {
						GraylogClient.error(getTag(), "Cannot convert plant id to long: " + e);
						e.printStackTrace();
                    }

                    GetAllGatewayIdsController getAllGatewaysController = new GetAllGatewayIdsController(context);
                    // The plant id goes in as text, "-1" if it did not parse as a long.
                    getAllGatewaysController.setGatewayId(longPlantId + "");
                    transitionTo(State.askGatewaysForPlant,getAllGatewaysController);
                } break;

                case askGatewaysForPlant: {
                    MhPlayGwResponse mhPlayGwResponse = (MhPlayGwResponse)result;
                    GraylogClient.debug(getTag(), mhPlayGwResponse.getStatus().toString());
                    ArrayList gatewayIds = mhPlayGwResponse.getGatewayIds();

                    GraylogClient.debug(getTag(),"Gateway Ids count " + gatewayIds.size());
                    // A plant without gateways cannot be stored, so the walk moves on.
                    if(gatewayIds.size() < 1){
                        GraylogClient.debug(getTag(),"No Gateway Ids on this plant " + installation.getPlantId());
                        nextPlant();
                        if(remaining<0) moveTo(State.getPlantConfig);
                        break;
                    }

                    // Get the gateway ID
                    installation.setGatewayId((String)gatewayIds.get(0));
                    // Only the first returned gateway id is used, and the info request carries
                    // both the plant id and that gateway id.
                    GetGatewayInfoController getGatewayInfoController = new GetGatewayInfoController(context);
                    getGatewayInfoController.setGatewayAndPlantId(installation.getPlantId(),(String)gatewayIds.get(0));
                    transitionTo(State.askGatewayInfo,getGatewayInfoController);
                } break;

                case askGatewayInfo: { // Updates the stored gateway when its token or MAC address changed
                	MhPlayGwResponse mhPlayGwResponse=(MhPlayGwResponse)result;
                	MhPlayGateway gw=mhPlayGwResponse.getGateway();
                	newPlant = new MhpPlant(installation);
                	gw.setGatewayId(installation.getGatewayId());
					newGateway = new MhpGateway(gw);

                    // Check if the plant exists
                    PlantDataSource db = new PlantDataSource(context);
                    db.open();
                    // A plant's technology holds its portal plant id, as the comparison in
                    // removeStalePlants also shows, so this finds local copies of the same portal
                    // plant.
                    ArrayList<MhpPlant> existing = db.findPlantsByPortalId(newPlant.getTechnology());
					MhpPlant existingPlant = null;
					if (existing.size() > 0) {
						existingPlant = existing.get(0);
						MhpGateway existingGw=db.findGatewayWithDefaultMode(existingPlant.getCid());
						// Nothing is written when the stored gateway's name and MAC both still
						// match the portal's, or when the plant has no default-mode gateway.
						if(existingGw!=null && (!existingGw.getName().equals(newGateway.getName()) || !existingGw.getMac().equals(newGateway.getMac()))) {
							GraylogClient.warn(getTag(), "Gateway token or MAC address changed! Info updated");
							// Pointing the new gateway at the plant's cid makes updateGateway
							// overwrite the stored gateway row instead of adding one.
							newGateway.setDbId(existingPlant.getCid());
							db.updateGateway(newGateway);
							existingPlant.setPlantName(newPlant.getPlantName());
							existingPlant.setIcon(newPlant.getIcon());
							db.updatePlant(existingPlant.getDbIdx(),existingPlant);
							// The replaced gateway is used by the config steps that follow the
							// walk.
							gateway=newGateway;
						}
					}
					// The gateway is saved first because its new row index becomes the plant's
					// cid, the link used later to find and delete it.
					if(existingPlant==null) {
						long idx = db.saveGateway(newGateway);
						newPlant.setCid(idx);
						db.savePlant(newPlant);
					}
                    db.close();
                	nextPlant();
                	if(remaining<0) moveTo(State.getPlantConfig);
                    break;
                }  

                case getPlantConfig: {
                	GraylogClient.debug(getTag(),"Got Plant Configuration");
				    // Result is a map of file names to contents; only read-only-par.txt, which
				    // holds the gateway's network JSON, is read here.
				    HashMap files=(HashMap)result;
				    byte[] bconfxml=(byte[])files.get("read-only-par.txt");
					parsePlantProperties2(context,bconfxml);
					moveTo(State.manageSipAccounts);					 
                  }
            	break;
                	
                // Reached the same way as getPlantConfig, so it applies the gateway address from
                // the same file.
                case updatePlantConfig:
                	GraylogClient.debug(getTag(),"Plant config updated");					    
				    HashMap files=(HashMap)result;
				    byte[] bconfxml=(byte[])files.get("read-only-par.txt");
				  	parsePlantProperties2(context,bconfxml);
				  	moveTo(State.manageSipAccounts);
                	break;
                	
                case manageSipAccounts:
                	moveTo(State.managePushNotifications);
					break;
					
                case managePushNotifications:
                	GraylogClient.debug(getTag(),"Push Notifications done");
                	moveTo(State.manageEmailNotifications);
                	break;
                	
                case manageEmailNotifications:
                	GraylogClient.debug(getTag(),"Email Notifications done");
                	moveTo(State.getUserInfo);
                	break;
                	
                case getUserInfo:
                	GraylogClient.debug(getTag(),"Get User Info done");
                	UserResponse ur=(UserResponse)result;
                	if(ur.getUser()!=null) {
                		// Each portal flag counts as set only when it equals 1; any other value
                		// stores false.
                		boolean verified=(ur.getUser().getPrivacyMarketing()==1);
                		boolean notified=(ur.getUser().getGoogleAnalytics()==1);
                		PlantDataSource pds=new PlantDataSource(context);
                		pds.open();
                		MhpUser user=pds.getUser();
                		// A missing local user only logs; the step still moves on.
                		if(user!=null) {
                			user.setVerified(verified);
                			user.setNotified(notified);
                			pds.saveUser(user);
                		} else {
                			GraylogClient.warn(getTag(),"Still no user set?");
                		}
                		pds.close();
                	}                	
                	moveTo(State.getUserFederated);
                	break;
                	
                case getUserFederated:
                	moveTo(State.done);
                	break;

                default: {
                } break;
            }
        }
    }


    /**
     * Deletes every local plant that has no enabled entry with its portal id in the portal list.
     * With an empty list, every local plant goes. Afterwards the caller's list is trimmed in place
     * to its enabled entries.
     */
    private void removeStalePlants(ArrayList installations) {
    	PlantDataSource pds=new PlantDataSource(context);
		
		pds.open();
    	
		ArrayList<MhpPlant> plants=pds.findAllPlants();
		for(MhpPlant p:plants) {
			boolean found=false;
			for(Iterator<PlantData> I=installations.iterator();I.hasNext();) {
				PlantData pd=I.next();
				if(p.getTechnology().equals(pd.getPlantId())) {
					// A disabled duplicate cannot clear found, so one enabled entry with the id
					// keeps the plant.
					if(pd.isEnabled())found=true;
				}
			}
			if(!found)removePlantData(p);
		}
		pds.close();
		// The iterator's own remove is used so the list can shrink while it is being walked.
		for (Iterator<PlantData> I = installations.iterator(); I.hasNext(); ) {
			if(!I.next().isEnabled()) I.remove();
    	}
	}
	
	/**
	 * Deletes the plant's gateway, its devices, the plant's stored messages and
	 * finally the plant row. Always returns true.
	 */
	private boolean removePlantData(MhpPlant p) {
		PlantDataSource pds=new PlantDataSource(context);
        pds.open();
        GraylogClient.info(getTag(), "Remove all information of the plant: " + p.getPlantName() + "/" + p.getDbIdx() + "/" + p.getTechnology());
        // The plant's cid is the key of its gateway row, as set from saveGateway in
        // askGatewayInfo.
        if(pds.deleteGateway(p.getCid())>0)
        	GraylogClient.info(getTag(), "Installation gateway is removed");
        ArrayList<MhpDevice> devices = pds.findDevicesByPlant(p.getDbIdx());
        for(MhpDevice device:devices){
            if(pds.deleteDevice(device)>0)
            	GraylogClient.info(getTag(),"Installation device " + device.getName() + " is removed");
        }
        
        ArrayList<VctMessage> messages = pds.findMessagesByPlant(p.getDbIdx());
        for(VctMessage message:messages){
            if(pds.deleteMessage(message)>0)
            	GraylogClient.info(getTag(),"Installation message " + message.getMessageId() + " is removed");
        }
        // The plant row goes last, after rows looked up by its index.
        if(pds.deletePlant(p.getDbIdx())>0)
        	GraylogClient.info(getTag(),"Selected installation " + p.getPlantName() + "/" + p.getDbIdx() + "/" + p.getTechnology() + " is removed");
        pds.close();
        
		return true;
	}
	
	/**
	 * Removes an installation's devices, messages, gateway and plant row. It opens the given
	 * source itself, so a closed one can be passed.
	 */
	private void deletePlantInstallation(PlantDataSource pds,MhpPlant p){
		GraylogClient.warn(getTag(),"Delete installation for plant: " + p.getDbIdx() + "/" + p.getTechnology());
	    // A negative index means the plant was never stored, so there is nothing to delete.
	    if(p.getDbIdx()<0)return;
	    pds.open();
	    ArrayList<MhpDevice> devices = pds.findDevicesByPlant(p.getDbIdx());
	    for (MhpDevice device : devices) {
            pds.deleteDevice(device);
	    }
	    ArrayList<VctMessage> messages = pds.findMessagesByPlant(p.getDbIdx());
	    for (VctMessage message : messages) {
            pds.deleteMessage(message);
	    }
	    // The gateway is deleted only when the plant links to one.
	    if(p.getCid()>=0)
	    	pds.deleteGateway(p.getCid());
	    pds.deletePlant(p.getDbIdx());
	    pds.close();
	}

	/**
	 * Joins the first three lines of the modality file with "/". Bytes "a\nb\nc" give "a/b/c".
	 * Missing lines come back from readLine as null and show as text, so "a\n" gives
	 * "a/null/null". Empty or null input, or a read error, returns null.
	 */
	public static String getModality(byte[] bytes) {
		if(bytes==null || bytes.length==0) {
			GraylogClient.error("VctFullAlignmentProcedure","getModality: Modality file not present");
			return null;
		}
 		// The bytes are decoded with the platform's default charset.
 		BufferedReader reader=new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes)));
 		String N="",P="",M="";
 		try {
			N=reader.readLine();
 			P=reader.readLine();
 			M=reader.readLine();
		} catch (IOException e) {
			GraylogClient.error("VctFullAlignmentProcedure","getModality: Cannot read modality line");
			e.printStackTrace();
			return null;
		}
        GraylogClient.debug("VctFullAlignmentProcedure","getModality: N (" + N + ") P(" + P + ") M (" + M + ")");
        return N + "/" + P + "/" + M;
	}
	
	
	/**
	 * Moves to the previous list entry. An enabled plant starts an askPlantInfo step. A disabled
	 * one has its local copies removed, and the walk recurses until an enabled plant is found or
	 * the list runs out. Callers check remaining < 0 afterwards.
	 */
	private void nextPlant(){
		remaining--;
		GraylogClient.debug(getTag(),"Plants remaining " + remaining);
		// Once past index 0 nothing is started here; the caller moves on to the configuration
		// phase.
		if(remaining<0)return;
		PlantData pd = ((PlantData)installations.get(remaining));
		if(pd.isEnabled()) {
			// Get the plant id as a long
			long longPlantId = -1;
			try{
				// On a parse failure the request goes out with id -1.
				longPlantId = Long.valueOf(pd.getPlantId());
			} catch (Exception e) {
				GraylogClient.error(getTag(), "Cannot convert plant id to long: " + e);
				e.printStackTrace();
			}
			AskPlantInfoController askPlantInfoController = new AskPlantInfoController(context);
			askPlantInfoController.setPlantId(longPlantId);
			transitionTo(State.askPlantInfo, askPlantInfoController);
		} else {
			GraylogClient.debug(getTag(),"This installation is disabled");
			PlantDataSource ds=new PlantDataSource(context);
			ds.open();
			ArrayList<MhpPlant> plants=ds.findPlantsByPortalId(pd.getPlantId());
			ds.close();
			Iterator<MhpPlant> I=plants.iterator();
			while(I.hasNext()) {
				MhpPlant p=I.next();
				removePlantData(p);
			}
			// The recursion goes as deep as the run of consecutive disabled entries.
			nextPlant();
		}
	}
	
	/**
	 * Chooses how an error ends or redirects the run. Most codes are tolerated only when the
	 * device is already configured; anything not handled below ends in fail.
	 */
	private void handleError(CommResult.ErrorCode errorCode, Object result, String detail) {
        // "Configured" is judged on the plant currently selected in settings, not necessarily the
        // plant passed to start.
        MhpPlant plant=VctSettings.getCurrentPlant(context);
        ArrayList devices=new ArrayList();

        if(plant!=null) {
            PlantDataSource pds=new PlantDataSource(context);
            pds.open();
            // VDE Devices are the ones that matter to assume that the config is in place.
            devices=pds.findDevicesByType(plant.getDbIdx(),""+ ArchiveTags.DeviceType.Vde);
            pds.close();
        }

        // For example, no plant selected, or a selected plant with no Vde device, gives false, so
        // every network error then fails the procedure.
        boolean configured=(plant!=null && !devices.isEmpty());

        GraylogClient.error(getTag(),"Got error: " + errorCode + ", are we configured? " + configured);
        switch(errorCode){
            case e_GenericError:
            case e_NetworkError:
            case e_ConnNotAvailable:
            case e_Timedout:
            case e_SslHandShakeError:
            case e_SslDateTimeError: {
                // Connection-level errors keep the existing local setup and finish without the
                // remaining steps.
                if(configured) {
                    moveTo(State.done);
                    return;
                }
            } break;

            case e_NotFound:
            case e_InternalServerError:
            case e_ServiceUnavailable:
            case e_xml_parser_fail:
            case e_checksum_fail: {
                // Server and parsing errors skip the configuration download but still run the SIP,
                // notification and user steps.
                if(configured) {
                    moveTo(State.manageSipAccounts);
                    return;
                }
            } break;

            // Applied whether or not the device is configured; result holds the downloaded files
            // applyPlantConfig needs.
            case e_PlantConfDiffers: {
				transitionTo(State.updatePlantConfig,result);
                return;
            }
            case e_GcmError:
            case e_GcmMissing:
			case e_GcmAuthFailed:
                // Push errors do not stop the run; they are kept so done can report a warning, and
                // the email step follows.
                lastError = errorCode;
                errorDetail = detail;
                moveTo(State.manageEmailNotifications);
                return;
        }
        // Reached for unconfigured devices and for every code not listed above.
        fail(errorCode,detail);
    }
	
	private boolean parsePlantProperties2(Context ctx, byte[] b) {
		if(b==null || b.length==0) {
			return false;
		}
		if(gateway==null) {
			GraylogClient.error(getTag(), "parsePlantProperties() Gateway not ready!!");
		}
		String jsoncontent;
		gateway.setAddress("");
		jsoncontent = new String(b);
        try {
            JSONObject jsonObject=new JSONObject(jsoncontent);
            if(jsonObject.has("wifi")) {
                JSONObject wifiJSONObject=jsonObject.getJSONObject("wifi");
                String wifiIpAddress = wifiJSONObject.getString("ip");
                if(!TextUtils.isEmpty(wifiIpAddress)) {
                    GraylogClient.warn(getTag(), "Got Gateway Wifi IP: " + wifiJSONObject.getString("ip"));
                    GraylogClient.info(getTag(), "Wifi Modality");
                    gateway.setAddress(wifiIpAddress);
                }
                else
                	GraylogClient.warn(getTag(), "Gateway Wifi IP not found");
            } else {
                JSONObject ethJSONObject=jsonObject.getJSONObject("eth");
                String ethIpAddress = ethJSONObject.getString("ip");
                if(!TextUtils.isEmpty(ethIpAddress)) {
                	GraylogClient.warn(getTag(), "Got Gateway Ethernet IP: " + ethJSONObject.getString("ip"));
                    GraylogClient.info(getTag(), "Ethernet Modality");
                    gateway.setAddress(ethIpAddress);
                }
                else
                	GraylogClient.warn(getTag(), "Gateway Ethernet IP not found");
            }

        } catch (Exception e) {
            GraylogClient.error(getTag(), "parsePlantProperties() Gateway IP not found, Exception: " + e);
            e.printStackTrace();
        }

        PlantDataSource pds=new PlantDataSource(ctx);
		pds.open();
		pds.updateGateway(gateway);
		pds.close();
		return true;
	}
	
	
	@Override
	public void start(Intent data){
		// Runs once per object; later calls only log.
		if(getState()!=Procedure.State.NotStarted) {
			GraylogClient.error(getTag(), "Procedure already running");
			return;
		}
		if(data==null) {
			GraylogClient.error(getTag(),"Starting without args");
			return;
		}
		// Missing data or a missing plant id returns without changing the state; a missing plant
		// or gateway ends in fail.
		plantId=data.getLongExtra("plantId",-1);
		
		if(plantId==-1) {
			GraylogClient.error(getTag(),"Starting without plant id");
			return;
		}
		
		PlantDataSource pds=new PlantDataSource(context);		
		pds.open();
		plant=pds.findPlant(plantId);
		if(plant==null) {
			fail(CommResult.ErrorCode.e_BadRequest,"Requested plant does not exist");
			pds.close();
			return;
		}
		gateway=pds.findGatewayWithDefaultMode(plant.getCid());
		if(gateway==null) {
			fail(CommResult.ErrorCode.e_BadRequest,"Requested plant does not have a Gateway");
			pds.close();
			return;
		}
		user=pds.getUser();
		if(user!=null) {
            // The user's last name is passed as the log's user email, and the gateway id tags the
            // log too.
            GraylogClient.setUserEmail(user.getLastName());
            GraylogClient.setGatewayId(gateway.getGwId());

            account=pds.findSipUser(user.getLastName(), gateway.getGwId(),VctSettings.getWifiMacAddress(context));
            if (account != null) {
                GraylogClient.setSipAccount(account.getAccount());
            }
        }
		// Other local rows with the same portal id are removed, so only the row given by plantId
		// remains for this portal plant.
		ArrayList<MhpPlant> plantsFromPortal=pds.findPlantsByPortalId(plant.getTechnology());
		pds.close();
		GraylogClient.debug(getTag(),"Delete stale installations if any..");
		Iterator<MhpPlant> I=plantsFromPortal.iterator();
		while(I.hasNext()) {
			MhpPlant p=I.next();
			if(p.getDbIdx()!=plantId) {
				// pds was closed above; deletePlantInstallation reopens it for each plant.
				deletePlantInstallation(pds,p);
			}
		}
		state3=State.none;
		setState(Procedure.State.Running);
		// state3 is reset so the first transition starts from none.
		moveTo(State.askMyPlants);
	}

	private void moveTo(State s) {
		transitionTo(s, null);
	}

	/**
	 * Picks and configures the controller for state s, records s as the current step, and starts
	 * the controller with this object as listener. States that need preset parameters take them
	 * from extraParamsIfAny.
	 */
	private void transitionTo(State s,Object extraParamsIfAny) {
		// Once cancelled, no further step can start.
		if(state3.equals(State.cancelled)) {
			GraylogClient.warn(getTag(),"Cannot do " + state3 + " -> " + s);
			return;
		} else
			GraylogClient.debug(getTag(),"Moving from " + state3 + " -> " + s);
		switch(s){
			case getUserFederated:
			    currentStep=new EliotFederationController(context);
			    break;

            case getUserInfo:
                currentStep=new UserInfoController(context);
			    break;

			case getPlantConfig: {
				PlantConfigController pcc=new PlantConfigController(context);
				pcc.setPlantGateway(plant,gateway);
				currentStep=pcc;
            }break;	
            
            case updatePlantConfig: {
        	    // The file map from the e_PlantConfDiffers error. run() is called directly, so
        	    // applyPlantConfig completes on this thread before currentStep is cleared.
        	    final HashMap xmlResultsFinal=(HashMap)extraParamsIfAny;		            	
	        	new Thread()
	        	{
				  	public void run() {
					  applyPlantConfig(xmlResultsFinal);
				  	}
				}.run();
	        	currentStep=null;
            	break;
            	}	

			case manageSipAccounts:
            	ManageSipUsersController mauc=new ManageSipUsersController(context);
            	mauc.setCredentials(plant.getTechnology(),gateway.getGwId());
            	currentStep=mauc;
                break;

            case askMyPlants:
                currentStep=new GetMyPlantsController(context);
                break;

            case askPlantInfo:
            	// These three controllers arrive already configured from handleResult or
            	// nextPlant.
            	currentStep = (BaseController)extraParamsIfAny;
            	break;
            	
            case askGatewaysForPlant:
            	currentStep = (BaseController)extraParamsIfAny;
            	break;
            	
            case askGatewayInfo:
            	currentStep = (BaseController)extraParamsIfAny;
            	break;

            case managePushNotifications:
            	GcmPushNotificationsController gpnc=new GcmPushNotificationsController(context);
            	gpnc.setPlantId(plant.getTechnology());
            	currentStep=gpnc;
            	break;

            case manageEmailNotifications:
            	EmailNotificationsController enc=new EmailNotificationsController(context);
            	enc.setPlantId(plant.getTechnology());
            	currentStep=enc;
            	break;

            case done:
				// Finishes with Done. The detail is a doneGcmWarning event carrying the saved
				// detail if a push error was tolerated, and the plain done state otherwise.
				VctApplication.getStoreInstance().logEventNoParams(gateway);
                if(lastError!=CommResult.ErrorCode.e_NoError) {
                    ProcedureEvent pe=new ProcedureEvent(FullAlignmentProcedure.State.doneGcmWarning, errorDetail);
                    setStateAndDetail(Procedure.State.Done,pe);
				} else
					setStateAndDetail(Procedure.State.Done,FullAlignmentProcedure.State.done);
            	currentStep=null;
            	// Returning here leaves state3 at its previous value and attaches no listener.
            	return;
            
            case cancelled:
            	if(currentStep != null)currentStep.removeListener(this);
            	setStateAndDetail(Procedure.State.Canceled,FullAlignmentProcedure.State.cancelled); 
            	currentStep=null;
				return;

            default:
                GraylogClient.error(getTag(),"Not managed state!");
                currentStep=null;
                break;
        }
                
		// Reached only for states that continue the run; with no controller, as for
		// updatePlantConfig or an unmanaged state, nothing is started.
		state3=s;
        updateDetail(state3);
        if(currentStep!=null) {
			currentStep.addListener(this);
			currentStep.start4();
        }
	}


	/**
	 * Rebuilds the plant as a new database row from the downloaded files. It saves the gateway and
	 * a copy of the plant's fields, parses modality, conf.xml, archive.xml and layout.xml into the
	 * new plant, stores a fingerprint, moves the settings and listeners to the new index, then
	 * deletes the old installation.
	 */
	private void applyPlantConfig(HashMap map) {
		String plantId = plant.getTechnology();
		GraylogClient.info(getTag(), "updatePlantConfig Plant Portal ID: " + plantId + " / dbIdx: " + plant.getDbIdx());
		PlantDataSource pds = new PlantDataSource(context);
		MhpPlant newPlant = new MhpPlant();

		pds.open();
		// The returned index becomes both the new plant's cid and the gateway's db id.
		long cid = pds.saveGateway(gateway); //Reassociate gateway with the new plant

		pds.close();

		newPlant.setTechnology(plantId);
		newPlant.setCid(cid);
		gateway.setDbId(cid);
		GraylogClient.setGatewayId(gateway.getGwId());

		newPlant.setTag(plant.getTag());
		newPlant.setIcon(plant.getIcon());
		newPlant.setType(plant.getType());
		newPlant.setNodeId(plant.getNodeId());
		newPlant.setPlantName(plant.getPlantName());
		newPlant.setMac(plant.getMac());

		pds.open();
		// The new plant must be saved before parsing, since the parsers attach data to its index.
		long idx = pds.savePlant(newPlant);
		pds.close();
		newPlant.setDbIdx(idx);

		String modality = getModality((byte[]) map.get("current_modality"));
		new XmlConfParser((byte[]) map.get("conf.xml"), modality, context, newPlant).parse();
		new XmlArchiveParser((byte[]) map.get("archive.xml"), context, newPlant).parse();
		pds.open();
		pds.removeStaleDevices(newPlant.getDbIdx()); //after devices are stored/updated we need to purge those which are not there anymore
		pds.close();

		new XmlLayoutParser((byte[]) map.get("layout.xml"), context, newPlant).parse();

		// Concatenates the computeHash values of archive.xml, conf.xml, current_modality and
		// read-only-par.txt, in that order.
		newPlant.setAppVersion(ArchiveTags.computeHash((byte[]) map.get("archive.xml"))
				+ ArchiveTags.computeHash((byte[]) map.get("conf.xml"))
				+ ArchiveTags.computeHash((byte[]) map.get("current_modality"))
				+ ArchiveTags.computeHash((byte[]) map.get("read-only-par.txt")));

		pds.open();
		pds.updatePlant(newPlant.getDbIdx(), newPlant);
		pds.close();

		VctSettings.setCurrentModality(context, modality);
		MhpPlant currentPlant = VctSettings.getCurrentPlant(context);
		// The selected plant is switched only if it was the one being replaced.
		if(currentPlant!=null && currentPlant.getDbIdx()==plant.getDbIdx()) {
			GraylogClient.debug(getTag(), "Update currentPlant setting: " + currentPlant.getDbIdx() + " -> " + plant.getDbIdx());
			VctSettings.setCurrentPlantId(context, newPlant);
		}

		Intent intent = new Intent("com.ixralin.doorentrytouch.NEW_PLANT_CONFIG");

		// Receivers get both indexes, so they can move from the old row to the new one.
		intent.putExtra("olddbidx", plant.getDbIdx());
		intent.putExtra("dbidx", newPlant.getDbIdx());
		context.sendBroadcast(intent);
		//Remove the old installation
		deletePlantInstallation(pds, plant);
		plant = newPlant;
		onResult(CommResult.ErrorCode.e_NoError, map, null);
	}	


}
