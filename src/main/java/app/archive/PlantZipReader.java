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

            if (ZipUtils.saveStreamToFile(dst, backup, string)) {
                T4.b_2 zipFile;
                zipFile = new T4.b_2(dst.getAbsolutePath());
                fileMap = ZipUtils.extractEntries(zipFile, "<ZIP_PASSWORD>");
            }
        } catch (X4.a_2 e) {
            GraylogClient.error("MhpPlantZip", "unzip String: Got Exception: " + e);
            e.printStackTrace();
        }
        return fileMap;
    }
}
