/*
 * Account settings menu whose buttons open the account info, change-password and options screens,
 * or start a federation check. The federation button asks VctService to run the federate-account
 * procedure with justCheck set, and shows the waiting indicator. federationHelper receives that
 * procedure's outcome. On success, or on the already-federated error, it reads the stored user to
 * choose between FederatedFragment and VctFederationStartFragment. Listening starts in
 * onCreateView and stops in onDestroyView; in between, onPause switches the helper to queuing and
 * onResume flushes the queue.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.telrodor.userupdate.ChangePasswordFragment;
import app.log.AppLog;
import app.permissions.CommResult;
import app.procedure.EliotFederateAccountProcedure;
import app.procedure.ProcedureClient;

import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.Serializable;

public class AccountSettingsFragment extends BaseFragment
{
    private VctDrawerActivity drawerActivity;
    /**
     * Created with the fragment and tagged with getLogTag(). The procedure's status is cast to
     * FederationStep, so the procedure must report that type. The already-federated code is
     * treated as success. Internal-server and SSL-handshake errors show a snackbar first. Every
     * error other than already-federated then leaves this screen through onBackPressed.
     */
    ProcedureClient federationHelper = new ProcedureClient(getLogTag())
    {
        @Override
        public void onError(Serializable status, CommResult.ErrorCode code, String info)
        {
            EliotFederateAccountProcedure.FederationStep fStatus = (EliotFederateAccountProcedure.FederationStep) status;
            AppLog.error(logTag, "Got error: " +code + " on status " + fStatus);
            drawerActivity.setWaiting(false);
            switch (code)
            {
                default:
                {
                    break;
                }
                case e_EliotUserAlreadyFederated:
                {
                    AppLog.warn(logTag, "Not an Error.. User is Eliot Federated");
                    openFederationScreen();
                    return;
                }
                case e_InternalServerError:
                case e_SslHandShakeError:
                {
                    drawerActivity.showSnackbarMessage(getString(StringIds.federationErrorMessage));
                    break;
                }
            }
            drawerActivity.onBackPressed();
        }

        @Override
        public void onDone(Serializable status)
        {
            drawerActivity.setWaiting(false);
            openFederationScreen();
        }

        @Override
        public void onConnected()
        {

        }
    };

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppLog.info("VctAccountSettingsFragment", "onCreateView");

        View rootView = inflater.inflate(LayoutIds.accountSettingsFragment, container, false);
        setDrawerEnabled(true);

        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitle(getResources().getString(StringIds.accountSettingsTitle));
        drawerActivity.showBackButton();

        setBackType(BackType.standard);

        rootView.findViewById(ViewIds.accountInfoButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccountInfoFragment fragment = new AccountInfoFragment();
                drawerActivity.showFragment2(fragment);
            }
        });

        rootView.findViewById(ViewIds.changePasswordButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                drawerActivity.showFragment2(new ChangePasswordFragment());
            }
        });

        rootView.findViewById(ViewIds.optionsButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                drawerActivity.showFragment2(new OptionFragment());
            }
        });

        rootView.findViewById(ViewIds.federateButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getHostActivity(), VctService.class);
                intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_FEDERATE_ACCOUNT");
                intent.putExtra("justCheck", true);
                getHostActivity().startService(intent);

                // The indicator stays on until federationHelper reports done or error; each of
                // those turns it off.
                drawerActivity.setWaiting(true);
            }
        });

        // Registered after the click listeners and released by stopListening in onDestroyView, so
        // each created view listens once.
        federationHelper.listen(getHostActivity(), "VctEliotFederateAccountProcedure");
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        AppLog.debug("VctAccountSettingsFragment", "onDestroyView");
        federationHelper.stopListening();
        drawerActivity.setWaiting(false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // While paused, procedure events are queued instead of handled.
        federationHelper.startQueuing();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Handles any events queued while the fragment was paused.
        federationHelper.flushQueue();
    }

    @Override
    public String getLogTag()
    {
        return "VctAccountSettingsFragment";
    }

    /**
     * Opens the plant database for a single read of the stored user and closes it before any UI
     * change. The user's enabled flag chooses between the federated screen and the federation
     * start screen.
     */
    private void openFederationScreen ()
    {
        PlantDataSource pds = new PlantDataSource(drawerActivity);
        pds.open();
        MhpUser user = pds.getUser();
        pds.close();

        if (user.getEnabled())
        {
            drawerActivity.showFragment2(new FederatedFragment());
        }
        else
        {
            drawerActivity.showFragment2(new VctFederationStartFragment());
        }
    }
}
