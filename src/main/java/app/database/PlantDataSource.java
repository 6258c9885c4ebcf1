/*
 * Converts between rows of the user, gateway, plant, device, answering_machine and sip_users
 * tables and the app's model objects. Each find method queries the plant database, hands the
 * cursor to the matching FromCursor converter, closes the cursor, and returns either the first
 * object (null when none) or the whole list. Write methods build ContentValues with the same
 * column-to-getter pairs the converters read, so the two sides must be changed together. The
 * gateway token, SIP password and user password columns pass through SecurityManager.encrypt on
 * write and SecurityManager.decrypt on read, and the read side takes a DecryptionMode.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import api.SipUserAccount;

import app.log.GraylogClient;

import com.ixralin.doorentrytouch.util.SecurityManager;
import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;
import com.ixralin.myhomeplay.database.VctMessage;

import java.util.ArrayList;

/**
 * Keeps two SQLite files open through DatabaseHelper: "plantSQLite" and "plantGwSQLite". Nearly
 * every read and write goes to the plant database. The gateway database is touched only by
 * saveUser and clearAll. open() must run before any other call, because until then getPlantDb()
 * and getGatewayDb() return null.
 */
public class PlantDataSource {
    /**
     * Handle for "plantSQLite"; it is filled by open() from plantHelper and shared by every query
     * and write below.
     */
    private SQLiteDatabase plantDb = null;
    /**
     * Handle for "plantGwSQLite"; it is filled by open() from gatewayHelper.
     */
    private SQLiteDatabase gatewayDb = null;
    /**
     * Built in the constructor, so close() finds it set even when open() never ran.
     */
    private DatabaseHelper plantHelper = null;
    private DatabaseHelper gatewayHelper = null;

    /**
     * Passed to each SecurityManager.encrypt and decrypt call; the converters and writers need it
     * to process the protected columns.
     */
    private Context context;

    /**
     * Only creates the two helpers and opens no file, so building a PlantDataSource does no disk
     * work until open() is called.
     */
    public PlantDataSource(Context context) {
        this.plantHelper = new DatabaseHelper(context, "plantSQLite");
        this.gatewayHelper = new DatabaseHelper(context, "plantGwSQLite");
        this.context = context;
    }

    /**
     * Reads only the first row. It returns null, not an empty user, when the cursor is null or has
     * no rows. Columns are matched by name, so a column missing from the table is skipped and its
     * field keeps its default. Each column feeds the setter that saveUser's matching getter reads,
     * for example password into setEmail and email into setLastName.
     */
    private MhpUser getUserFromCursor(Cursor cursor, SecurityManager.DecryptionMode mode) {
        MhpUser user = null;
        if (cursor != null && cursor.getCount() > 0) {
            user = new MhpUser();
            // A fresh cursor sits before the first row, so without this move the reads below would
            // fail.
            cursor.moveToFirst();
            // Walking the column names first, then calling getColumnIndex, means an unknown or
            // absent column is ignored rather than raising an error.
            for (int i=0; i < cursor.getColumnCount(); i++) {
                if (cursor.getColumnName(i).equals("password")) {
                    // The stored value was written by saveUser through SecurityManager.encrypt,
                    // and mode chooses how it is decoded.
                    user.setEmail(SecurityManager.decrypt(this.context, cursor.getString(cursor.getColumnIndex("password")), mode));
                } else if (cursor.getColumnName(i).equals("email")) {
                    user.setLastName(cursor.getString(cursor.getColumnIndex("email")));
                } else if (cursor.getColumnName(i).equals("rememberMe")) {
                    // Integer flags are stored as numbers; any value above 0 reads as true, so 1
                    // gives true and 0 or a negative value gives false.
                    user.setAdmin(cursor.getInt(cursor.getColumnIndex("rememberMe")) > 0);
                } else if (cursor.getColumnName(i).equals("authToken")) {
                    user.setToken(cursor.getString(cursor.getColumnIndex("authToken")));
                } else if (cursor.getColumnName(i).equals("federated")) {
                    user.setEnabled(cursor.getInt(cursor.getColumnIndex("federated")) > 0);
                } else if (cursor.getColumnName(i).equals("federate_email")) {
                    user.setPin(cursor.getString(cursor.getColumnIndex("federate_email")));
                } else if (cursor.getColumnName(i).equals("privacy_mkt")) {
                    user.setVerified(cursor.getInt(cursor.getColumnIndex("privacy_mkt")) > 0);
                } else if (cursor.getColumnName(i).equals("google_analytics")) {
                    user.setNotified(cursor.getInt(cursor.getColumnIndex("google_analytics")) > 0);
                }
            }
        }
        return user;
    }

    /**
     * Turns every row into one VctMessage, in cursor order. A null or empty cursor gives an empty
     * list, never null. The cursor is left open; each caller closes it.
     */
    public static ArrayList getMessagesFromCursor(Cursor cursor) {
        ArrayList messages = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VctMessage message = new VctMessage();
                for (int i=0; i < cursor.getColumnCount(); i++) {
                    if (cursor.getColumnName(i).equals("plantDbIdx")) {
                        // The plant index and id together form the key that findMessage,
                        // updateMessage and deleteMessage match on.
                        message.setPlantId(cursor.getLong(cursor.getColumnIndex("plantDbIdx")));
                    } else if (cursor.getColumnName(i).equals("id")) {
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("id")));
                    } else if (cursor.getColumnName(i).equals("timestamp")) {
                        message.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    } else if (cursor.getColumnName(i).equals("mediatype")) {
                        message.setMediaType(cursor.getLong(cursor.getColumnIndex("mediatype")));
                    } else if (cursor.getColumnName(i).equals("watched")) {
                        // Same rule as the other flags: only values above 0 count as watched.
                        message.setWatched(cursor.getInt(cursor.getColumnIndex("watched")) > 0);
                    }
                }
                messages.add(message);
                // Without this step isAfterLast never turns true and the loop never ends.
                cursor.moveToNext();
            }
        }
        return messages;
    }

    /**
     * Builds one MhpDevice per row. A null or empty cursor gives an empty list. The cursor stays
     * open for the caller to close.
     */
    private static ArrayList getDevicesFromCursor(Cursor cursor) {
        ArrayList devices = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MhpDevice device = new MhpDevice();
                for (int i=0; i < cursor.getColumnCount(); i++) {
                    if (cursor.getColumnName(i).equals("plantDbIdx")) {
                        device.setPlantId(cursor.getLong(cursor.getColumnIndex("plantDbIdx")));
                    } else if (cursor.getColumnName(i).equals("cid")) {
                        device.setCid(cursor.getLong(cursor.getColumnIndex("cid")));
                    } else if (cursor.getColumnName(i).equals("id")) {
                        // The id column is read as text here and written back from getDeviceId by
                        // saveDevice and updateDevice.
                        device.setDeviceId(cursor.getString(cursor.getColumnIndex("id")));
                    } else if (cursor.getColumnName(i).equals("uii")) {
                        device.setUii(cursor.getLong(cursor.getColumnIndex("uii")));
                    } else if (cursor.getColumnName(i).equals("description")) {
                        device.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    } else if (cursor.getColumnName(i).equals("name")) {
                        device.setName(cursor.getString(cursor.getColumnIndex("name")));
                    } else if (cursor.getColumnName(i).equals("icon")) {
                        device.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    } else if (cursor.getColumnName(i).equals("icon_color")) {
                        device.setIconColor(cursor.getString(cursor.getColumnIndex("icon_color")));
                    } else if (cursor.getColumnName(i).equals("deviceAddr")) {
                        device.setDeviceAddr(cursor.getString(cursor.getColumnIndex("deviceAddr")));
                    } else if (cursor.getColumnName(i).equals("deviceDev")) {
                        device.setDeviceDev(cursor.getString(cursor.getColumnIndex("deviceDev")));
                    } else if (cursor.getColumnName(i).equals("type")) {
                        device.setType(cursor.getString(cursor.getColumnIndex("type")));
                    } else if (cursor.getColumnName(i).equals("tecnology")) {
                        // The column name is spelled tecnology, and the writers use the same
                        // spelling, so a rename must cover both sides.
                        device.setTechnology(cursor.getString(cursor.getColumnIndex("tecnology")));
                    } else if (cursor.getColumnName(i).equals("hwVersion")) {
                        device.setHwVersion(cursor.getString(cursor.getColumnIndex("hwVersion")));
                    } else if (cursor.getColumnName(i).equals("fwVersion")) {
                        device.setFwVersion(cursor.getString(cursor.getColumnIndex("fwVersion")));
                    } else if (cursor.getColumnName(i).equals("idIncrement")) {
                        // The row id ends up in dbIdx; deleteDevice relies on it, so a device must
                        // come from this converter before it can be deleted.
                        device.setDbIdx(cursor.getLong(cursor.getColumnIndex("idIncrement")));
                    }
                }
                devices.add(device);
                cursor.moveToNext();
            }
        }
        return devices;
    }

    /**
     * Looks up a gateway by its row id. The id is joined into the clause as a quoted literal, so a
     * null dbIdx becomes the text null. Returns the first match or null.
     */
    public MhpGateway findGateway(Long dbIdx, SecurityManager.DecryptionMode mode) {
        Cursor cursor = getPlantDb().query(true, "gateway", null, "idIncrement = '" + dbIdx + "'",null, null, null, null, null);
        ArrayList gateways = this.getGatewaysFromCursor(cursor, mode);
        if (cursor != null) {
            cursor.close();
        }
        if (gateways.isEmpty()) {
            return null;
        } else {
            MhpGateway found = (MhpGateway) gateways.get(0);
            return found;
        }
    }

    /**
     * Builds one MhpGateway per row, decrypting the token column with the given mode. A null or
     * empty cursor gives an empty list; the caller closes the cursor.
     */
    public ArrayList getGatewaysFromCursor(Cursor cursor, SecurityManager.DecryptionMode mode) {
        ArrayList gateways = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MhpGateway gateway = new MhpGateway();
                for (int i=0; i < cursor.getColumnCount(); i++) {
                    if (cursor.getColumnName(i).equals("gateway_mac")) {
                        gateway.setMac(cursor.getString(cursor.getColumnIndex("gateway_mac")));
                    } else if (cursor.getColumnName(i).equals("token")) {
                        // The token column holds the gateway name that saveGateway and
                        // updateGateway encrypt, so it is decrypted back into setName.
                        gateway.setName(SecurityManager.decrypt(this.context, cursor.getString(cursor.getColumnIndex("token")), mode));
                    } else if (cursor.getColumnName(i).equals("gatewayPortalId")) {
                        gateway.setGwId(cursor.getString(cursor.getColumnIndex("gatewayPortalId")));
                    } else if (cursor.getColumnName(i).equals("idIncrement")) {
                        gateway.setDbId(cursor.getLong(cursor.getColumnIndex("idIncrement")));
                    } else if (cursor.getColumnName(i).equals("gateway_ip")) {
                        gateway.setAddress(cursor.getString(cursor.getColumnIndex("gateway_ip")));
                    } else if (cursor.getColumnName(i).equals("aswm_status")) {
                        // aswm_status is stored from getUii by the writers, so it is read back
                        // through setUii.
                        gateway.setUii(cursor.getLong(cursor.getColumnIndex("aswm_status")));
                    }
                }
                gateways.add(gateway);
                cursor.moveToNext();
            }
        }
        return gateways;
    }

    /**
     * Matches on gateway, username and mobile id, and also requires sip_account to end with the
     * gateway id followed by a fixed domain suffix. The leading % lets any prefix through, so for
     * gateway id G1 only accounts whose text ends in G1 plus that suffix pass. Passwords are
     * decrypted in NEW mode, and the first match or null is returned.
     */
    public SipUserAccount findSipUser(String sipAccount, String gatewayId, String mobileId) {
        Cursor cursor = getPlantDb().query(true, "sip_users", null, "gatewayPortalId = ? and username = ? and mobile_id = ? and sip_account like ?", new String[]{String.valueOf(gatewayId), String.valueOf(sipAccount), String.valueOf(mobileId), "%" + gatewayId + ".sip.vendor.example"}, null, null, null, null);
        ArrayList sipUsers = this.getSipUsersFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        if (sipUsers.size() == 0) {
            return null;
        } else {
            return (SipUserAccount) sipUsers.get(0);
        }
    }

    /**
     * Looks up a plant by row id and returns the first match, or null when no row has that id.
     */
    public MhpPlant findPlant(long dbIdx) {
        Cursor cursor = getPlantDb().query(true, "plant", null, "idIncrement = '" + dbIdx + "'",null, null, null, null, null);
        ArrayList plants = this.getPlantsFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        if (plants.size() > 0) {
            return (MhpPlant) plants.get(0);
        }
        return null;
    }

    /**
     * Builds one MhpPlant per row; a null or empty cursor gives an empty list and the cursor stays
     * open. Column pairs mirror savePlant: plantPortalId into setTechnology, gatewaydbidx into
     * setCid, md5sum into setAppVersion.
     */
    public ArrayList getPlantsFromCursor(Cursor cursor) {
        ArrayList plants = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MhpPlant plant = new MhpPlant();
                for (int i=0; i < cursor.getColumnCount(); i++) {
                    if (cursor.getColumnName(i).equals("description")) {
                        plant.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    } else if (cursor.getColumnName(i).equals("name")) {
                        plant.setPlantName(cursor.getString(cursor.getColumnIndex("name")));
                    } else if (cursor.getColumnName(i).equals("plantPortalId")) {
                        plant.setTechnology(cursor.getString(cursor.getColumnIndex("plantPortalId")));
                    } else if (cursor.getColumnName(i).equals("icon")) {
                        plant.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    } else if (cursor.getColumnName(i).equals("icon_color")) {
                        plant.setIconColor(cursor.getString(cursor.getColumnIndex("icon_color")));
                    } else if (cursor.getColumnName(i).equals("gatewaydbidx")) {
                        plant.setCid(cursor.getLong(cursor.getColumnIndex("gatewaydbidx")));
                    } else if (cursor.getColumnName(i).equals("idIncrement")) {
                        plant.setDbIdx(cursor.getLong(cursor.getColumnIndex("idIncrement")));
                    } else if (cursor.getColumnName(i).equals("md5sum")) {
                        plant.setAppVersion(cursor.getString(cursor.getColumnIndex("md5sum")));
                    }
                }
                plants.add(plant);
                cursor.moveToNext();
            }
        }
        return plants;
    }

    /**
     * Matches plantPortalId, which savePlant fills from getTechnology, so the argument must be
     * that value. It may return several plants or an empty list.
     */
    public ArrayList findPlantsByPortalId(String id) {
        Cursor cursor = getPlantDb().query(true, "plant", null, "plantPortalId = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        ArrayList plants = this.getPlantsFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return plants;
    }

    /**
     * Uses NEW mode; callers holding rows encrypted another way must call
     * getSipUsersFromCursorWithMode instead.
     */
    public ArrayList getSipUsersFromCursor(Cursor cursor) {
        return this.getSipUsersFromCursorWithMode(cursor, SecurityManager.DecryptionMode.NEW);
    }

    /**
     * Builds one SipUserAccount per row, decrypting sip_password with mode. A null or empty cursor
     * gives an empty list, and the cursor is not closed here.
     */
    public ArrayList getSipUsersFromCursorWithMode(Cursor cursor, SecurityManager.DecryptionMode mode) {
        ArrayList sipUsers = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SipUserAccount sipUser = new SipUserAccount();
                for (int i=0; i < cursor.getColumnCount(); i++) {
                    if (cursor.getColumnName(i).equals("sip_account")) {
                        sipUser.setAccount(cursor.getString(cursor.getColumnIndex("sip_account")));
                    } else if (cursor.getColumnName(i).equals("sip_password")) {
                        sipUser.setPassword(SecurityManager.decrypt(this.context, cursor.getString(cursor.getColumnIndex("sip_password")), mode));
                    } else if (cursor.getColumnName(i).equals("gatewayPortalId")) {
                        sipUser.setGatewayId(cursor.getString(cursor.getColumnIndex("gatewayPortalId")));
                    } else if (cursor.getColumnName(i).equals("mobile_id")) {
                        sipUser.setIdDevice(cursor.getString(cursor.getColumnIndex("mobile_id")));
                    } else if (cursor.getColumnName(i).equals("device_name")) {
                        sipUser.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                    } else if (cursor.getColumnName(i).equals("username")) {
                        sipUser.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    }
                }
                sipUsers.add(sipUser);
                cursor.moveToNext();
            }
        }
        return sipUsers;
    }

    /**
     * Reads the stored user with NEW mode decryption.
     */
    public MhpUser getUser() {
        return getUser(SecurityManager.DecryptionMode.NEW);
    }

    /**
     * Reads the whole user table and keeps only the first row; saveUser empties the table before
     * each insert, so normally at most one row exists. Returns null when no user is stored.
     */
    public MhpUser getUser(SecurityManager.DecryptionMode mode) {
        Cursor cursor = getPlantDb().query(true, "user", null, null, null, null, null, null, null);
        MhpUser user = this.getUserFromCursor(cursor, mode);
        if (cursor != null) {
            cursor.close();
        }
        return user;
    }

    /**
     * Every query and write calls this, so each of them depends on open() having run.
     */
    public SQLiteDatabase getPlantDb() {
        return plantDb;
    }

    public SQLiteDatabase getGatewayDb() {
        return gatewayDb;
    }

    /**
     * A device is identified by deviceAddr, deviceDev, plant index and cid. updateDevice uses the
     * same four-part key, which lets saveDevice decide between update and insert. The address
     * parts are bound as arguments, while the plant index and cid are joined into the text.
     */
    public MhpDevice findDevice(MhpDevice device) {
        Cursor cursor = getPlantDb().query(true, "device", null, "deviceAddr = ? and deviceDev = ? and plantDbIdx = '" + device.getPlantId() + "' and cid = '" + device.getCid() + "'", new String[]{String.valueOf(device.getDeviceAddr()), String.valueOf(device.getDeviceDev())}, null, null, null, null);
        ArrayList devices = this.getDevicesFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        if (devices.isEmpty()) {
            return null;
        } else {
            MhpDevice found = (MhpDevice) devices.get(0);
            return found;
        }
    }

    /**
     * A message is identified by plant index plus message id; the first match or null is returned.
     */
    public VctMessage findMessage(VctMessage message) {
        Cursor cursor = getPlantDb().query(true, "answering_machine", null, "plantDbIdx = '" + message.getPlantId() + "' and id = '" + message.getMessageId() + "'",null, null, null, null, null);
        ArrayList messages = this.getMessagesFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        if (messages.isEmpty()) {
            return null;
        } else {
            VctMessage found = (VctMessage) messages.get(0);
            return found;
        }
    }

    /**
     * getWritableDatabase opens each file and, on first use, lets the helper create or upgrade it.
     * A failure here throws before gatewayDb is set.
     */
    public void open() {
        plantDb = plantHelper.getWritableDatabase();
        gatewayDb = gatewayHelper.getWritableDatabase();
    }

    /**
     * Rewrites every column except idIncrement, so the row keeps its row id. It returns the number
     * of rows changed, which is 0 when no row has this key. Key columns are written with the same
     * values they are matched on.
     */
    public long updateDevice(MhpDevice device) {
        ContentValues values = new ContentValues();
        values.put("plantDbIdx", device.getPlantId());
        values.put("cid", device.getCid());
        values.put("id", device.getDeviceId());
        values.put("uii", device.getUii());
        values.put("description", device.getDescription());
        values.put("name", device.getName());
        values.put("icon", device.getIcon());
        values.put("icon_color", device.getIconColor());
        values.put("deviceAddr", device.getDeviceAddr());
        values.put("deviceDev", device.getDeviceDev());
        values.put("type", device.getType());
        values.put("tecnology", device.getTechnology());
        values.put("hwVersion", device.getHwVersion());
        values.put("fwVersion", device.getFwVersion());
        // The same four-part key findDevice uses; a device whose address or plant changed will no
        // longer match its old row.
        String where = "deviceAddr=? and " +
                "deviceDev=? and " +
                "plantDbIdx='" + device.getPlantId() + "' and " +
                "cid='" + device.getCid() + "'";
        return getPlantDb().update("device", values, where, new String[]{String.valueOf(device.getDeviceAddr()), String.valueOf(device.getDeviceDev())});
    }

    /**
     * Requires a row id from getDbId. A negative value throws, while 0 or more goes to the update.
     * The name is encrypted into token as in saveGateway. Returns the number of rows changed.
     */
    public long updateGateway(MhpGateway gateway) {
        if (gateway.getDbId() < 0) {
            throw new RuntimeException("Gateway dbIdx must to be filled");
        }
        ContentValues values = new ContentValues();
        values.put("gateway_mac", gateway.getMac());
        values.put("token", SecurityManager.encrypt(this.context, gateway.getName()));
        values.put("gatewayPortalId", gateway.getGwId());
        values.put("gateway_ip", gateway.getAddress());
        values.put("aswm_status", gateway.getUii());
        String where = "idIncrement = '" + gateway.getDbId() + "'";
        return getPlantDb().update("gateway", values, where, null);
    }

    /**
     * Rewrites every column of the row matching plant index and message id. Returns the count of
     * rows changed, 0 when none matched.
     */
    public long updateMessage(VctMessage message) {
        ContentValues values = new ContentValues();
        values.put("plantDbIdx", message.getPlantId());
        values.put("id", message.getMessageId());
        values.put("timestamp", message.getTimestamp());
        values.put("mediatype", message.getMediaType());
        values.put("watched", message.getWatched());
        String where = "plantDbIdx = '" + message.getPlantId() + "' and id = '" + message.getMessageId() + "'";
        return getPlantDb().update("answering_machine", values, where, null);
    }

    /**
     * The row is chosen by the dbIdx argument, not by any id held in plant, and idIncrement itself
     * is not written.
     */
    public long updatePlant(long dbIdx, MhpPlant plant) {
        ContentValues values = new ContentValues();
        values.put("plantPortalId", plant.getTechnology());
        values.put("name", plant.getPlantName());
        values.put("description", plant.getDescription());
        values.put("icon", plant.getIcon());
        values.put("icon_color", plant.getIconColor());
        values.put("gatewaydbidx", plant.getCid());
        values.put("md5sum", plant.getAppVersion());
        String where = "idIncrement='" + dbIdx + "'";
        return getPlantDb().update("plant", values, where, null);
    }

    /**
     * Closing each helper closes the database it handed out. The plantDb and gatewayDb fields
     * still point at those closed handles, so open() must run again before any further call.
     */
    public void close() {
        SQLiteOpenHelper plantHelper = this.plantHelper;
        if (plantHelper != null) {
            plantHelper.close();
        }
        SQLiteOpenHelper gatewayHelper = this.gatewayHelper;
        if (gatewayHelper != null) {
            gatewayHelper.close();
        }
    }

    /**
     * Updates when findDevice finds the four-part key, otherwise inserts. The long returned means
     * rows changed on the update path, but the new row id, or -1 on error, on the insert path.
     */
    public long saveDevice(MhpDevice device) {
        if (this.findDevice(device) != null) {
            return this.updateDevice(device);
        } else {
            ContentValues values = new ContentValues();
            values.put("plantDbIdx", device.getPlantId());
            values.put("cid", device.getCid());
            values.put("id", device.getDeviceId());
            values.put("uii", device.getUii());
            values.put("description", device.getDescription());
            values.put("name", device.getName());
            values.put("icon", device.getIcon());
            values.put("icon_color", device.getIconColor());
            values.put("deviceAddr", device.getDeviceAddr());
            values.put("deviceDev", device.getDeviceDev());
            values.put("type", device.getType());
            values.put("tecnology", device.getTechnology());
            values.put("hwVersion", device.getHwVersion());
            values.put("fwVersion", device.getFwVersion());
            // CONFLICT_REPLACE makes SQLite delete any row that breaks a unique constraint and
            // insert this one in its place, which gives it a new row id.
            return getPlantDb().insertWithOnConflict("device", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Always inserts, with no prior lookup; any clash on a unique constraint is settled by
     * CONFLICT_REPLACE. Returns the new row id, or -1 on error.
     */
    public long saveGateway(MhpGateway gateway) {
        ContentValues values = new ContentValues();
        values.put("gateway_mac", gateway.getMac());
        values.put("token", SecurityManager.encrypt(this.context, gateway.getName()));
        values.put("gatewayPortalId", gateway.getGwId());
        values.put("gateway_ip", gateway.getAddress());
        values.put("aswm_status", gateway.getUii());
        return getPlantDb().insertWithOnConflict("gateway", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same pattern as saveDevice, keyed on plant index and message id. It returns rows changed
     * when updating, or the new row id when inserting.
     */
    public long saveMessage(VctMessage message) {
        if (this.findMessage(message) != null) {
            return this.updateMessage(message);
        } else {
            ContentValues values = new ContentValues();
            values.put("plantDbIdx", message.getPlantId());
            values.put("id", message.getMessageId());
            values.put("timestamp", message.getTimestamp());
            values.put("mediatype", message.getMediaType());
            values.put("watched", message.getWatched());
            return getPlantDb().insertWithOnConflict("answering_machine", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Inserts with no lookup first, and returns the new row id or -1 on error. updatePlant writes
     * the same columns by row id.
     */
    public long savePlant(MhpPlant plant) {
        ContentValues values = new ContentValues();
        values.put("plantPortalId", plant.getTechnology());
        values.put("name", plant.getPlantName());
        values.put("description", plant.getDescription());
        values.put("icon", plant.getIcon());
        values.put("icon_color", plant.getIconColor());
        values.put("gatewaydbidx", plant.getCid());
        values.put("md5sum", plant.getAppVersion());
        return getPlantDb().insertWithOnConflict("plant", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The password is encrypted before storage. Rows are read back in NEW mode by findSipUser and
     * findSipUsersByGatewayAndUser, or in a chosen mode by findSipUsersByGateway.
     */
    public long saveSipUser(SipUserAccount sipUser) {
        ContentValues values = new ContentValues();
        values.put("sip_account", sipUser.getAccount());
        values.put("sip_password", SecurityManager.encrypt(this.context, sipUser.getPassword()));
        values.put("gatewayPortalId", sipUser.getGatewayId());
        values.put("mobile_id", sipUser.getIdDevice());
        values.put("device_name", sipUser.getDeviceName());
        values.put("username", sipUser.getUsername());
        return getPlantDb().insertWithOnConflict("sip_users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replaces any stored user with this one. The deletes and inserts run outside a transaction,
     * so if an insert fails, that table is left empty. The return value is the plant database row
     * id, or -1 if that insert fails or anything throws.
     */
    public long saveUser(MhpUser user) {
        // The user is stored in both databases
        getPlantDb().delete("user", null, null);
        getGatewayDb().delete("user", null, null);
        ContentValues values = new ContentValues();
        // Each getter feeds the column that getUserFromCursor maps back to the same setter; for
        // example getEmail is encrypted into password and getLastName goes into email.
        values.put("password", SecurityManager.encrypt(this.context, user.getEmail()));
        values.put("email", user.getLastName());
        values.put("rememberMe", user.getAdmin());
        values.put("authToken", user.getToken());
        values.put("federated", user.getEnabled());
        values.put("federate_email", user.getPin());
        values.put("privacy_mkt", user.getVerified());
        values.put("google_analytics", user.getNotified());
        // Stays -1 when an exception skips the plant insert. insert itself also returns -1 on
        // failure, without throwing.
        long saved = -1;
        try {
            // The gateway insert runs first and its row id is dropped; only the plant result
            // reaches the caller.
            getGatewayDb().insert("user", null, values);
            saved = getPlantDb().insert("user", null, values);
        } catch (Exception ex) {
            // The error is only logged, so callers learn of the failure through the -1 result
            // alone.
            GraylogClient.error("MhpDatasource", ex.getMessage());
        }
        return saved;
    }

    /**
     * Matches on getDbIdx, which only getDevicesFromCursor fills from the row, so the device
     * should come from a find call. Returns the number of rows deleted.
     */
    public int deleteDevice(MhpDevice device) {
        return getPlantDb().delete("device", "idIncrement = '" + device.getDbIdx() + "'", null);
    }

    /**
     * Deletes by row id and returns the count removed, which is 0 when no row matches.
     */
    public int deleteGateway(long dbIdx) {
        return getPlantDb().delete("gateway", "idIncrement = '" + dbIdx + "'", null);
    }

    /**
     * Matches on plant and id, as the table's unique key does; other plants may use the same id.
     */
    public int deleteMessage(VctMessage message) {
        return getPlantDb().delete("answering_machine", "plantDbIdx = ? and id = ?",
                new String[]{String.valueOf(message.getPlantId()), String.valueOf(message.getMessageId())});
    }

    /**
     * Deletes only the plant row; its devices and messages are left untouched.
     */
    public int deletePlant(long dbIdx) {
        return getPlantDb().delete("plant", "idIncrement = '" + dbIdx + "'", null);
    }

    /**
     * Remove all database data.
     */
    public void clearAll() {
        // Each entry's first element is used as a table name. Rows are deleted but the tables
        // stay, and the same list is applied to both databases.
        for (String[] tableSchema : TableSchema.tables) {
            getPlantDb().delete(tableSchema[0], null, null);
        }
        for (String[] tableSchema : TableSchema.tables) {
            getGatewayDb().delete(tableSchema[0], null, null);
        }
    }

    /**
     * Empties sip_users in the plant database only.
     */
    public void clearSipUsers(){
        getPlantDb().delete("sip_users", null, null);
    }

    /**
     * Runs two queries on one plant, both limited to the same two cid values: one for devices at
     * address '0', one for devices at '0#2'. Only when both return rows are the address '0'
     * devices deleted, except those whose deviceDev is "6". For example, with address '0' devices
     * of deviceDev 1 and 6 and one '0#2' device, the first is deleted and the second kept; without
     * any '0#2' device, nothing is deleted.
     */
    public void removeStaleDevices(long plantDbIdx) {
        Cursor internalDevicesCursor = getPlantDb().query(true, "device", null, "deviceAddr = '0' and plantDbIdx = '" + plantDbIdx + "' and ( cid = '10050' or cid = '10061' )",null, null, null, null, null);
        ArrayList internalDevices = this.getDevicesFromCursor(internalDevicesCursor);
        if (internalDevicesCursor != null) {
            internalDevicesCursor.close();
        }
        Cursor externalDevicesCursor = getPlantDb().query(true, "device", null, "deviceAddr = '0#2' and plantDbIdx = '" + plantDbIdx + "' and ( cid = '10050' or cid = '10061' )",null, null, null, null, null);
        ArrayList externalDevices = this.getDevicesFromCursor(externalDevicesCursor);
        if (externalDevicesCursor != null) {
            externalDevicesCursor.close();
        }

        // The early return when either list is empty means a plant with only one of the two
        // address kinds keeps all its devices.
        if (internalDevices.size() > 0 && externalDevices.size() > 0) {
            // The cast holds because getDevicesFromCursor adds only MhpDevice objects.
            for (MhpDevice device: (ArrayList<MhpDevice>)internalDevices) {
                // Each inspected deviceDev is sent to the log at error level, including those that
                // are kept.
                GraylogClient.error("MhpDatasource", device.getDeviceDev());
                if (!device.getDeviceDev().equals("6")) {
                    // deleteDevice matches on the dbIdx that getDevicesFromCursor read from
                    // idIncrement.
                    this.deleteDevice(device);
                }
            }
        }
    }

    /**
     * Returns the devices of one plant whose cid is one of two fixed values, or an empty list.
     */
    public ArrayList findFeatureDevices(long plantDbIdx) {
        Cursor cursor = getPlantDb().query(true, "device", null, "plantDbIdx = '" + plantDbIdx + "' and ( cid = '2009' or cid = '3008' ) ",null, null, null, null, null);
        ArrayList devices = this.getDevicesFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return devices;
    }

    /**
     * All devices of a plant, in the order SQLite returns them; an empty list when there are none.
     */
    public ArrayList findDevicesByPlant(long plantDbIdx) {
        Cursor cursor = getPlantDb().query(true, "device", null, "plantDbIdx = '" + plantDbIdx + "'",null, null, null, null, null);
        ArrayList devices = this.getDevicesFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return devices;
    }

    /**
     * All messages of one plant, or an empty list.
     */
    public ArrayList findMessagesByPlant(long plantDbIdx) {
        Cursor cursor = getPlantDb().query(true, "answering_machine", null, "plantDbIdx = '" + plantDbIdx + "'",null, null, null, null, null);
        ArrayList messages = this.getMessagesFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return messages;
    }

    /**
     * Every message across all plants, with no filter.
     */
    public ArrayList findAllMessages() {
        Cursor cursor = getPlantDb().query(true, "answering_machine", null, null,null, null, null, null, null);
        ArrayList messages = this.getMessagesFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return messages;
    }

    /**
     * Every stored plant, or an empty list.
     */
    public ArrayList findAllPlants() {
        Cursor cursor = getPlantDb().query(true, "plant", null, null,null, null, null, null, null);
        ArrayList plants = this.getPlantsFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return plants;
    }

    /**
     * Lets the caller pick the decryption mode, unlike findSipUsersByGatewayAndUser, which always
     * uses NEW.
     */
    public ArrayList findSipUsersByGateway(String portalId, SecurityManager.DecryptionMode mode) {
        Cursor cursor = getPlantDb().query(true, "sip_users", null, "gatewayPortalId = ?", new String[]{String.valueOf(portalId)}, null, null, null, null);
        ArrayList sipUsers = this.getSipUsersFromCursorWithMode(cursor, mode);
        if (cursor != null) {
            cursor.close();
        }
        return sipUsers;
    }

    /**
     * Filters on gateway and username only, with no mobile id or account suffix check, so it can
     * return several accounts.
     */
    public ArrayList findSipUsersByGatewayAndUser(String portalId, String mhpUser) {
        Cursor cursor = getPlantDb().query(true, "sip_users", null, "gatewayPortalId = ? and username = ?", new String[]{String.valueOf(portalId), String.valueOf(mhpUser)}, null, null, null, null);
        ArrayList sipUsers = this.getSipUsersFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return sipUsers;
    }

    /**
     * Matches uii within one plant and returns the first match or null.
     */
    public MhpDevice findDeviceByUii(long uii, long plantDbIdx) {
        Cursor cursor = getPlantDb().query(true, "device", null, "plantDbIdx = '" + plantDbIdx + "' and uii = '" + uii + "'", null, null, null, null, null);
        ArrayList devices = this.getDevicesFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        if (devices.size() > 0) {
            return (MhpDevice) devices.get(0);
        }
        return null;
    }

    /**
     * The type is bound as an argument while the plant index is joined into the text; an empty
     * list is returned when nothing matches.
     */
    public ArrayList findDevicesByType(long plantDbIdx, String type) {
        Cursor cursor = getPlantDb().query(true, "device", null, "plantDbIdx = '" + plantDbIdx + "' and type = ?", new String[]{String.valueOf(type)}, null, null, null, null);
        ArrayList devices = this.getDevicesFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return devices;
    }

    /**
     * Same lookup as findGateway, with the token decrypted in NEW mode.
     */
    public MhpGateway findGatewayWithDefaultMode(Long dbIdx) {
        return this.findGateway(dbIdx, SecurityManager.DecryptionMode.NEW);
    }
}
