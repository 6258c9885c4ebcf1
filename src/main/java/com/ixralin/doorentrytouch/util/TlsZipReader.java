/*
 * Saves an incoming stream of a TLS archive to tls.zip in the app's files directory and extracts
 * its entries into a map with zip4j through ZipUtils. In a standard build, saveStreamToFile is
 * also given a second file under /sdcard. The temporary zip is deleted after each attempt, and a
 * failed save or zip error yields an empty map.
 */
package com.ixralin.doorentrytouch.util;

import android.content.Context;

import com.ixralin.doorentrytouch.VctSettings;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import app.archive.ZipUtils;
import app.log.GraylogClient;

public abstract class TlsZipReader extends ZipUtils {

    public static HashMap unzipTls(InputStream inputStream, Context context) {
        HashMap returnObject = new HashMap();
        File tlsZip = new File(context.getFilesDir()+"/"+"tls.zip");

        GraylogClient.debug("VctTlsZip", "unzip InputStream: Saving in: "+tlsZip.getAbsolutePath());

        try {
            // The second target is only set for standard builds; otherwise null is passed.
            File copyOfFile = VctSettings.isStandardBuild(context) ? new File("/sdcard/MHT-tls.zip") : null;
            if (ZipUtils.saveStreamToFile(tlsZip, copyOfFile, inputStream)) {
                net.lingala.zip4j.core.ZipFile tlsFile = new net.lingala.zip4j.core.ZipFile(tlsZip.getAbsolutePath());
                returnObject = ZipUtils.extractEntries(tlsFile, null);
            }
        } catch (net.lingala.zip4j.exception.ZipException e) {
            GraylogClient.error("VctTlsZip", "unzip String: Got Exception: " + e);
            e.printStackTrace();
        }
        // Runs after a success or a caught ZipException, so the temporary archive does not stay on
        // disk in either case.
        tlsZip.delete();
        return returnObject;
    }
}
