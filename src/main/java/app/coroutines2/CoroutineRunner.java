package app.coroutines2;

import app.coroutines3.Continuation;
import app.coroutines3.CoroutineContext;

import coroutine.CaughtException;
import coroutine.JobStates;

import dispatch.ScopedCoroutine;
import dispatch.ThreadContexts;

import intrinsics.CoroutineSingletons;

import app.coroutines.CredentialCipher;
import outcome.LegacySecurity;

import debug.CoroutineProbes;

import rpc.MessageDispatcher;

import typecheck.TypeChecks;

/**
 * Utility class for dispatching coroutines
 */
public abstract class CoroutineRunner {
    
    /**
     * Runs the block in the current thread without dispatching
     */
    public static final void runUndispatched(
            MessageDispatcher dispatcher, 
            Object receiver, 
            Continuation continuation) {
        
        // Every resumption below goes through the probe-wrapped continuation, not the original.
        Continuation intercepted = CoroutineProbes.probeCreated(continuation);
        
        Object result;
        try {
            // Get context and enter coroutine
            CoroutineContext context = continuation.getContext();
            // The thread context is installed for the call and restored in finally, even if the
            // block throws.
            Object oldValue = ThreadContexts.update(context, null);
            
            try {
                // Invoke continuation block
                result = ((MessageDispatcher) TypeChecks.checkArity(dispatcher, 2))
                    .dispatch(receiver, intercepted);
            } finally {
                // Exit coroutine
                ThreadContexts.restore(context, oldValue);
            }
        } catch (Throwable throwable) {
            // Handle exceptions
            LegacySecurity.Companion companion = LegacySecurity.COMPANION;
            // A throw from the block or from context setup resumes with a failure instead of
            // propagating to the caller.
            intercepted.resumeWith(LegacySecurity.of(CredentialCipher.createFailure(throwable)));
            return;
        }
        
        // Resume with success if not coroutine suspended
        if (result != CoroutineSingletons.suspended()) {
            intercepted.resumeWith(LegacySecurity.of(result));
        }
    }

    /**
     * Runs a suspending block and handles its completion
     */
    public static final Object runSuspendBlock(
            ScopedCoroutine scope,
            Object receiver,
            MessageDispatcher block) {

        try {
            Object state;
            try {
                // Invoke the suspending block
                state = ((MessageDispatcher) TypeChecks.checkArity(block, 2))
                    .dispatch(receiver, scope);
            } catch (Throwable throwable) {
                // Create CaughtException for failure state
                state = new CaughtException(throwable, false, 2, null);
            }

            // Handle continuation result
            if (state == CoroutineSingletons.suspended()) {
                return CoroutineSingletons.suspended();
            }

            // Process final result
            Object result = scope.makeCompleting(state);

            // Handle special cases
            if (result == JobStates.PENDING) {
                // PENDING means the scope is still waiting on children, so the caller suspends.
                return CoroutineSingletons.suspended();
            }

            // Check for failure case
            if (result instanceof CaughtException) {
                // A failure state is rethrown to the caller with its original cause.
                throw ((CaughtException) result).cause;
            }

            // Return transformed success value
            return JobStates.unbox(result);

        } catch (Throwable throwable) {
            // Rethrows unchanged, so checked throwables are not wrapped.
            throw rethrow(throwable);
        }
    }
    
    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T)exception;
    }
}
