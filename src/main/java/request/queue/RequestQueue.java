/*
 * Runs commands one at a time: accept appends under a lock and sends only when the new command is
 * the sole entry, and onFinished removes the finished head and sends the next. A
 * ParameterizedCommand accepted behind others absorbs the first other waiting command with the
 * same name, taking its callbacks and parameters and removing it, so both are served by one send.
 * An analytics event records each such squash.
 */
package request.queue;

import app.commands.Command;
import app.commands.Observer;
import app.commands.ParameterizedCommand;
import app.commands.RequestFactoryHolder;
import app.commands.RequestFinishListener;

import com.dordatix.analytics.Netatlytics;
import com.dordatix.analytics.event.Event;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public class RequestQueue implements Observer, RequestFinishListener {

    private static final Event ADD_EVENT = new Event("add").putString("category", "test-queue");
    private static final Event SQUASH_EVENT = new Event("squash").putString("category", "test-queue");

    public RequestQueue(RequestFactoryHolder factoryHolder) {

    }

    private final Object lock = new Object();

    /**
     * pending.get(0) is the command in flight; it stays there until its onFinished arrives.
     */
    private List pending = new ArrayList<>();

    // Throws a NullPointerException for a null command
    private void validateRequest(Command command) {
        command.getType();
    }

    /**
     * The head stays in pending until onFinished removes it. If send throws, the exception is
     * logged and the head is dropped so the next command is sent.
     */
    private void sendNext() {
        if (!pending.isEmpty()) {
            Command request = (Command) pending.get(0);
            request.setListener(this);
            try {
                request.send();
            } catch (Exception e) {
                Logger2.logException(e);
                pending.remove(0);
                sendNext();
            }
        }
    }

    private void mergeWithPending(ParameterizedCommand request) {

        ParameterizedCommand match = null;

        // Starts at 1 so the in-flight head is never merged; for [A in flight, B named x, C named
        // x] accepting C absorbs B, leaving [A, C].
        for(int i = 1; i < pending.size(); i++) {
            Command other = (Command) pending.get(i);
            if(other instanceof ParameterizedCommand) {
                ParameterizedCommand potentialMatch = (ParameterizedCommand) other;
                // The new request is already in pending, so it must not match itself.
                if(potentialMatch.getName().equals(request.getName()) && !request.equals(other)) {
                    match = potentialMatch;
                    break;
                }
            }
        }

        if (match != null) {
            Netatlytics.logEvent(SQUASH_EVENT);
            request.setItems(match.getItems());
            request.setParameters(match.getParameters());

            pending.remove(match);
            match.getName();


        }

    }

    @Override
    public void onFinished(Command request) {
        // The lock is reentrant, so a command that finishes synchronously inside send can call
        // back here on the same thread.
        synchronized (lock) {
            // Only the head may finish; a finish from any other command is logged and leaves the
            // queue unchanged.
            if (request.equals(pending.get(0))) {
                pending.remove(0);
                sendNext();
            } else
                Logger2.logMessage("finished request is not the first request on queue");
        }
    }

    @Override
    public void accept(Command request) {

        synchronized (lock) {
            validateRequest(request);
            pending.add(request);
            if (request instanceof ParameterizedCommand)
                mergeWithPending((ParameterizedCommand) request);

            // A size of 1 means the queue was idle; otherwise the head is in flight and onFinished
            // will reach this command later.
            if (pending.size() == 1)
                sendNext();
        }

    }
}
