/*
 * Runs a channel over a single BtConnection, created once in the constructor and reused across
 * connect and disconnect. connect stores the IP, port, password and SSL flags from the params and
 * opens the connection. On success it attaches this object as the connection's response listener.
 * send writes XmlMessage frames as text. The connection's onResult and onFailure callbacks are
 * passed straight on to the base class notifiers.
 */
package app.permissions;

import errors.BtConnectException;
import app.log.GraylogClient;
import app.xmlmsg.XmlMessage;

import java.util.ArrayList;

public class XOpenCommChannel extends AbstractCommChannel implements ResponseListener {

    private String ip = null;
    private int port = 0;
    private String password = null;
    private boolean ssl = false;
    private boolean sslProduction = false;

    private BtConnection connection = null;

    public XOpenCommChannel(){


        connection = new BtConnection();
        this.type = ChanType.XOpen;

        return;
    }

    @Override
    public CommResult connect(ChanParams params) {

        CommResult result = null;

        // Save connection params
        this.ip = params.get("IP");
        // A non-numeric PORT makes parseInt throw before any connection attempt is made.
        this.port = Integer.parseInt( params.get("PORT"));
        this.password = params.get("PASSWD");
        // parseBoolean gives true only for "true" in any letter case, so a missing or other value
        // means false.
        this.ssl = Boolean.parseBoolean( params.get("IS_SSL"));
        this.sslProduction = Boolean.parseBoolean( params.get("IS_SSL_PROD") );

        // The params are saved before this check, so calling connect on a live connection still
        // overwrites the stored fields while returning e_AlreadyConnected.
        if (isConnected()){
            result = new CommResult( ChanType.XOpen, CommResult.ErrorCode.e_AlreadyConnected);
            return result;
        }

        // Try to connect
        try {

            boolean ok = this.connection.connect(ip, port, password,ssl,sslProduction);
            if (!ok) {
                result = new CommResult( ChanType.XOpen, CommResult.ErrorCode.e_NotConnected);
            } else {
                // The listener is attached only after a successful connect.
                this.connection.setListener(this);
                result = new CommResult( ChanType.XOpen );
            }

        }catch (BtConnectException ex){

            // Only the exact message BT_CONN_ERR maps to e_NotInRange, and any other message gives
            // e_NotConnected.
            if ( ex.getMessage().equals("BT_CONN_ERR") ){
                result = new CommResult( ChanType.XOpen, CommResult.ErrorCode.e_NotInRange );
                GraylogClient.error("BTXOpenCommChan","Error connecting Gateway: "+this.ip+" Port: "+this.port+", IP not in range");
            }
            else{
                result = new CommResult( ChanType.XOpen, CommResult.ErrorCode.e_NotConnected );
                GraylogClient.error("BTXOpenCommChan","Error connecting Gateway: "+this.ip+" Port: "+this.port);
            }
            // The connection is closed after any BtConnectException, whichever error code was
            // chosen.
            this.connection.close();
        }

        return result;

    }

    public boolean isConnected(){
        return this.connection.isConnected();
    }

    @Override
    public void disconnect() {
        this.connection.close();
    }

    @Override
    public CommResult invoke(Object object, ArrayList args) {
        return null;
    }

    @Override
    public void onFailure(CommResult result) {
        this.notifyResult(result);
    }

    @Override
    public void onResult(Object data) {
        this.notifyData(data);
    }

    @Override
    public CommResult send(Object object) {
        CommResult out;
        GraylogClient.debug("BTXOpenCommChan","Send frame");


        // This is an exact class match, so subclasses of XmlMessage are rejected along with every
        // other type.
        if (object.getClass().equals(XmlMessage.class) ) {

            // The message's toString output is the frame text that gets sent.
            boolean result = this.connection.sendFrame(object.toString(), null, false);
            if ( result ) {
                GraylogClient.debug("BTXOpenCommChan","Send Ok");
                out = new CommResult( ChanType.XOpen );
            } else {
                GraylogClient.error("BTXOpenCommChan","Could not send the frame: "+object);
                out = new CommResult( ChanType.XOpen, CommResult.ErrorCode.e_UnableSendFrame);
            }
        } else {
            // Rejected objects are logged without their contents, unlike failed XmlMessage sends.
            GraylogClient.error("BTXOpenCommChan","Could not send the frame: ");
            out = new CommResult( ChanType.XOpen, CommResult.ErrorCode.e_UnableSendFrame);
        }

        return out;
    }
}
