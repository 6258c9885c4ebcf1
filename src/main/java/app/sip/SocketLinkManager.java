/*
 * Shared single point that hands out links. getChannel maps a link state and a location to a
 * managing XOpen link, an operating Open link or a REST link, and creates and starts one only when
 * none can be reused. Links are built anew rather than restarted because an AsyncTask executes
 * only once. invalidateOpen and invalidateRest drop links so the next request rebuilds them;
 * setHost and setPort supply the REST target.
 */
package app.sip;

import com.ixralin.doorentrytouch.VctApplication;

import app.log.GraylogClient;

public class SocketLinkManager {
	private static final SocketLinkManager instance = new SocketLinkManager();
	private final String tag = "MhpSocketLinkmng"; 
	
	private XOpenSocketLink managingLink = null;
	private SocketLink operatingLink = null;
	private SocketLink restLink = null;
	private String host;
	private int port;
	private LinkState state = LinkState.None;
	private LinkLocation location = LinkLocation.None;
	
	public SocketLinkManager () {}
	
	public static SocketLinkManager getInstance () {
		return instance;
	}

	public SocketLink getChannel(LinkState pState, LinkLocation pLocation) {
		GraylogClient.debug(tag, "getChannel: "+pState+"/"+pLocation);
		switch (pState) {
			case Managing:
				if (pLocation == LinkLocation.Indoor || pLocation == LinkLocation.None) {
					// state is set only here, so after the first Managing request the link is
					// reused until invalidateOpen clears it; its shutdown flag is not checked.
					if (managingLink == null || state != pState) {
						if (managingLink != null) {
							managingLink.shutdown();				
						}
						state = pState;
						GraylogClient.debug(tag, "current pwd: ****");
						managingLink = new XOpenSocketLink();
						// Five values: the IP, port 20000, the password, and "false" for both SSL
						// flags.
						managingLink.execute(new String[]{VctApplication.getStoreInstance().getIpAddress(), "20000",
								VctApplication.getStoreInstance().getPassword(), "false", "false"});
					}
					return managingLink;
				}
				return null;
			case Operativing:
				if (pLocation == LinkLocation.Indoor) {
					// Rebuilt when none exists, on the first Indoor request, or after the old link
					// shut itself down, for example on a monitor-down error.
					if (operatingLink == null || location != pLocation || operatingLink.getShutdownRequested()) {
						if (operatingLink != null && !operatingLink.getShutdownRequested()) {
							operatingLink.shutdown();				
						}
						location = pLocation;
						operatingLink = new OpenSocketLink();
						GraylogClient.debug(tag, "current pwd: ****");
						operatingLink.execute(new String[]{VctApplication.getStoreInstance().getIpAddress(), "20000", 
								VctApplication.getStoreInstance().getPassword()});
					}
					return operatingLink;
				}
				// Example: getChannel(Operativing, Outdoor) breaks here and gets the REST link,
				// while Managing with Outdoor returns null.
				break;
			case Portal:
				break;
			default:
				return null;
		}
		// every other supported case is served by the REST channel
		if (restLink == null || restLink.getShutdownRequested()) {
			GraylogClient.debug(tag, "New REST Channel to: \"" + host + ":" + port + "\"");
			restLink = new RestSocketLink(host, port + "");
			restLink.execute(new String[0]);
		}
		return restLink;
	}
	
	public void invalidateOpen (){
		GraylogClient.debug(tag, "invalidateOpen");
		if (managingLink != null) {
			managingLink.shutdown();
			managingLink = null;
		}		
		if (operatingLink != null ) {
			operatingLink.shutdown();
			operatingLink = null;
		}
	}
	
	public void invalidateRest (){
		if (restLink != null ) {
			GraylogClient.debug(tag, "invalidateRest");
			restLink.shutdown();
			restLink = null;
		}
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public void setPort(int p) {
		this.port = p;
	}

}
