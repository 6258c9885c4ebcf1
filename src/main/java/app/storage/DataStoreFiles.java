/*
 * Resolves a named file under a datastore folder in the application's files directory.
 */
package app.storage;

import android.content.Context;

import java.io.File;

public abstract class DataStoreFiles {
    
    public static final File getDataStoreFile(Context context, String fileName) {
        return new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
    }
}
