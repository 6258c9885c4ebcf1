/*
 * Channel that talks through a BluetoothMuxLink gateway. connect reads IP and PORT from
 * ChanParams, registers this object as the gateway's listener and opens a MUX link, mapping every
 * outcome to a CommResult code. send and invoke encode the frame with FrameEncoder and pass it to
 * the gateway, and invoke also decodes the pipe-separated reply into frameMap. Frames delivered to
 * onFrame are logged and handed to dispatchFrame. Connection state is always read from the
 * gateway, so a channel must be connected before send or invoke return e_NoError.
 */
package app.permissions;

import static app.permissions.CommResult.ErrorCode.*;

import java.util.ArrayList;
import java.util.HashMap;

import errors.BtConnectException;
import bt.frame.FrameDecoder;
import bt.frame.FrameEncoder;
import app.log.GraylogClient;
import model2.Record;

public class MuxOpenChan extends AbstractCommChannel implements ChanListener
{

	/**
	 * Target map that invoke's decoder fills from reply text; it is reused across calls.
	 */
	private HashMap frameMap = new HashMap();
	private FrameEncoder formatter = new FrameEncoder();
	private FrameDecoder parser = new FrameDecoder();
	/**
	 * The ip and port from the latest connect call, used in its log messages.
	 */
	private String ip = null;
	private int port = 0;
	private BluetoothMuxLink gateway;

	public MuxOpenChan()
	{
		super();
        // The gateway is created once here, so every connect and disconnect on this channel acts
        // on the same link.
        this.gateway = new BluetoothMuxLink();
        super.type = ChanType.OpenMux;
	}

	@Override
	public boolean isOpen()
	{
		// Returns false whatever the gateway state; isConnected is what reflects the link.
		return false;
	}
	
	@Override
	public CommResult connect(ChanParams params) 
	{
		CommResult result = null;
		try
		{
			// Both values are read before the connection check, so they are overwritten even when
			// the result is e_AlreadyConnected. PORT must parse as an integer, or parseInt throws
			// NumberFormatException, which this catch does not handle.
			ip = params.get("IP");
			port = Integer.parseInt(params.get("PORT"));
			if (isConnected() == false)
			{	
				// Registering before connecting lets the gateway deliver frames to onFrame.
				this.gateway.addListener(this);
				if (gateway.connect(BluetoothMuxLink.ChannelType.MUX, ip, port) == true)
				{
					result = new CommResult(ChanType.OpenMux, e_NoError);
					GraylogClient.info("BTMuxOpenCommChan", "Successful Connection to " + "Gateway: " + ip + " Port: " + port);
				}
				else
				{
					// A refused connection still calls disconnect before reporting e_NotConnected,
					// as the exception path does.
					gateway.disconnect();
					result = new CommResult(ChanType.OpenMux, e_NotConnected);				
					GraylogClient.info("BTMuxOpenCommChan", "Error connecting " + "Gateway: " + ip + " Port: " + port);
				}
			}
			else
				result = new CommResult(ChanType.OpenMux, e_AlreadyConnected);								
		}
		catch (BtConnectException e)
		{
			// Only the message BT_CONN_ERR maps to e_NotInRange; any other BtConnectException
			// becomes e_NotConnected.
			if (e.getMessage().equals("BT_CONN_ERR"))
			{
				result = new CommResult(ChanType.OpenMux, e_NotInRange);				
				GraylogClient.info("BTMuxOpenCommChan", "Error connecting " + "Gateway: " + ip + " Port: " + port + ", IP not in range");
			}
			else
			{
				result = new CommResult(ChanType.OpenMux, e_NotConnected);				
				GraylogClient.info("BTMuxOpenCommChan", "Error connecting " + "Gateway: " + ip + " Port: " + port);
			}					
			gateway.disconnect();
		}						
		return(result);
	}
	
	@Override
	public void disconnect() 
	{
		this.gateway.disconnect();
	}
	
	@Override
	public void onFrame(Object frame)
	{
		// The frame is cast to String, so a non-String frame throws ClassCastException; the text
		// passes through a Record's name before dispatch.
		Record rec = new Record();		
		String grec = (String) frame; 
		rec.setName(grec);
		GraylogClient.debug(getClass().getName(), "Received Frame on Monitor Channel:  " + grec);
		dispatchFrame(rec.getName());		
	}	

	@Override
	public CommResult invoke(Object frame, ArrayList list) 
	{
		CommResult result;
		StringBuilder sbIn = new StringBuilder();
		String openFrame = null;
	
		// A null list is rejected with the same code as an encoding failure, before any encoding
		// or connection check.
		if (list == null)
			result = new CommResult(ChanType.OpenMux, e_UnableBuilOpenFrame);
		else
		{
			try
			{
				// An encode exception is printed and leaves openFrame null. Because the connection
				// is checked first, a disconnected channel reports e_ConnNotAvailable even when
				// encoding also failed.
				openFrame = this.formatter.encode((Object) frame);
			}	
			catch (Exception e)
			{
				e.printStackTrace();
			}	
			if (this.isConnected() == false)
				result = new CommResult(ChanType.OpenMux, e_ConnNotAvailable);
			else if (openFrame == null)
				result = new CommResult(ChanType.OpenMux, e_UnableBuilOpenFrame);				
			else if (this.gateway.sendFrame(openFrame, sbIn, false) == true)
			{
				try
				{
					// Reply fields are pipe-separated
					this.parser.decodeAll(frameMap, sbIn.toString(), "\\|");
					result = new CommResult(ChanType.OpenMux, e_NoError);
				}	
				catch (Exception e)
				{
					result = new CommResult(ChanType.OpenMux, e_UnableSendFrame);
					e.printStackTrace();
				}			
			}
			else
			{
				result = new CommResult(ChanType.OpenMux, e_UnableSendFrame);
				GraylogClient.info("BTMuxOpenCommChan", "Error Sending message:  " + frame);
			}
		}
		return(result);		
	}


	@Override
	public void onMonitorDown() {
		GraylogClient.debug(getClass().getName(), "Received Chan Monitor Down ");		
	}

	@Override
	public CommResult send(Object data) 
	{
		CommResult result;
		StringBuilder sbIn = new StringBuilder();
		String openFrame = null;
	
		try
		{
			// As in invoke, an encode failure only leaves openFrame null.
			openFrame = this.formatter.encode((Object) data);
		}	
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		// Same order as invoke: connection state, then encoding, then send; the reply in
		// sbIn is ignored.
		if (this.isConnected() == false)
			result = new CommResult(ChanType.OpenMux, e_ConnNotAvailable);
		else if (openFrame == null)
			result = new CommResult(ChanType.OpenMux, e_UnableBuilOpenFrame);
		else if (this.gateway.sendFrame(openFrame, sbIn, false) == true)
			result = new CommResult(ChanType.OpenMux, e_NoError);
		else
		{
			result = new CommResult(ChanType.OpenMux, e_UnableSendFrame);
			GraylogClient.info("BTMuxOpenCommChan", "Error Sending message:  " + data);
		}
		return(result);		
	}
	
	/**
	 * Delegates to the gateway; connect, send and invoke all depend on this check.
	 */
	public boolean isConnected()
	{
		return (gateway.isConnected());
	}
}
