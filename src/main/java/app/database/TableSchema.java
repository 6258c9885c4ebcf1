/*
 * Holds the database layout as plain data: six {name, CREATE statement} pairs that table-creating
 * code can run in array order. No instances are made; the array is reached statically.
 */
package app.database;

/**
 * The tables of the plant databases, each as {name, CREATE statement}, at database version 17.
 */
public final class TableSchema {

    /**
     * In each row, index 0 is the table name and index 1 is the SQL, and every table keys on an
     * integer idIncrement column. The UNIQUE clauses make the database reject a second sip_users
     * row with the same sip_account and mobile_id, or a second answering_machine row with the same
     * id and plantDbIdx.
     */
    public static final String[][] tables = {
            {"user", "CREATE TABLE user(idIncrement INTEGER PRIMARY KEY, password TEXT, email TEXT,"
                    + " rememberMe INTEGER, authToken TEXT, federated INTEGER, federate_email TEXT,"
                    + " privacy_mkt INTEGER, google_analytics INTEGER)"},
            {"plant", "CREATE TABLE plant(idIncrement INTEGER PRIMARY KEY, plantPortalId TEXT, name TEXT,"
                    + " description TEXT, icon TEXT, icon_color TEXT, gatewaydbidx INTEGER, md5sum TEXT)"},
            {"gateway", "CREATE TABLE gateway(idIncrement INTEGER PRIMARY KEY, gateway_mac TEXT, token TEXT,"
                    + " gatewayPortalId TEXT, gateway_ip TEXT, aswm_status TEXT)"},
            {"device", "CREATE TABLE device(idIncrement INTEGER PRIMARY KEY, plantDbIdx INTEGER, cid INTEGER,"
                    + " id TEXT, uii INTEGER, description TEXT, name TEXT, icon TEXT, icon_color TEXT,"
                    + " deviceAddr TEXT, deviceDev TEXT, type TEXT, tecnology TEXT, hwVersion TEXT,"
                    + " fwVersion TEXT)"},
            {"sip_users", "CREATE TABLE sip_users(idIncrement INTEGER PRIMARY KEY, sip_account TEXT,"
                    + " sip_password TEXT, gatewayPortalId TEXT, mobile_id TEXT, device_name TEXT, username TEXT,"
                    + " UNIQUE (sip_account, mobile_id))"},
            {"answering_machine", "CREATE TABLE answering_machine(idIncrement INTEGER PRIMARY KEY,"
                    + " plantDbIdx INTEGER, id INTEGER, timestamp TEXT, mediatype INTEGER, watched INTEGER,"
                    + " UNIQUE (id, plantDbIdx))"},
    };

    /**
     * Private, so the class cannot be instantiated.
     */
    private TableSchema() {
    }
}
