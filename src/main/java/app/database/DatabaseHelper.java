/*
 * Opens the SQLite database at schema version 17, builds every table from TableSchema on first
 * creation, and brings older databases up to date by applying each later schema step in order.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.log.AppLog;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String db_name) {
        // The version 17 here must match the last step in onUpgrade.
        super(context, db_name, null, 17);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.debug("MhpDatabaseHelper", "Create Tables");
        // Each entry's second element is run as the table's creation statement.
        for (String[] entry : TableSchema.tables) {
            db.execSQL(entry[1]);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade from a version of 17 or more matches none of the upgrade steps, so it leaves
        // the schema unchanged.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate ifs, so a version-13 database runs all four steps in order (14, 15,
        // 16, 17).
        if (oldVersion < 14) {
            db.execSQL("ALTER TABLE gateway ADD aswm_status TEXT");
            db.execSQL("CREATE TABLE answering_machine(" +
                    "idIncrement INTEGER PRIMARY KEY," +
                    "plantDbIdx INTEGER," +
                    "id INTEGER," +
                    "timestamp TEXT," +
                    "mediatype INTEGER," +
                    "watched INTEGER," +
                    "UNIQUE (id, plantDbIdx)) ");
        }

        if (oldVersion < 15) {
            db.execSQL("ALTER TABLE user ADD federated INTEGER");
            db.execSQL("ALTER TABLE user ADD federate_email TEXT");
        }

        if (oldVersion < 16) {
            db.execSQL("ALTER TABLE user ADD privacy_mkt INTEGER");
        }

        if (oldVersion < 17) {
            db.execSQL("ALTER TABLE user ADD google_analytics INTEGER");
        }
    }
}
