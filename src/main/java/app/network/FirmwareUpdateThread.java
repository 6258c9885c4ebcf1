/*
 * Runs one exchange with a device over a socket on port 20000 and reports the outcome through
 * broadcast intents. run connects and waits for an ACK frame. It then authenticates with the
 * shared secret, either by HMAC challenge or by ChallengeCodec, optionally sends one command, and
 * finally requests a status frame and hands it to onStatusFrame. Frames end in "##" and are
 * gathered in a 512-byte ring buffer by readFrame and extractFrame, whose index fields run resets
 * before each exchange. Each failure path sends an FWERROR intent carrying the notify flag, while
 * a status frame goes out as an FWUPGRADE intent.
 */
package app.network;

import android.content.Context;
import android.content.Intent;

import app.log.GraylogClient;

import app.permissions.ChallengeCodec;
import app.permissions.HmacChallenge;

import com.ixralin.doorentrytouch.VctSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class FirmwareUpdateThread extends Thread
{
	private String host;
	private String command;
	/**
	 * Ring buffer of unread input; its length must stay a power of two so that masking an index
	 * with bufferMask wraps it back to the start.
	 */
	private byte[] buffer = new byte[0x1FF + 1];
	/**
	 * Position of the first unread byte, kept in 0..bufferMask by masking every update.
	 */
	private int readIndex = 0;
	/**
	 * Count of unread bytes starting at readIndex, at most buffer.length.
	 */
	private int bytesAvailable = 0;
	private int bufferMask = 0x1FF;
	private String secret;
	private Context context;
    /**
     * Sent as the "notify" extra of every broadcast; only the constructor taking a boolean can set
     * it.
     */
    private boolean notifyEnabled=false;

	public FirmwareUpdateThread(String h, String s, Context ctx)
	{
		host = h;
		secret = s;
		context = ctx;
		command = "";
	}

    /**
     * cmd is sent after authentication and must be answered with an ACK; an empty string skips
     * that step.
     */
    public FirmwareUpdateThread(String h, String s, Context ctx, String cmd)
    {
        host = h;
        secret = s;
        context = ctx;
		command = cmd;
    }

    public FirmwareUpdateThread(String h, String s, Context ctx, boolean notify){
        host=h;
        secret=s;
        context=ctx;
		command = "";
        notifyEnabled=notify;
    }

    private void broadcastError(String error)
    {
        Intent intent = new Intent("com.ixralin.doorentrytouch.net.FWERROR");
        intent.putExtra("error", error);
        intent.putExtra("notify",notifyEnabled);
        context.sendBroadcast(intent);
    }

	/**
	 * Broadcasts the raw frame, then judges it by its fifth '*'-separated field. For "*#130**1*3"
	 * the split gives "", "#130", "", "1", "3", so field 4 is "3" and the result is false. Any
	 * other value records the current time as the last firmware check. A frame with fewer than
	 * five fields throws, and run's catch reports it.
	 */
	private boolean  onStatusFrame(String frame)
	{
		GraylogClient.debug("FwUpdateThread", "onStatusFrame " + frame);

		Intent intent = new Intent("com.ixralin.doorentrytouch.net.FWUPGRADE");
		intent.putExtra("status", frame);
        intent.putExtra("notify",notifyEnabled);
		context.sendBroadcast(intent);

		// The -1 limit keeps trailing empty fields, so a frame ending in '*' still yields its last
		// empty field.
		String[] tokens = frame.split("\\*", -1);

		// search for errors
		if (tokens[4].contentEquals("3") || tokens[4].contentEquals("5"))
		{
			GraylogClient.info("FwUpdateThread", "onStatusFrame returning false");
			return false;
		}

		// all ok, return true
		GraylogClient.info("FwUpdateThread", "onStatusFrame returning true " + tokens[4]);
		VctSettings.setLastFirmwareCheck(context, System.currentTimeMillis());

		return true;
	}

	/**
	 * Returns the next frame without its "##" delimiter, taken first from bytes already buffered
	 * and otherwise by reading more. It tries at most 501 reads, sleeping 20 ms after a zero-byte
	 * read, and returns null if no delimiter turns up; end of stream and the socket timeout
	 * surface as IOException.
	 */
	private String readFrame(InputStream in) throws IOException
	{
		String frame;

		if ((frame = extractFrame()) != null)
		{
			return frame;
		}

		for (int j = 500; j >= 0; j--)
		{
			// append after the unread bytes, without overwriting them or running past the end of the buffer
			int writeIndex = (readIndex + bytesAvailable) & bufferMask;
			// Example: readIndex 500 with 20 unread bytes gives writeIndex 8 and toRead min(492,
			// 504) = 492, which fills up to the byte just before readIndex.
			int toRead = Math.min(buffer.length - bytesAvailable, buffer.length - writeIndex);
			int readBytes = in.read(buffer, writeIndex, toRead);

			if (readBytes < 0)
			{
				throw new IOException("Reached end of stream!");
			}
			else if (readBytes == 0)
			{
				try
				{
					Thread.sleep(20);
				}
				catch (InterruptedException ex)
				{
					// do nothing
				}
			}

			bytesAvailable += readBytes;
			frame = extractFrame();

			if (frame != null)
			{
				GraylogClient.debug("FwUpdateThread", "READ: " + frame);
				return frame;
			}
		}

		return null;
	}

	/**
	 * Scans the unread bytes for two consecutive '#'. If found, it returns the text before them
	 * decoded as UTF-8 and consumes that text plus both delimiter bytes; otherwise it returns null
	 * and leaves the indices unchanged.
	 */
	private String extractFrame()
	{
		// search frame delimitator "##" in the circular buffer
		for (int i = 0; i < bytesAvailable - 1; i++)
		{
			if (buffer[(readIndex + i) & bufferMask] == '#' && buffer[(readIndex + i + 1) & bufferMask] == '#')
			{
				String frame;
				// The region wraps when readIndex + i passes the buffer end; for example,
				// readIndex 510 and i 5 take bytes 510–511 and then 0–2, five bytes in all.
				if (((readIndex+i)&bufferMask)==(readIndex+i))
				{
					//La regione da leggere è contigua
					frame = new String(buffer,readIndex,i,Charset.forName("UTF-8"));
				}else {
					//La regione da leggere è discontigua
					//Leggiamo la parte alta del buffer
					frame = new String(buffer,readIndex,(bufferMask+1)-readIndex,Charset.forName("UTF-8"));
					//Leggiamo la parte bassa del buffer
					frame+=new String(buffer,0,(readIndex+i)&bufferMask,Charset.forName("UTF-8"));
				}
				// Continuing that example, readIndex becomes (510 + 7) & 511 = 5 and
				// bytesAvailable drops by 7.
				readIndex = (readIndex + i + 2) & bufferMask;
				bytesAvailable -= i + 2;
				return frame;
			}
		}

		return null;
	}

	/**
	 * Appends the delimiter only when it is missing, so callers may pass frames with or without
	 * "##". The bytes use the platform default charset, while extractFrame decodes UTF-8.
	 */
	private void sendFrame(OutputStream out, String frame) throws IOException
	{
		if (!frame.endsWith("##"))
		{
			frame += "##";
		}
		GraylogClient.debug("FwUpdateThread", "WRITE: " + frame);
		out.write(frame.getBytes());
	}

	@Override
	public void run()
	{
		GraylogClient.debug("FwUpdateThread", "STARTING FW UPDATE THREAD");

		GraylogClient.debug("FwUpdateThread","STARTING ITERATION");

		Socket sock = null;
        try
		{
		    // reset input buffer (just to be sure)
			bufferMask = 0x1FF;
			buffer = new byte[bufferMask + 1];
			readIndex = 0;
			bytesAvailable = 0;
			// Open the socket
			sock = new Socket();
			GraylogClient.info("FwUpdateThread","Check FW Update on IP: " + host);
			// A host that resolves to an IPv6 address fails the Inet4Address cast, and the catch
			// reports that like any other error.
			InetSocketAddress address = new InetSocketAddress((Inet4Address) InetAddress.getByName(host), 20000);
			sock.connect(address, 4 * 1000);
			// A device that stops sending ends the read with a timeout, which reaches the catch.
			sock.setSoTimeout(10 * 1000);
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			GraylogClient.debug("FwUpdateThread","Testing possible Open server " + address);
			// read ACK
			String frame = readFrame(in);
			// Frames arrive without "##", so the device's ACK "*#*1##" compares equal to "*#*1".
			if (!"*#*1".equals(frame))
			{
				// not an ack
				GraylogClient.error("FwUpdateThread", "No ACK from " + host + ": " + frame);
				sock.close();
				broadcastError("No ACK from " + host + ": " + frame);
				return;
			}
			// The reply to this frame selects the authentication scheme: "*98*2" leads to HMAC,
			// and anything else is treated as a challenge for ChallengeCodec.
			sendFrame(out, "*99*0");
			frame = readFrame(in);
			// check for challenge
			if(frame.equals("*98*2")) {
				// HMAC handshake: acknowledge, read the challenge, answer with nonce and digest,
				// then check the device's answer and reply with ACK or "*#*0".
				GraylogClient.info("FwUpdateThread", "HMAC Algorithm");
				sendFrame(out, "*#*1");
				frame = readFrame(in);
				// substring(2) drops the leading "*#" of the challenge frame before it is passed
				// on with the secret.
				HmacChallenge hmacChallenge = new HmacChallenge(frame.substring(2), secret);
				sendFrame(out, "*#" + hmacChallenge.getResponse().getNonce() + "*" + hmacChallenge.getResponse().getDigest() + "##");
				String answer = readFrame(in);
				if (!hmacChallenge.verify(answer.substring(2)))
				{
					sendFrame(out, "*#*0");
					GraylogClient.error("FwUpdateThread", "Error: answer " + answer + " for command " + command);
					broadcastError("Error: answer " + answer + " for command " + command);
					sock.close();
					return;
				}
				sendFrame(out, "*#*1");
			}else {
				if (frame.length() < 2)
				{
					// invalid frame
					GraylogClient.error("FwUpdateThread", "No CHALLENGE from " + host);
					sock.close();
					broadcastError("No CHALLENGE from " + host);

					return;
				}

				// Same two-character prefix strip as the HMAC path; the length check above keeps
				// substring(2) from throwing.
				String resp = ChallengeCodec.encode("" + frame.substring(2), secret);
				sendFrame(out, "*#" + resp);

				// read ACK
				frame = readFrame(in);
				if (!"*#*1".equals(frame))
				{
					// not an ack
					GraylogClient.error("FwUpdateThread", "No ACK from " + host + ": " + frame);
					sock.close();
					broadcastError("No ACK from " + host + ": " + frame);
					return;
				}
			}
			GraylogClient.info("FwUpdateThread","SENDING COMMAND");
			// The local copy keeps the command available for the error message after the field is
			// cleared.
			String sentCommand = command;
			if(!"".equals(sentCommand)) {
				sendFrame(out, sentCommand);
				command = "";
				frame = readFrame(in);
				if (!frame.contentEquals("*#*1")) {
					GraylogClient.error("FwUpdateThread", "Error: answer " + frame + " for command " + sentCommand);
					broadcastError("Error: answer " + frame + " for command " + sentCommand);
					sock.close();
					return;
				}
				GraylogClient.error("FwUpdateThread","Ack received for command "+sentCommand);
			}
			GraylogClient.info("FwUpdateThread","HANDLE STATUS");
			// request status
			sendFrame(out, "*#130**1##");
			// The device may acknowledge the status request before sending the status itself, so
			// one ACK frame is skipped.
			String lastFrame = readFrame(in);
			if(lastFrame.contentEquals("*#*1")) lastFrame = readFrame(in);
			// check for answer
			if (!lastFrame.startsWith("*#130**"))
			{
				// not a status frame, disconnect
				GraylogClient.error("FwUpdateThread","No STATUS answer");
				broadcastError("Error: No STATUS answer");
				sock.close();
				return;
			}

			// process status frame and exit
			onStatusFrame(lastFrame);
			// Reaching this point means the status frame has already gone out as an FWUPGRADE
			// intent, and no FWERROR is sent.
			sock.close();
		}
		catch (Exception e)
		{
			// not a valid server, ignore
				GraylogClient.warn("FwUpdateThread", "thread exception (break) " + e.toString());
				// Any exception, including timeouts, end of stream and parse failures, is
				// broadcast as FWERROR before the socket is closed quietly.
				broadcastError("thread exception (break) " + e.toString());
				if (sock != null)
				{
					try
					{
						sock.close();
					}
					catch (IOException ce)
					{
						// do nothing
					}
				}
		}

		GraylogClient.info("FwUpdateThread", "END TASK");
	}
}
