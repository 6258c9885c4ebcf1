/*
 * Dispatches service start intents to a fixed set of procedures by action. onCreate registers the
 * procedures in order. onStartCommand starts the first procedure whose action matches, unless the
 * procedure stored under the same tag is already Running, and records it by tag so getHandler can
 * return it later.
 */
package app.manager;

import app.procedure.AcceptDeclineInvitationProcedure;
import app.procedure.AssociateNewPlantProcedure;
import app.procedure.ChangePasswordProcedure;
import app.procedure.DeleteAccountProcedure;
import app.procedure.DeleteFederationProcedure;
import app.procedure.EliotFederateAccountProcedure;
import app.procedure.FullAlignmentProcedure;
import app.procedure.InvitationProcedure;
import app.procedure.LoginProcedure;
import app.procedure.LogoutProcedure;
import app.procedure.PlantAlignmentProcedure;
import app.procedure.Procedure;
import app.procedure.TermsAndConditionsProcedure;

import android.content.Intent;

import com.ixralin.doorentrytouch.VctService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.log.GraylogClient;

public class EliotManager extends BaseManager {
    /**
     * Holds the last procedure started under each tag. Entries stay after a procedure finishes, so
     * getHandler returns it until another start replaces it, and returns null for a tag never
     * started.
     */
    private Map runningHandlers = new HashMap();
    /**
     * Filled only in onCreate, so before onCreate runs no intent matches and onStartCommand
     * returns false.
     */
    private ArrayList handlers = new ArrayList();

    @Override
    public boolean onStartCommand(Intent intent, int flags, int startId) {
        // Returns false for an intent without an action or with an action that matches nothing; a
        // match returns true whether the procedure started or was already running.
        if (intent.getAction() == null) {
            return false;
        }
        boolean result = false;
        Iterator it = this.handlers.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Procedure state = (Procedure) it.next();
            // Only the first procedure in list order whose action matches is considered; the loop
            // stops there either way.
            if (intent.getAction().equals(state.getAction())) {
                boolean running = isHandlerRunning(state.getTag());
                result = true;
                if (running) {
                    GraylogClient.debug("VctManager-EliotManager", state.getTag() + " already running");
                    return true;
                } else {
                    // The same procedure object is reused across starts, so it is reset before
                    // being recorded under its tag and started.
                    state.reset();
                    this.runningHandlers.put(state.getTag(), state);
                    state.start(intent);
                    break;
                }
            }
        }
        return result;
    }

    public Procedure getHandler(String tag) {
        return (Procedure) this.runningHandlers.get(tag);
    }

    private boolean isHandlerRunning(String tag) {
        Procedure data = (Procedure) this.runningHandlers.get(tag);
        if (data == null) {
            return false;
        }
        return data.getState() == Procedure.State.Running;
    }

    public EliotManager(VctService context) {
        super(context);
    }

    @Override
    public void onCreate() {
        this.handlers.add(new LoginProcedure(this.context));
        this.handlers.add(new LogoutProcedure(this.context));
        this.handlers.add(new AcceptDeclineInvitationProcedure(this.context, true));
        this.handlers.add(new AcceptDeclineInvitationProcedure(this.context, false));
        this.handlers.add(new AssociateNewPlantProcedure(this.context));
        this.handlers.add(new PlantAlignmentProcedure(this.context));
        this.handlers.add(new FullAlignmentProcedure(this.context));
        this.handlers.add(new DeleteAccountProcedure(this.context));
        this.handlers.add(new InvitationProcedure(this.context));
        this.handlers.add(new ChangePasswordProcedure(this.context));
        this.handlers.add(new DeleteFederationProcedure(this.context));
        this.handlers.add(new EliotFederateAccountProcedure(this.context));
        this.handlers.add(new TermsAndConditionsProcedure(this.context));
    }

    @Override
    public void onDestroy() {
    }
}
