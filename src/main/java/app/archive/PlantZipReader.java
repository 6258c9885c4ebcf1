/*
 * Copies a zip stream to a fixed file in the app's files directory, and on standard builds also to
 * a backup file. It then opens the copy with zip4j and extracts its entries into a map, passing a
 * fixed password.
 */
package app.archive;

import android.content.Context;

import app.log.GraylogClient;

import com.ixralin.doorentrytouch.VctSettings;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public class PlantZipReader extends ZipUtils {

    public HashMap unzip(InputStream string, Context context) {

        HashMap fileMap = new HashMap();
        File dst = new File(context.getFilesDir() + "/mhpg.zip");
        GraylogClient.debug("MhpPlantZip", "unzip InputStream: Saving in: " + dst.getAbsolutePath());
        try {
            File backup = null;
            if (VctSettings.isStandardBuild(context))
                backup = new File("/sdcard/MHT-config.zip");

            // If saving fails, no extraction is attempted and an empty map is returned. A
            // ZipException is logged and also leaves the map empty.
            if (ZipUtils.saveStreamToFile(dst, backup, string)) {
                net.lingala.zip4j.core.ZipFile zipFile;
                zipFile = new net.lingala.zip4j.core.ZipFile(dst.getAbsolutePath());
                fileMap = ZipUtils.extractEntries(zipFile, "<ZIP_PASSWORD>");
            }
        } catch (net.lingala.zip4j.exception.ZipException e) {
            GraylogClient.error("MhpPlantZip", "unzip String: Got Exception: " + e);
            e.printStackTrace();
        }
        return fileMap;
    }
}
