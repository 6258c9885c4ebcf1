/*
 * Makes sure this device has its own SIP account on the portal and a TLS certificate for it,
 * working as a small state machine. configure or setCredentials must run first. start asks for the
 * account list, builds the expected account for this device and sets askSipAccounts. Each reply
 * lands in handleResponse, which stores the listed accounts and then creates the missing account,
 * reads the list again, or requests a signed certificate and saves it, moving through
 * createMySipAccount, refreshSipAccounts and getTLSCertificate. A not-found error while asking
 * also leads to creation, through notifyError.
 */
package app.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import api.CertificateClient;
import api.CertificateRequest;
import api.SipUserAccount;
import api.SipUserClient;
import app.database.PlantDataSource;
import app.log.AppLog;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;
import ixralin.btcommlib.domain.restclient.btwebportal.C3xSipUserResponse;
import ixralin.btcommlib.domain.restclient.btwebportal.C3xTLSResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.util.SecurityManager;
import com.ixralin.doorentrytouch.util.TlsZipReader;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ManageSipUsersController extends AutoLoginController {

    /**
     * The current step. isValid, notifyError and handleResponse all branch on it, and it has
     * package visibility rather than private.
     */
    SipAccountState state = SipAccountState.none;
    /**
     * When false, a fetch only refreshes the stored accounts and stops, without creating an
     * account or certificate.
     */
    private boolean createIfMissing = true;
    /**
     * The account this device should own. It is built in start and compared against each listed
     * account.
     */
    private SipUserAccount sipUser;
    /**
     * Holds the gatewayId passed to configure. It is stamped on each stored account and forms the
     * gateway part of the SIP address.
     */
    private String token;
    /**
     * Holds the plantId passed to configure and is sent as the first argument of getSipUser.
     */
    private String username;

    public ManageSipUsersController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctManageSipUsersController";
    }

    @Override
    protected boolean isValid(Object object) {
        // The expected reply type depends on the state: the certificate step wants a
        // C3xTLSResponse, and every other state a C3xSipUserResponse.
        if (state != SipAccountState.getTLSCertificate && !(object instanceof C3xSipUserResponse)) {
            AppLog.info("VctManageSipUsersController", "Not a MHTSipUserResponse: " + object);
            return false;
        } else if (state == SipAccountState.getTLSCertificate && !(object instanceof C3xTLSResponse)) {
            AppLog.info("VctManageSipUsersController", "Not a MHTTLSResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    protected void notifyError(CommResult result) {

        AppLog.error("VctManageSipUsersController", "onError: " + result.toString());

        CommResult.ErrorCode errorCode = result.getErrorCode();

        // Only askSipAccounts has a recovery path; errors in any other state fall through to
        // notifyFailure.
        switch (state) {

            case askSipAccounts:
                // A not-found list is handled like the missing-account case in handleResponse, but
                // without deleting a certificate or sending the broadcast.
                if (errorCode.matches(CommResult.ErrorCode.e_NotFound)) {
                    AppLog.debug("VctManageSipUsersController", "Not Found on status " + state + " create account..");
                    // Create SIP account
                    SipUserClient sipUserClient = new SipUserClient();
                    Request request = sipUserClient.createSipUser(sipUser);
                    sendRequest(request.getId());
                    startTimeout();
                    getChannel().send(request);
                    state = SipAccountState.createMySipAccount;
                    return;
                }
                break;
        }

        notifyFailure(result.getErrorCode(), result.getDescription());
    }

    @Override
    protected void handleResponse(ArchiveTags.FrameType frameType, Object object) {

        switch (state) {

            case askSipAccounts:
            case refreshSipAccounts:

                {

                    C3xSipUserResponse sipResponse = (C3xSipUserResponse) object;

                    AppLog.info("VctManageSipUsersController", "Looking for: " + sipUser);

                    ArrayList<SipUserAccount> sipUsers = sipResponse.getSipUsers();

                    boolean myAccountFound = false;
                    PlantDataSource datasource = new PlantDataSource(context);
                    datasource.open();

                    // Stored accounts are wiped and replaced by this reply, so the database
                    // mirrors the portal list; an empty list leaves none stored.
                    datasource.clearSipUsers();

                    for (SipUserAccount sipUserAccount : sipUsers) {
                        // Each stored account gets the gateway id from configure, overriding
                        // whatever value the reply held.
                        sipUserAccount.setGatewayId(token);
                        datasource.saveSipUser(sipUserAccount);
                        if (sipUser.isSameAccount(sipUserAccount)) {
                            AppLog.info("VctManageSipUsersController", "My SIP user found!");
                            myAccountFound = true;
                        }
                    }

                    datasource.close();

                    // Refresh-only mode reports success even when this device's account is absent.
                    if (!createIfMissing) {
                        AppLog.debug("VctManageSipUsersController", "Just refresh SIP account and STOP");
                        notifyResult(CommResult.ErrorCode.e_NoError, null, null);
                    } else if (myAccountFound) {

                        // A certificate already on the device ends the flow without contacting the
                        // portal again.
                        boolean hasValidCertificate = SecurityManager.hasValidCertificate(context, sipUser);

                        if (hasValidCertificate) {
                            AppLog.debug("VctManageSipUsersController", "Certificate already present");
                            notifyResult(CommResult.ErrorCode.e_NoError, null, null);
                        } else {

                            // Generate new certificate and ask for signing
                            String csr = SecurityManager.createCsr(context, sipUser.getAccount());
                            // A null CSR is reported as a bad request and the flow stops.
                            if (csr == null)
                                notifyResult(CommResult.ErrorCode.e_BadRequest, null, "Cannot Create CSR");
                            else {
                                CertificateRequest certificateRequest = new CertificateRequest(sipUser.getAccount(), csr);
                                CertificateClient certificateClient = new CertificateClient();
                                Request request = certificateClient.signCertificate(certificateRequest);
                                sendRequest(request.getId());
                                startTimeout();
                                getChannel().send(request);
                                // The next reply must be the signed certificate response.
                                state = SipAccountState.getTLSCertificate;
                            }
                        }
                    } else {
                        // After the account has been created and the list read again, a
                        // still-missing account is an error. This stops the flow from creating
                        // accounts in a loop.
                        if (state.equals(SipAccountState.refreshSipAccounts)) {
                            // SIP Account is not in list
                            notifyResult(CommResult.ErrorCode.e_NotFound, sipResponse, "Cannot find new sip account in the list");
                        } else {

                            // Any certificate stored for this account is deleted before creation,
                            // so once the account exists the certificate check fails and a fresh
                            // one is requested.
                            SecurityManager.deleteUserCertificate(context, sipUser);

                            // Create SIP account
                            SipUserClient sipUserClient = new SipUserClient();
                            Request request = sipUserClient.createSipUser(sipUser);
                            sendRequest(request.getId());
                            startTimeout();
                            getChannel().send(request);
                            state = SipAccountState.createMySipAccount;

                            // The session flag is set and the broadcast is sent as soon as the
                            // create request goes out, before its reply arrives.
                            VctSettings.sessionActive = true;
                            Intent intent = new Intent("com.ixralin.doorentrytouch.SIP_USER_CREATED");
                            context.sendBroadcast(intent);
                        }
                    }
                }
                break;

            // The create reply is not read. The list is fetched again and the state moves to
            // refreshSipAccounts, where a missing account is an error.
            case createMySipAccount:

                // Ask again for the account
                Request request = new SipUserClient().getSipUser(username, "" + token);
                sendRequest(request.getId());
                startTimeout();
                getChannel().send(request);
                state = SipAccountState.refreshSipAccounts;

                break;

            case getTLSCertificate:

                C3xTLSResponse sipResponse = (C3xTLSResponse) object;
                InputStream inputStream = sipResponse.getFile();

                if (inputStream == null) {
                    notifyResult(CommResult.ErrorCode.e_BadRequest, sipResponse, "No TLS certificate in response");
                    return;
                }

                // unzipTls turns the response stream into a map of file name to bytes; a null map
                // ends the flow with e_BadRequest.
                HashMap<String, byte[]> files = TlsZipReader.unzipTls(inputStream, context);

                if (files == null || files.keySet() == null) {
                    AppLog.warn("VctManageSipUsersController", "No files to check");
                    notifyResult(CommResult.ErrorCode.e_BadRequest, sipResponse, "No TLS certificate in response");
                    return;
                }

                for (String filename : files.keySet()) {
                    AppLog.info("VctManageSipUsersController", "Got file: " + filename);
                }

                // Two entries are required: the account's own certificate, named after the account
                // with ".cert.pem" appended, and "ca-chain.cert.pem". If either is missing the
                // flow fails with e_BadRequest.
                String cert_filename = sipUser.getAccount() + ".cert.pem";
                byte[] cert = files.get(cert_filename);

                if (cert == null) {
                    AppLog.error("VctManageSipUsersController", "No known cert file");
                    notifyResult(CommResult.ErrorCode.e_BadRequest, sipResponse, "No known TLS certificate in response");
                    return;
                }

                String chain_name = "ca-chain.cert.pem";
                byte[] certChain = files.get(chain_name);

                if (certChain == null) {
                    AppLog.error("VctManageSipUsersController", "No known cert chain file");
                    notifyResult(CommResult.ErrorCode.e_BadRequest, sipResponse, "No known TLS certificate chain in response");
                    return;
                }

                // Nothing is saved until both files have been found.
                SecurityManager.saveTlsCertificateForUser(context, sipUser, cert, certChain);

                notifyResult(CommResult.ErrorCode.e_NoError, null, null);

                break;
        }
    }

    @Override
    public void start() {
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        Request request = new SipUserClient().getSipUser(username, token);
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);

        PlantDataSource datasource = new PlantDataSource(context);
        datasource.open();
        // start expects a saved user from the login step, because user is dereferenced below to
        // build the address.
        MhpUser user = datasource.getUser();
        datasource.close();

        sipUser = new SipUserAccount();
        sipUser.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL);
        sipUser.setGatewayId(token);
        try {
            // An IllegalStateException from the MAC lookup ends start with e_GenericError before
            // the state is set to askSipAccounts.
            sipUser.setIdDevice(VctSettings.getWifiMacAddress(context));
        } catch (IllegalStateException ex) {
            notifyResult(CommResult.ErrorCode.e_GenericError, null, "Cannot get MAC address, Enable Wi-Fi at least once");
            return;
        }

        sipUser.setAccount(user.getLastName().replace("@", "-") + "-" + sipUser.getIdDevice() + "@" + sipUser.getGatewayId() + ".sip.vendor.example");
        state = SipAccountState.askSipAccounts;

        AppLog.setSipAccount(sipUser.getAccount());
    }

    /**
     * Shortcut for configure with creation enabled.
     */
    public void setCredentials(String plantId, String gatewayId) {
        configure(plantId, gatewayId, true);
    }

    /**
     * plantId is stored in username and gatewayId in token. Both are used in the getSipUser
     * requests, and token also becomes the gateway part of the SIP address.
     */
    public void configure(String plantId, String gatewayId, boolean create) {
        this.username = plantId;
        this.token = gatewayId;
        this.createIfMissing = create;
    }

    /**
     * The steps run in order: askSipAccounts, then optionally createMySipAccount and
     * refreshSipAccounts, then optionally getTLSCertificate. none holds only before the first
     * start.
     */
    enum SipAccountState {
        none,
        askSipAccounts,
        createMySipAccount,
        refreshSipAccounts,
        getTLSCertificate
    }
}
