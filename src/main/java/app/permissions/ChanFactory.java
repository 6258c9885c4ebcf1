/*
 * Singleton factory that maps each ChanType to a freshly built channel object; each createChannel
 * call returns a new instance, and None, which has no case, is rejected with a BtConnectException.
 */
package app.permissions;

import errors.BtConnectException;

public class ChanFactory 
{
	private static final ChanFactory INSTANCE = new ChanFactory();
	
	private ChanFactory(){}
	
	public static ChanFactory getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * A new channel is constructed on every call, so callers own the returned object and must
	 * connect it themselves.
	 */
	public AbstractCommChannel createChannel(ChanType type) throws BtConnectException
	{
		AbstractCommChannel channel = null;
		switch(type)
		{
			case Rest: 
				channel = new RestCommChannel();				
				break;
			case OpenMux:
				channel = new MuxOpenChan();
				break;
			case Open:
				channel = new OpenCommChannel();
				break;
			case XOpen:
				channel = new XOpenCommChannel();
				break;
			default:
				throw (new BtConnectException("Chan Type not found!"));
		}		
		return(channel);
	}
}
