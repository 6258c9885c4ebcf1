package errors;

/**
 * A gateway connection that cannot be made; the message "BT_CONN_ERR" means the gateway refused
 * this address range.
 */
public class BtConnectException extends Exception {

    public BtConnectException(String message) {
        super(message);
    }
}
