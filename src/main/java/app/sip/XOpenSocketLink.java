/*
 * Runs an XOpen channel much like OpenSocketLink, but with five setup values including two SSL
 * flags, a static queue of 10, and an XWriter that sends everything through sendData. Results go
 * only to the general listener as Xopen frames, and writer errors reach that listener through
 * onFailure. A lock makes sendMessage wait while connect is setting up the channel.
 */
package app.sip;

import app.log.GraylogClient;
import app.permissions.AbstractCommChannel;
import app.permissions.ChanFactory;
import app.permissions.ChanParams;
import app.permissions.ChanType;
import app.permissions.CommResult;
import app.validation.ArchiveTags;

import errors.BtConnectException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class XOpenSocketLink extends SocketLink {
	private final Object lock = new Object();

	/**
	 * Static, so all instances share it; put in sendMessage blocks when all 10 slots are taken.
	 */
	private static BlockingQueue messageQueue = new ArrayBlockingQueue(10);
	private XWriter writer = null;
	
	
	private class XWriter extends Thread {
		AbstractCommChannel session;
		private boolean running = false;
		
		public XWriter(AbstractCommChannel session) {
			this.session = session;	
		}
		
		public void setRunning(boolean pRunning) {
			running = pRunning;
		}
		
		public void run() {
			GraylogClient.debug("XOpenSocketLink","Writer Start");
			running = true;
			while (running) {
				try {
					Object msg = messageQueue.take();
					if (msg != null && !msg.equals("")) {
						CommResult res = session.sendData(msg);
						if (res.isError())
						{
							GraylogClient.error("XOpenSocketLink","Sending error: "+res.getDescription());
							onFailure(res);
						}
					} 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			GraylogClient.debug("XOpenSocketLink","Connection Writer Close");
		}
	}
	
	
	public XOpenSocketLink() {
	}
	
	static BlockingQueue getMessageQueue() {
		return messageQueue;
	}
	
	public void onResult(Object result) {
		GraylogClient.debug("XOpenSocketLink", "Event Receive");
		if (listener != null ) { 
			listener.onEvent(ArchiveTags.FrameType.Xopen, result);
		}
	}


	protected Object doInBackground(Object[] args) {
		return connect((String[])args);
	}

	public void onFailure(CommResult error) {
		GraylogClient.debug("XOpenSocketLink","Error Received");
		if (listener != null) {
			listener.onError(error);
		}
	}
	
	protected void handleProgress(String... values)
	{
		super.handleProgress(values);
		// values[0] assumes at least one progress value was published.
		onStatus(values[0]);
	}
	
	public boolean sendMessage(Object message)	{
		// While connect holds lock, no message can be queued; a full queue makes the caller wait
		// here rather than drop the message.
		synchronized(lock) {
			if (message != null) {
				try {
					messageQueue.put(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}
	
	public void shutdown() {
		if (writer != null)	{
			writer.setRunning(false);
			// interrupt wakes a writer blocked in take; the InterruptedException is caught, and
			// the loop then sees running as false.
			writer.interrupt();
			writer=null;
		}
		try {
			messageQueue.offer("", 0, TimeUnit.MILLISECONDS);
			// clear also removes the marker and any unsent messages, so a new link starts with an
			// empty queue.
			messageQueue.clear();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.shutdown();
	}


	protected Void connect(String... param) {
		synchronized(lock) {
		GraylogClient.debug("XOpenSocketLink", "doInBackground");
		// Fewer than five values only logs, and no channel is created.
		if (param.length < 5){
			GraylogClient.error("XOpenSocketLink","Channel needs five parameters to be initialized");
		} else {
			ChanParams p = new ChanParams();
			p.put("IP", param[0]);
			p.put("PORT", param[1]);
			p.put("PASSWD", param[2]);
			p.put("IS_SSL", param[3]);
			p.put("IS_SSL_PROD", param[4]);
			try {
				this.client = ChanFactory.getInstance().createChannel(ChanType.XOpen);
				CommResult res = client.sendCommand(p);
				if (!res.isError())
				{
					// Unlike OpenSocketLink, this link registers no status event handlers.
					client.setResponseListener(this);
					writer = new XWriter(client);
					writer.start();
				} else {
					GraylogClient.error("XOpenSocketLink", res.toString());
					// A failed setup is reported to the general listener, and pending messages are
					// dropped.
					this.onFailure(res);
					messageQueue.clear();
				}
			} catch (BtConnectException e) {
				e.printStackTrace();
			}
		}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		handleProgress((String[])values);
	}
}
