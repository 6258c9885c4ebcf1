/*
 * Encrypts and decrypts strings with AES-GCM under a 16-byte key read from config2.plant in the
 * app's files directory, creating that file from random bytes on first use. encryptString and
 * decryptString get the key through getKey2 and pass it to encrypt and decrypt. getKey2 keeps the
 * key in the static key field after the first load. encrypt and decrypt share one layout: a 4-byte
 * IV length, the IV, then the ciphertext with its tag. The key field is assigned only in getKey2
 * and never cleared, so a key file replaced later is ignored until the process restarts.
 */
package com.ixralin.doorentrytouch.util;

import android.content.Context;
import android.util.Base64;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.GraylogClient;

public abstract class AesSecurity {

    /**
     * Null until getKey2 has read a complete key, then returned on every later call. It is not
     * synchronized, so two first calls at the same time may each read the file.
     */
    private static byte[] key = null;

    /**
     * Input must be Base64 of the layout encrypt produces. No AAD is passed, so only values sealed
     * with a null aad will open. The plaintext bytes are decoded as UTF-8.
     */
    public static String decryptString(Context ctx, String data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] decodedKey = getKey2(ctx);
        final byte[] decoded = Base64.decode(data, Base64.DEFAULT);

        final byte[] decrypted = AesSecurity.decrypt(decoded, null, decodedKey);

        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /**
     * Base64.DEFAULT breaks the output into lines, and the decoder in decryptString accepts those
     * breaks.
     */
    public static String encryptString(Context ctx, String data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] decodedKey = getKey2(ctx);

        final byte[] encrypted = AesSecurity.encrypt(data, null, decodedKey);

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
    
    /**
     * Parses the 4-byte big-endian IV length, the IV, then the ciphertext followed by the 128-bit
     * tag. Input shorter than the header or the stated IV makes ByteBuffer throw
     * BufferUnderflowException. A wrong key, altered bytes, or an aad different from the one used
     * to encrypt make doFinal throw AEADBadTagException, which is a BadPaddingException.
     */
    public static byte[] decrypt(byte[] encrypted, byte[] aad, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final ByteBuffer buffer = ByteBuffer.wrap(encrypted);
        // For example, a header of 00 00 00 0C gives 12, so bytes 4 to 15 are the IV and the rest
        // is ciphertext. Lengths outside 12 to 15 are rejected before any array is allocated.
        final int ivLength = buffer.getInt();
        if (ivLength < 12 || ivLength >= 16) {
            throw new IllegalArgumentException("invalid iv length");
        }
        final byte[] iv = new byte[ivLength];
        buffer.get(iv);
        // Everything after the IV, including the trailing tag, goes to doFinal, which checks the
        // tag before returning any plaintext.
        final byte[] cipherText = new byte[buffer.remaining()];
        buffer.get(cipherText);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));

        if (aad != null) {
            cipher.updateAAD(aad);
        }

        return cipher.doFinal(cipherText);

    }

    /**
     * Draws a fresh 12-byte IV from SecureRandom on each call, because GCM must not reuse an IV
     * under the same key. The output for the 5-byte string "hello" is 4 + 12 + 5 + 16 = 37 bytes.
     */
    public static byte[] encrypt(String data, byte[] aad, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final SecretKeySpec secret = new SecretKeySpec(key, "AES");

        final byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);

        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secret, new GCMParameterSpec(128, iv));

        if (aad != null) {
            cipher.updateAAD(aad);
        }

        byte[] cipherText = cipher.doFinal(data.getBytes());
        // The leading int holds the IV length, so decrypt can find where the ciphertext starts.
        ByteBuffer buffer = ByteBuffer.allocate(4 + iv.length + cipherText.length);
        buffer.putInt(iv.length);
        buffer.put(iv);
        buffer.put(cipherText);

        return buffer.array();
    }

    /**
     * Returns the cached key, or else loads it. If the file is missing, it first generates it from
     * /dev/urandom; on failure it deletes the partial file and retries with RandomInputStream. A
     * RuntimeException ends the call if both attempts fail or the file can't be read.
     * generateKeyFile itself throws when the output file can't be opened, and that skips the
     * retry.
     */
    private static byte[] getKey2(Context ctx) {

        if (key != null) return key;

        boolean usingRISForKeyGeneration = false;
        File configFile = new File(ctx.getFilesDir().getAbsolutePath()+"/config2.plant");
        byte[] buffer = new byte[256];
        int bytesRead = 0;
        InputStream input = null;
        // A 16-byte key selects AES-128.
        int keyLength = 16;
        byte [] decodedKey = new byte[keyLength];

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
            GraylogClient.error("VctAesSecurity", "Cannot open " + configFile+ ": " + e);
            e.printStackTrace();
            configFile.delete();
            throw new RuntimeException("Cannot read created keyFile " + configFile.getAbsolutePath());
        }
        try {
            bytesRead = input.read(buffer);
            int fileLength = 0;
            int pos = 0;
            int offset = 0;
            // The first read fills up to 256 bytes. When more than 4 arrive, bytes 2 and 3 form a
            // little-endian 16-bit offset to the key. A file of 4 bytes or fewer leaves the offset
            // at 0, so the key starts at byte 0.
            if (bytesRead > 4){
                fileLength |=  buffer[2];
                fileLength |= buffer[3] << 8;
                fileLength &= 0x0FFFF;
                offset = fileLength;
            }

            /*check if it possible to read KeyLength from file*/
            while (offset > bytesRead) {
                // Skips whole chunks until the offset lies inside the current one. For example,
                // bytes 2 and 3 of 0x10 and 0x01 give offset 272. The first 256-byte read leaves
                // an offset of 16, so the key starts at byte 16 of the second chunk.
                offset -= bytesRead;
                bytesRead = input.read(buffer);
                if (bytesRead < 0) {
                    throw new EOFException("keyFile too short");
                }
            }

            /*Read Plain text key*/
            while (pos < keyLength) {
                // Copies until the key is full or the chunk runs out. A key split across chunks
                // continues from index 0 of the next read.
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
            // Any read failure deletes the file, so the next call generates a new key, and data
            // encrypted under the old key can no longer be opened.
            GraylogClient.error("VctAesSecurity", "Cannot read " + configFile + ": " + e);
            e.printStackTrace();
            configFile.delete();
            throw new RuntimeException("Cannot read created keyFile " + configFile.getAbsolutePath());
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }

        // The key is cached only after every byte has been read, so a failed load leaves the field
        // null.
        key = decodedKey;

        return decodedKey;
    }

    /**
     * Writes 128 KiB to the file, reading at most 256 bytes at a time. The source is /dev/urandom,
     * or RandomInputStream when usingRIS is set or urandom can't be opened. Returns false on a
     * read or write failure and leaves whatever was already written. Throws RuntimeException when
     * the output file can't be opened.
     */
    private static boolean generateKeyFile(String keyFileName, boolean usingRIS ){

        InputStream input = null;
        OutputStream output = null;
        byte[] buffer = new byte[256];
        int bufferBytesAvailable;
        // End-of-stream is tolerated ten times across the whole loop, not ten times in a row. The
        // eleventh makes the method return false.
        int tryReading = 10;
        int totalBytesToWrite = 128 * 1024;
        int bytesRead = 0;

        File keyFile = new File(keyFileName);

        /*First choose ForPurpose Where to Read from*/
        if (usingRIS){
            input = new RandomInputStream();
            GraylogClient.debug("VctAesSecurity", "getKey() Using RandomInputStream");
        }else{
            try {
                input = new FileInputStream(new File("/dev/urandom"));
                GraylogClient.debug("VctAesSecurity", "getKey() Using urandom");
            }catch (Exception e){
                input = new RandomInputStream();
                GraylogClient.debug("VctAesSecurity", "getKey() Using RandomInputStream");
            }
        }

        /*Create a KeyFile: Write 128 kbytes on it*/
        try {
            output = new FileOutputStream(keyFile);
        }catch (Exception e){
            GraylogClient.error("VctAesSecurity", "Cannot open " + keyFile+ ": " + e);
            e.printStackTrace();
            try { input.close(); } catch (Exception ignored) {}
            throw new RuntimeException("Cannot open " + keyFile+ ": " + e);
        }

        try {
            while (totalBytesToWrite > 0) {
                // Each read asks for the smaller of the buffer size and the remaining count, so
                // exactly 131072 bytes are written. For example, with 100 bytes left the read asks
                // for 100.
                bufferBytesAvailable = (totalBytesToWrite > buffer.length) ? buffer.length : totalBytesToWrite;
                bytesRead = input.read(buffer, 0, bufferBytesAvailable);

                if (bytesRead < 0) {
                    if (tryReading > 0) {
                        tryReading--;
                        continue;
                    } else {
                        GraylogClient.error("VctAesSecurity","Cannot read from input stream");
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
            GraylogClient.error("VctAesSecurity", "Cannot write " + keyFile + ": " + e);
            e.printStackTrace();
            try { input.close(); } catch (Exception ignored) {}
            try { output.close(); } catch (Exception ignored) {}
            return false;
        }

        return true;

    }
}
