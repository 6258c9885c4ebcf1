package app.coroutines2;

import app.coroutines3.Continuation;

import dispatch.CancellableResume;

import intrinsics.CoroutineSingletons;

import app.coroutines.CredentialCipher;
import outcome.LegacySecurity;
import kotlin.Unit;

import rpc.CancellationHandler;
import rpc.MessageDispatcher;

/**
 * Utility class for starting coroutines
 */
public abstract class CoroutineStarter {
    
    /**
     * Starts a coroutine with exception handling
     */
    public static final void startCoroutine(Continuation originalCoroutine, Continuation completion) {
        try {
            // Resuming through the intercepted continuation lets the context's interceptor decide
            // where the coroutine runs.
            Continuation intercepted = CoroutineSingletons.intercepted(originalCoroutine);
            LegacySecurity.Companion companion = LegacySecurity.COMPANION;
            
            // Wrap Unit in a result and resume
            CancellableResume.resumeDefault(
                intercepted, 
                LegacySecurity.of(Unit.INSTANCE), 
                null,
                2,
                null
            );
        } catch (Throwable t) {
            // Handle exception
            failCompletion(completion, t);
        }
    }
    
    /**
     * Creates and starts a coroutine for the block with the given receiver
     */
    public static final void startCoroutineWith(
            MessageDispatcher coroutine, 
            Object receiver, 
            Continuation completion,
            CancellationHandler onCancellation) {
        try {
            // Creates the coroutine with completion as its final continuation; nothing runs until
            // it is resumed below.
            Continuation created = CoroutineSingletons.createUnintercepted(coroutine, receiver, completion);
            
            Continuation interceptedCreated = CoroutineSingletons.intercepted(created);
            LegacySecurity.Companion companion = LegacySecurity.COMPANION;
            
            // Resume with a successful Unit result
            CancellableResume.resume(
                interceptedCreated,
                LegacySecurity.of(Unit.INSTANCE),
                onCancellation
            );
        } catch (Throwable t) {
            // Handle exception
            failCompletion(completion, t);
        }
    }
    
    /**
     * Default parameter handler for startCoroutineWith:
     * bit 4 of the mask drops onCancellation
     */
    public static void startCoroutineDefault(
            MessageDispatcher coroutine, 
            Object receiver, 
            Continuation completion,
            CancellationHandler onCancellation,
            int mask,
            Object obj) {
        // Bit 4 set means the caller omitted onCancellation, so any value passed is replaced with
        // null.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineWith(coroutine, receiver, completion, onCancellation);
    }
    
    /**
     * Resumes the completion with the failure, then rethrows it
     */
    private static final void failCompletion(Continuation completion, Throwable throwable) {
        try {
            LegacySecurity.Companion companion = LegacySecurity.COMPANION;
            // Completion learns of the failure before the throwable is rethrown, so both the
            // caller and the awaiting continuation see it; if resumeWith throws, that throwable
            // propagates instead.
            completion.resumeWith(LegacySecurity.of(CredentialCipher.createFailure(throwable)));
            // Throwing inside the try routes the throwable through the catch so rethrow can
            // propagate checked exceptions too.
            throw throwable;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        // The unchecked cast lets checked throwables escape without a throws clause; the return
        // type only lets callers write throw rethrow(t).
        throw (T)exception;
    }
}
