/*
 * Static helpers for files and zip archives. One copies an InputStream into a file, replacing any
 * file already there. The other reads each non-empty entry of a zip4j ZipFile into memory, keyed
 * by entry name. Failures are logged and reported as false or null instead of being thrown.
 */
package app.archive;

import app.log.GraylogClient;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.io.ZipInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public abstract class ZipUtils {

    /**
     * Returns true only after the whole stream has been written, flushed and the file closed. The
     * input stream is left open for the caller.
     */
    public static boolean saveStreamToFile(File file, File parent, InputStream stream) {
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            GraylogClient.error("MhpZip", "Cannot create " + file.getAbsolutePath() + ": " + e);
            e.printStackTrace();
            return false;
        }
        FileOutputStream streamOut;


        try {
            streamOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            GraylogClient.error("MhpZip", "Cannot find " + file.getAbsolutePath() + ": " + e);
            e.printStackTrace();
            return false;
        }

        int readBytes;
        byte[] buffer = new byte[512];
        try {
            // Copies in 512-byte chunks, and the loop stops as soon as read returns a count that
            // is not positive.
            do {
                readBytes = stream.read(buffer);
                if (readBytes > 0)
                    streamOut.write(buffer, 0, readBytes);
            } while (readBytes > 0);
            streamOut.flush();
        } catch (IOException e) {
            GraylogClient.error("MhpZip", "Cannot write" + file + ": " + e);
            e.printStackTrace();
            // The output stream is closed before returning false so the file handle is released
            // even when writing fails.
            try {
                streamOut.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        try {
            streamOut.close();
        } catch (IOException e) {

        }
        return true;
    }


    /**
     * Returns a map from entry name to content bytes. Any exception returns null and discards
     * entries already read. The password is applied only to encrypted archives, and an entry name
     * that repeats replaces the earlier bytes.
     */
    public static HashMap extractEntries(ZipFile file, String portalPassword) {
        HashMap map = new HashMap();
        try {

            if (file.isEncrypted()) {
                GraylogClient.debug("MhpZip", "unzip: File encrypted");
                file.setPassword(portalPassword);
            }


            List entries = file.getFileHeaders();
            for (int z = 0; z < entries.size(); z++) {

                FileHeader header = (FileHeader) entries.get(z);

                if (header != null) {

                    // Entries with zero uncompressed size are skipped, so they never appear in the
                    // map.
                    if (header.getUncompressedSize() > 0) {
                        ZipInputStream entryInputStream = file.getInputStream(header);
                        try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The buffer is the smaller of the entry size and 512. A 100-byte entry
                        // gets a 100-byte buffer, and a 10,000-byte entry gets 512, so the int
                        // cast cannot overflow.
                        byte[] buff = new byte[(int) Math.min(header.getUncompressedSize(), 512L)];
                        int c;
                        while ((c = entryInputStream.read(buff)) != (-1)) {
                            baos.write(buff, 0, c);
                        }
                        map.put(header.getFileName(), baos.toByteArray());
                        GraylogClient.debug("MhpZip", "unzip: Unzipped: " + header.getFileName());
                        baos.close();
                        } finally {
                        entryInputStream.close();
                        }
                    } else {
                        GraylogClient.debug("MhpZip", "unzip: Header " + header.getFileName() + " has 0 uncompressed size");
                    }
                } else {
                    GraylogClient.debug("MhpZip", "unzip: File header null");
                }
            }
        } catch (Exception e) {
            GraylogClient.error("MhpZip", "unzip String: Got Exception: " + e);
            e.printStackTrace();
            return null;
        }

        return map;
    }
}
