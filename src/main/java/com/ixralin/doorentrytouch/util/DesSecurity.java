/*
 * Decrypts Base64 strings with Triple DES in CBC mode with PKCS5 padding, under a 24-byte key read
 * from config.plant in the app's files directory. decryptString gets the key through getKey3.
 * getKey3 caches the key in the static field and, on first use, creates the file from 128 KiB of
 * random bytes through generateKeyFile. The key sits at the offset given by the file's bytes 2 and
 * 3. hasKeyFile checks for the file, and deleteKeyFile removes it and clears the cache, so the
 * next decryptString creates a new key. The class only decrypts, and it gives the right plaintext
 * only for input encrypted with the same key and IV bytes.
 */
package com.ixralin.doorentrytouch.util;

import android.content.Context;
import android.util.Base64;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.GraylogClient;

public abstract class DesSecurity{

    /**
     * Null until getKey3 reads a full key. deleteKeyFile resets it, so a regenerated file is
     * picked up.
     */
    private static byte[] key = null;
    
    /**
     * Returns the result of File.delete, which is false when the file was absent or could not be
     * removed. The cache is cleared either way.
     */
    public static boolean deleteKeyFile(Context ctx){
        key = null;
        return new File(ctx.getFilesDir().getAbsolutePath()+"/config.plant").delete();
    }

    public static boolean hasKeyFile(Context ctx){
        return new File(ctx.getFilesDir().getAbsolutePath()+"/config.plant").exists();
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed text. A wrong key or corrupted
     * data usually fails the PKCS5 padding check in doFinal with BadPaddingException.
     */
    public static String decryptString(Context ctx, String encoded) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] decodedKey = getKey3(ctx);

        // Instantiate the cipher
        SecretKeySpec key = new SecretKeySpec(decodedKey, "DESede");

        // A fixed 8-byte IV, matching the DESede block size, used on every call.
        byte[] ivBytes = new byte[]{23, 78, 34, 45, 95, 11, 110, 26};
        IvParameterSpec iv = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
        byte[] decrypted = cipher.doFinal(decoded);

        return new String(decrypted, "UTF-8");
    }

    /**
     * Follows the same loading steps as the AES key loader, but reads 24 bytes, the Triple DES key
     * size. For example, bytes 2 and 3 of 0x08 and 0x00 place the key at bytes 8 to 31 of the
     * first chunk.
     */
    private static byte[] getKey3(Context ctx) {
        if (key != null) return key;

        boolean usingRISForKeyGeneration = false;
        File configFile = new File(ctx.getFilesDir().getAbsolutePath()+"/config.plant");
        byte[] buffer = new byte[256];
        int bytesRead = 0;
        InputStream input = null;
        int keyLength = 24;
        byte [] decodedKey = new byte[keyLength];

        // Tries /dev/urandom first. On failure it deletes the partial file and retries with
        // RandomInputStream, throwing if that also fails.
        if (!configFile.exists()) {
            if(!generateKeyFile(configFile.getAbsolutePath(), usingRISForKeyGeneration)){
                configFile.delete();
                if(!generateKeyFile(configFile.getAbsolutePath(), !usingRISForKeyGeneration)){
                    throw new RuntimeException("Cannot create keyFile " + configFile.getAbsolutePath());
                }
            }
        }

        /*Read Key from keyFile*/
        try {
            input = new FileInputStream(configFile);
        }catch (Exception e){
            GraylogClient.error("VctSecurity", "Cannot open " + configFile+ ": " + e);
            e.printStackTrace();
            configFile.delete();
            throw new RuntimeException("Cannot read created keyFile " + configFile.getAbsolutePath());
        }
        try {
            bytesRead = input.read(buffer);
            int fileLength = 0;
            int pos = 0;
            int offset = 0;
            // Bytes 2 and 3 form a little-endian 16-bit offset. Files of 4 bytes or fewer leave
            // the offset at 0.
            if (bytesRead > 4){
                fileLength |=  buffer[2];
                fileLength |= buffer[3] << 8;
                fileLength &= 0x0FFFF;
                offset = fileLength;
            }

            /*check if it possible to read KeyLength from file*/
            while (offset > bytesRead) {
                // Drops whole 256-byte chunks until the offset falls inside the current one. For
                // example, an offset of 300 becomes 44 after one chunk.
                offset -= bytesRead;
                bytesRead = input.read(buffer);
                if (bytesRead < 0) {
                    throw new EOFException("keyFile too short");
                }
            }

            /*Read Plain text key*/
            while (pos < keyLength) {
                // Copies from the current chunk until the key is full or the chunk ends. Later
                // chunks are read from index 0.
                while ( (pos < keyLength) && (pos < bytesRead-offset)){
                    decodedKey[pos] = buffer[pos+offset];
                    pos++;
                }
                if (pos < keyLength) {
                    offset = 0;
                    bytesRead = input.read(buffer);
                    if (bytesRead < 0) {
                        throw new EOFException("keyFile too short");
                    }
                }
            }

        }catch (Exception e){
            // Deleting the file makes the next call generate a different key, because the cache is
            // still null.
            GraylogClient.error("VctSecurity", "Cannot read " + configFile + ": " + e);
            e.printStackTrace();
            configFile.delete();
            throw new RuntimeException("Cannot read created keyFile " + configFile.getAbsolutePath());
        }finally {
            try { input.close(); } catch (Exception ignored) {}
        }

        // The key is cached only after all 24 bytes have been read.
        key = decodedKey;
        return decodedKey;
    }

    /**
     * Writes 131072 random bytes in reads of at most 256 bytes. Returns false after a read or
     * write failure and leaves any partial output. Throws RuntimeException when the file can't be
     * opened for writing.
     */
    private static boolean generateKeyFile(String keyFileName, boolean usingRIS ){

        InputStream input = null;
        OutputStream output = null;
        byte[] buffer = new byte[256];
        int bufferBytesAvailable;
        // Counts end-of-stream results over the whole loop. The eleventh one makes the method
        // return false.
        int tryReading = 10;
        int totalBytesToWrite = 128 * 1024;
        int bytesRead = 0;

        File keyFile = new File(keyFileName);

        /*First choose ForPurpose Where to Read from*/
        if (usingRIS){
            input = new RandomInputStream();
            GraylogClient.debug("VctSecurity", "getKey() Using RandomInputStream");
        }else{
            try {
                input = new FileInputStream(new File("/dev/urandom"));
                GraylogClient.debug("VctSecurity", "getKey() Using urandom");
            }catch (Exception e){
                input = new RandomInputStream();
                GraylogClient.debug("VctSecurity", "getKey() Using RandomInputStream");
            }
        }

        /*Create a KeyFile: Write 128 kbytes on it*/
        try {
            output = new FileOutputStream(keyFile);
        }catch (Exception e){
            GraylogClient.error("VctSecurity", "Cannot open " + keyFile+ ": " + e);
            e.printStackTrace();
            try { input.close(); } catch (Exception ignored) {}
            throw new RuntimeException("Cannot open " + keyFile+ ": " + e);
        }

        try {
            while (totalBytesToWrite > 0) {
                // Limits the last read to the bytes still owed, so the file never exceeds 128 KiB.
                bufferBytesAvailable = (totalBytesToWrite > buffer.length) ? buffer.length : totalBytesToWrite;
                bytesRead = input.read(buffer, 0, bufferBytesAvailable);

                if (bytesRead < 0) {
                    if (tryReading > 0) {
                        tryReading--;
                        continue;
                    } else {
                        GraylogClient.error("VctSecurity","Cannot read from input stream");
                        input.close();
                        output.close();
                        return false;
                    }
                }

                output.write(buffer, 0, bytesRead);
                totalBytesToWrite -= bytesRead;
            }
            output.flush();
            input.close();
            output.close();
        }catch (Exception e){
            GraylogClient.error("VctSecurity", "Cannot write " + keyFile + ": " + e);
            e.printStackTrace();
            try { input.close(); } catch (Exception ignored) {}
            try { output.close(); } catch (Exception ignored) {}
            return false;
        }


        return true;

    }
}
