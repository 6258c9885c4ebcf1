/*
 * Shared lifecycle for controllers that listen on a SocketLink. A subclass picks a channel,
 * registers itself, starts a 30-second timeout and sends. The first accepted reply, error or
 * timeout unregisters the controller, stops the timer and reports one result to the single
 * ControllerListener. Replies and errors are posted to the handler before handleResponse or
 * notifyError runs. timerActive and the posted timeout task are guarded by synchronizing on that
 * task, so the flag always agrees with whether the task is pending.
 */
package app.controller;

import android.os.Handler;

import app.log.GraylogClient;
import app.permissions.CommResult;
import app.sip.LinkListener;
import app.sip.SocketLink;
import app.validation.ArchiveTags;

public abstract class BaseController implements LinkListener {

	protected Handler handler;
	private SocketLink channel = null;
	protected ControllerListener listener;
	private boolean timerActive = false;
	/**
	 * Runs on the handler 30 seconds after startTimeout; it clears timerActive before onTimeout so
	 * a later startTimeout can arm a new timer.
	 */
	private Runnable timeoutTask = new Runnable() {
		public void run() {
			synchronized (timeoutTask) {
				GraylogClient.error(getName() , "Task timed out!");
				timerActive = false;
				onTimeout();
			}
		}
	};

	BaseController(Handler handler) {
		this.handler = handler;
	}

	public void onEvent(final ArchiveTags.FrameType frameType, final Object payload) {
		// Only Rest frames pass, and a payload that fails isValid is ignored without stopping the
		// timer.
		if (!frameType.equals(ArchiveTags.FrameType.Rest)) {
			GraylogClient.info(getName() , "This frame is not for me");
			return;
		}
		if (!isValid(payload)) {
			return;
		}
		// The listener is removed and the timer cancelled on the calling thread before the post,
		// so later replies stop reaching this controller while handleResponse waits to run.
		unregisterChannel();
		cancelTimeout();
		handler.post(new Runnable() {
			public void run() {
				handleResponse(frameType, payload);
			}
		});
	}
	
	public void onError(final CommResult commResult) {
		unregisterChannel();
		cancelTimeout();
		GraylogClient.error(getName() , "onError: " + commResult.toString());
		handler.post(new Runnable() {
			public void run() {
				notifyError(commResult);
			}
		});
	}

	protected void cancelTimeout() {
		synchronized (timeoutTask) {
			GraylogClient.debug(getName() , "Cancel timeout");
			handler.removeCallbacks(timeoutTask);
			timerActive = false;
		}
	}

	public SocketLink getChannel() {
		return channel;
	}

	protected abstract boolean isValid(Object payload);

	protected boolean isTimerActive() {
		synchronized (timeoutTask) {
			return timerActive;
		}
	}
	
	protected void notifyError(CommResult commResult) {
		notifyFailure(commResult.getErrorCode(), commResult.toString());
	}

	protected void handleResponse(ArchiveTags.FrameType frameType, Object payload) {
		notifyResult(CommResult.ErrorCode.e_NoError, payload, null);
	}

	protected void notifyResult(CommResult.ErrorCode result, Object payload,
			String message) {
		if (listener != null) {
			listener.onResult(result, payload, message);
		}
	}

	protected void notifyFailure(CommResult.ErrorCode result, String message) {
		notifyResult(result, null, message);
	}

	/**
	 * Controllers implement one of start and start4; either name runs it.
	 */
	public void start4() {
		start();
	}

	public void start() {
		start4();
	}

	protected void onTimeout() {
		unregisterChannel();
		GraylogClient.error(getName() , "onTimeout");
		notifyFailure(CommResult.ErrorCode.e_Timedout, "Timed Out");
	}

	public abstract String getName();

	public interface ControllerListener {
		void onResult(CommResult.ErrorCode result, Object payload,
				String message);
	}

	public void removeListener(ControllerListener listener) {
		// Only the listener currently held is cleared; a different instance is ignored, and
		// addListener replaces the held listener rather than adding another.
		if (listener == this.listener)
			this.listener = null;
	}

	protected void sendMessage(Object message) {
		if (channel != null) {
			channel.sendMessage(message);
		}
		else {
			throw new IllegalStateException("Channel not initialized");
		}
	}

	protected void setChannel(SocketLink channel) {
		if (this.channel != null)
			GraylogClient.warn(getName() , "Changing link channel!!");
		this.channel = channel;
	}

	public void addListener(ControllerListener l) {
		listener = l;
	}

	protected void registerChannel() {
		if (channel != null) {
			channel.setListener(this);
		}
		else {
			throw new IllegalStateException("Channel not initialized");
		}
	}
	
	protected void sendRequest(int id) {
		if (channel != null) {
			channel.addListener(String.valueOf(id), this);
		}
		else {
			throw new IllegalStateException("Channel not initialized");
		}
	}

	protected void startTimeout() {
		synchronized (timeoutTask) {
			if (!timerActive) {
				GraylogClient.debug(getName() , "Start timeout");
				// Calling this while a timer is active does nothing, so the deadline counts from
				// the first call.
				handler.postDelayed(timeoutTask, 30000);
				timerActive = true;
			}
		}
	}

	protected void unregisterChannel() {
		if (channel != null) {
			// removeListener's result only decides whether the removal is logged.
			boolean removed = channel.removeListener(this);
			if (removed) {
				GraylogClient.info(getName() , "remover Controller Listener");
			}
		}
	}
}
