package core;

import kotlin.coroutines.Continuation;

/**
 * Answers a request; a suspending handler resumes the continuation with its result.
 */
public interface RequestHandler {
    Object handle(Request request, Continuation continuation);
}
