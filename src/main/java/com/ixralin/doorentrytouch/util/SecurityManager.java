/*
 * Keeps the device's RSA key pair and the per-account TLS certificates in the app's files
 * directory, and hands them out as PEM strings. The private key, the user certificate and the
 * chain are stored encrypted through AesSecurity by way of encrypt, while the public key stays
 * plain PEM. Encrypted files are read back through decryptFile, which picks DesSecurity or
 * AesSecurity by DecryptionMode. Static caches hold the decrypted PEM text so later calls skip the
 * files; reset and deleteStoredKeys empty them. createCsr and getPrivateKey create the key pair on
 * first use, and hasValidCertificate can wipe all stored keys and certificates when the user
 * certificate is out of its validity period.
 */
package com.ixralin.doorentrytouch.util;

import android.content.Context;

import com.ixralin.doorentrytouch.VctApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import app.log.GraylogClient;
import api.SipUserAccount;

public abstract class SecurityManager {
    /**
     * Plain PEM text of the public and private key as last read or written; the private one is
     * held decrypted, and null means "read the file again".
     */
    private static String publicKeyCache = null;
    private static String privateKeyCache = null;
    /**
     * Decrypted PEM per account: the key is the account name for the user certificate and the
     * account name plus "chain" for the certificate chain.
     */
    private static final Map<String, String> certificateCache = new HashMap<>();

    /**
     * Removes the legacy DES key file through DesSecurity and drops every in-memory copy, so the
     * next read goes back to the files.
     */
    public static void reset(Context context) {
        DesSecurity.deleteKeyFile(context);

        publicKeyCache = null;
        privateKeyCache = null;
        certificateCache.clear();
    }

    /**
     * LEGACY routes decryption through DesSecurity and NEW through AesSecurity; encryption here
     * always uses AesSecurity.
     */
    public enum DecryptionMode {
        LEGACY,
        NEW
    }

    /**
     * Never throws: any failure is logged and the empty string is returned, so callers see ""
     * rather than an exception.
     */
    public static String decrypt(Context context, String encrypted, DecryptionMode mode) {
        String decrypted = "";
        try {
            // A null mode makes the enum switch throw NullPointerException, which the catch below
            // turns into an empty result.
            switch (mode) {
                case LEGACY: {
                    decrypted = DesSecurity.decryptString(context, encrypted);
                    VctApplication.logEventNoParams("security_decrypt_legacy");
                    break;
                }
                case NEW: {
                    decrypted = AesSecurity.decryptString(context, encrypted);
                    break;
                }
                default: {
                    throw new IllegalStateException("Unknown DecryptionMode " + mode);
                }
            }

        } catch (Exception e) {
            GraylogClient.error("VctSecurity", "decrypt: Got Exception: " + e);
            e.printStackTrace();
        }

        return decrypted;
    }

    /**
     * Deletes private, public.pem and every file directly inside certs; failed deletions are only
     * logged, and the caches are cleared afterwards either way.
     */
    public static void deleteStoredKeys(Context context) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        File keyFile = SecurityManager.getPrivateKeyFile(context);
        File pubKeyFile = new File(filesDir + "/public.pem");
        File certs = new File(filesDir + "/certs");

        if (keyFile.exists()) {
            GraylogClient.debug("VctSecurity", "Deleting "+keyFile.getAbsolutePath());
            if (!keyFile.delete()) {
                GraylogClient.warn("VctSecurity", "Cannot delete "+keyFile.getAbsolutePath());
            }
        }
        if (pubKeyFile.exists()) {
            GraylogClient.debug("VctSecurity", "Deleting "+pubKeyFile.getAbsolutePath());
            if (!pubKeyFile.delete()) {
                GraylogClient.warn("VctSecurity", "Cannot delete "+pubKeyFile.getAbsolutePath());
            }
        }

        // listFiles is checked for null before looping because it returns null when the directory
        // cannot be listed.
        if (certs.exists() && certs.isDirectory() && (certs.listFiles() != null)) {
            for (File lightCert : certs.listFiles()) {
                if (lightCert != null) {
                    GraylogClient.debug("VctSecurity", "Deleting "+lightCert.getAbsolutePath());
                    if (!lightCert.delete()) {
                        GraylogClient.warn("VctSecurity", "Cannot delete "+lightCert.getAbsolutePath());
                    }
                }
            }
        }

        // Clearing the caches matters: readKey and getPrivateKey return cached PEM before touching
        // the files, so stale entries would outlive the deleted files.
        privateKeyCache = null;
        publicKeyCache = null;
        certificateCache.clear();
    }

    /**
     * Removes one account's certificate and chain files, ignoring the delete results, then drops
     * both cache entries for that account.
     */
    public static void deleteUserCertificate(Context context, SipUserAccount sipUserAccount) {
        File userCert = getCertFile(context, sipUserAccount);

        if (userCert.exists()) {
            userCert.delete();
        }

        File userCertChain = getCertChainFile(context, sipUserAccount);

        if (userCertChain.exists()) {
            userCertChain.delete();
        }

        certificateCache.remove(sipUserAccount.getAccount());
        certificateCache.remove(sipUserAccount.getAccount() + "chain");
    }

    /**
     * Encrypts with AesSecurity; on an exception it logs and returns the empty string, which
     * callers check for.
     */
    public static String encrypt(Context context, String plain) {
        String cipherText = "";

        try {
            cipherText = AesSecurity.encryptString(context, plain);
        } catch (Exception e) {
            GraylogClient.error("VctSecurity", "encrypt: Got Exception: " + e);
            e.printStackTrace();
        }

        return cipherText;
    }

    /**
     * Builds a PKCS#10 request signed with the stored (or newly generated) RSA private key and
     * returns it as one-line PEM, or null if the key pair or signer cannot be made or the PEM
     * cannot be written.
     */
    public static String createCsr(Context context, String commonName) {
        org.bouncycastle.jce.provider.BouncyCastleProvider casProvider = new org.bouncycastle.jce.provider.BouncyCastleProvider();
        KeyPair key = SecurityManager.getOrCreateKeyPair(context, casProvider);

        if (key == null) {
            return null;
        }

        PrivateKey privateKey = key.getPrivate();
        PublicKey publicKey = key.getPublic();

        // Only CN varies; with a null commonName the subject ends in an empty "CN=".
        String subject = "C=IT, ST=Italy, L=Sampleville, O=Example Corp, OU=Example Dept, CN=";
        if (commonName != null) {
            subject = subject + commonName;
        }

        GraylogClient.debug("VctSecurity", "CSR Subject: " + subject);

        X500Principal csrSubject = new X500Principal(subject);

        org.bouncycastle.operator.ContentSigner signer = null;
        try {
            org.bouncycastle.operator.jcajce.JcaContentSignerBuilder signerBuilder = new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA");

            signer = signerBuilder.build(privateKey);
        } catch (org.bouncycastle.operator.OperatorCreationException e) {
            GraylogClient.error("VctSecurity", "Cannot build CSR: "+e);
            e.printStackTrace();
            return null;
        }

        org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder certGen = new org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder(csrSubject, publicKey);
        // Building with the signer embeds the public key and signs the request with SHA256withRSA.
        org.bouncycastle.pkcs.PKCS10CertificationRequest localCsr = certGen.build(signer);

        StringWriter writer = new StringWriter();
        org.bouncycastle.openssl.jcajce.JcaPEMWriter objWriter = new org.bouncycastle.openssl.jcajce.JcaPEMWriter(writer);
        try {
            objWriter.writeObject(localCsr);
            objWriter.close();
            writer.close();
        } catch (IOException e) {
            GraylogClient.error("VctSecurity", "Error writing CSR: "+e);
            e.printStackTrace();
            return null;
        }

        // Newlines become spaces, so a PEM of "-----BEGIN CERTIFICATE
        // REQUEST-----\nMIIC...\n-----END..." is returned as a single line with spaces between the
        // parts.
        String finalCsr = writer.toString().replace("\n", " ");
        return finalCsr;
    }
    
    /**
     * Returns the decrypted chain for the account, serving it from the cache when present.
     */
    public static String getCertificateChain(Context context, SipUserAccount account) {
        File rootCaFile = SecurityManager.getRootCaFile(context);
        // The rootca.pem file is removed on every call, before the cache is consulted.
        rootCaFile.delete();
        String rootCa = certificateCache.get(account.getAccount() + "chain");

        if (rootCa != null) {
            return rootCa;
        }

        File chain = SecurityManager.getCertChainFile(context, account);

        rootCa = SecurityManager.decryptFile(context, chain.getAbsolutePath(), DecryptionMode.NEW);
        // Whatever decryptFile returns is cached, including the empty string from a failed
        // decryption, until a reset or delete clears it.
        certificateCache.put(account.getAccount() + "chain", rootCa);

        return rootCa;
    }

    /*
     * Loads the stored RSA key pair; if it is missing or unreadable, the stored
     * keys and certificates are deleted and a new pair is generated and stored.
     */
    private static KeyPair getOrCreateKeyPair(Context context, Provider casProvider) {
        File filesDir = context.getFilesDir();
        File privateKeyFile = SecurityManager.getPrivateKeyFile(context);
        File publicKeyFile = new File(filesDir.getAbsolutePath()+"/public.pem");

        KeyFactory keyFactory = null;

        try {
            keyFactory = KeyFactory.getInstance("RSA", casProvider);
        } catch (NoSuchAlgorithmException e) {
            GraylogClient.error("VctSecurity", "Cannot find RSA KeyFactory: "+e);
            e.printStackTrace();
        }
        // Without an RSA KeyFactory, stored keys are wiped and null is returned, so createCsr and
        // getPrivateKey also return null.
        if (keyFactory == null) {
            SecurityManager.deleteStoredKeys(context);
            return null;
        }

        // Both files must exist to reuse the pair; if only one exists, the code falls through to
        // generating a new pair.
        if (privateKeyFile.exists() && publicKeyFile.exists()) {
            PublicKey pubKey = (PublicKey) SecurityManager.readKey(context, publicKeyFile, keyFactory, true);
            if (pubKey == null) {
                GraylogClient.error("VctSecurity", "Cannot read public key");
                SecurityManager.deleteStoredKeys(context);
                // After deleteStoredKeys the key files are gone, so the recursive call takes the
                // generation path below.
                return SecurityManager.getOrCreateKeyPair(context, casProvider);
            }

            PrivateKey privKey = (PrivateKey) SecurityManager.readKey(context, privateKeyFile, keyFactory, false);
            if (privKey == null) {
                GraylogClient.error("VctSecurity", "Cannot read private key");
                SecurityManager.deleteStoredKeys(context);
                return SecurityManager.getOrCreateKeyPair(context, casProvider);
            }

            return new KeyPair(pubKey, privKey);
        }

        GraylogClient.info("VctSecurity", "Generate New key pair!");
        // Generating a new pair first deletes the old key files and every certificate under certs.
        SecurityManager.deleteStoredKeys(context);

        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA", casProvider);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            GraylogClient.error("VctSecurity", "Cannot find RSA: "+e);
            return null;
        }

        // 2048-bit RSA, the modulus size used for the CSR signature.
        final int KEY_SIZE = 2048;
        keyPairGenerator.initialize(KEY_SIZE);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();

        // writeKey fills both key caches and encrypts only the private key; write failures are
        // logged, not reported, so the returned pair can exist in memory without a file.
        SecurityManager.writeKey(context, privateKeyFile, privateKey, false);
        SecurityManager.writeKey(context, publicKeyFile, publicKey, true);

        return keyPair;
    }
    
    public static File getRootCaFile(Context context) {
        return new File(context.getFilesDir().getAbsolutePath()+"/rootca.pem");
    }

    /**
     * Returns the private key as decrypted PEM: from the cache, else from the file, else by
     * generating a new pair and reading the file it wrote.
     */
    public static String getPrivateKey(Context context) {
        if (privateKeyCache != null) {
            return privateKeyCache;
        }
        File keyFile = SecurityManager.getPrivateKeyFile(context);

        String key = SecurityManager.decryptFile(context, keyFile.getAbsolutePath(), DecryptionMode.NEW);
        // An empty result means the file was missing or could not be decrypted, since decrypt
        // reports failure as "".
        if (key != null && !key.isEmpty()) {
            privateKeyCache = key;
            return key;
        }

        org.bouncycastle.jce.provider.BouncyCastleProvider casProvider = new org.bouncycastle.jce.provider.BouncyCastleProvider();
        KeyPair kp = SecurityManager.getOrCreateKeyPair(context, casProvider);

        if (kp == null) {
            return null;
        }

        // The file is decrypted again rather than taking the cache that writeKey filled, and the
        // result is cached even if empty.
        key = SecurityManager.decryptFile(context, keyFile.getAbsolutePath(), DecryptionMode.NEW);
        privateKeyCache = key;

        return key;
    }

    public static File getPrivateKeyFile(Context context) {
        return new File(context.getFilesDir().getAbsolutePath()+"/private");
    }

    /**
     * For account "1001" this is files/certs/1001.cert.chain.rsa; the user certificate next to it
     * is 1001.cert.rsa.
     */
    public static File getCertChainFile(Context context, SipUserAccount sipUserAccount) {
        return new File(context.getFilesDir().getAbsolutePath()+"/certs/"+sipUserAccount.getAccount()+".cert.chain.rsa");
    }

    public static File getCertFile(Context context, SipUserAccount sipUserAccount) {
        return new File(context.getFilesDir().getAbsolutePath()+"/certs/"+sipUserAccount.getAccount()+".cert.rsa");
    }

    /**
     * Decrypts the account's certificate once and caches the text, empty or not, under the account
     * name.
     */
    public static String getCertificate(Context context, SipUserAccount sipUserAccount) {
        String cert = certificateCache.get(sipUserAccount.getAccount());

        if (cert != null) {
            return cert;
        }

        File userCertificate = SecurityManager.getCertFile(context, sipUserAccount);

        cert = SecurityManager.decryptFile(context, userCertificate.getAbsolutePath(), DecryptionMode.NEW);
        certificateCache.put(sipUserAccount.getAccount(), cert);

        return cert;
    }

    /**
     * If the certificate is outside its validity period, all stored keys and every file in certs
     * are deleted, so the existence check below then returns false and the caller needs a new key
     * pair and certificate.
     */
    public static boolean hasValidCertificate(Context context, SipUserAccount sipUserAccount) {
        if (!isCertificateValid(context, sipUserAccount)) {
            GraylogClient.warn("VctSecurity", "Certificate expired!!! Deleting...");
            VctApplication.logEventNoParams("dbg_certificate_expired");
            deleteStoredKeys(context);
        }
        
        File userCertificate = SecurityManager.getCertFile(context, sipUserAccount);
        File chain = SecurityManager.getCertChainFile(context, sipUserAccount);

        return userCertificate.exists() && chain.exists();
    }

    /**
     * Parses the cached or decrypted certificate as X.509 and checks it against the current time;
     * only an expired or not-yet-valid certificate gives false.
     */
    public static Boolean isCertificateValid(Context context, SipUserAccount sipUserAccount){
        GraylogClient.debug("VctSecurity","Check SIP user certificate validity");
        String cert = getCertificate(context, sipUserAccount);

        try {
            final ByteArrayInputStream is = new ByteArrayInputStream(cert.getBytes("UTF-8"));
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final X509Certificate mycert = (X509Certificate) cf.generateCertificate(is);
            mycert.checkValidity();
        }catch(CertificateExpiredException e){
            GraylogClient.error("VctSecurity",e.getMessage());
            return false;
        }catch(CertificateNotYetValidException e){
            GraylogClient.error("VctSecurity",e.getMessage());
            return false;
        }catch (Exception e){
            GraylogClient.error("VctSecurity",e.getMessage());
            return true;
        }

        return true;
    }

    /**
     * Reads the whole file as text and decrypts it in the given mode; logs the path before
     * decrypting.
     */
    protected static String decryptFile(Context context, String path, DecryptionMode mode) {
        String encrypted = SecurityManager.readFile(path);

        GraylogClient.info("VctSecurity", "Decrypting " + path);
        return SecurityManager.decrypt(context, encrypted, mode);
    }

    /**
     * Returns the file content decoded as UTF-8, "" for an empty file, or null if opening or
     * reading fails.
     */
    private static String readFile(String path) {
        File file = new File(path);
        String data = "";
        byte[] buffer = null;

        try {
            FileInputStream is = new FileInputStream(file);

            int size = 256;
            int len = 0;
            buffer = new byte[size];
            len = is.read(buffer);

            // read returns -1 at end of stream, so the loop ends there; each chunk of up to 256
            // bytes is decoded and appended.
            while (len > 0) {
                data += new String(buffer, 0, len, "UTF-8");
                len = is.read(buffer);
            }

            is.close();
        } catch (Exception e) {
            GraylogClient.error("VctSecurity", "Exception reading "+path+": "+e);
            e.printStackTrace();
            return null;
        }

        return data;
    }

    /**
     * Turns a PEM key into a Key: the public key is read as plain text and the private key through
     * AES decryption, using the cached text when present. Returns null on any failure.
     */
    private static Key readKey(Context context, File file, KeyFactory keyFactory, boolean isPubKey) {
        String key = null;
        org.bouncycastle.util.io.pem.PemReader pemReader = null;
        Key ret = null;

        try {
            if (isPubKey) {
                key = SecurityManager.publicKeyCache;
            } else {
                key = SecurityManager.privateKeyCache;
            }

            if (key == null) {
                if (isPubKey) {
                    key = SecurityManager.readFile(file.getAbsolutePath());
                } else {
                    key = SecurityManager.decryptFile(context, file.getAbsolutePath(), DecryptionMode.NEW);
                }
            }

            // The cache is set before the null check and before parsing, so text that fails to
            // parse stays cached until a reset.
            if (isPubKey) {
                SecurityManager.publicKeyCache = key;
            } else {
                SecurityManager.privateKeyCache = key;
            }

            if (key == null) {
                return null;
            }

            pemReader = new org.bouncycastle.util.io.pem.PemReader(new StringReader(key));

            // Takes the first PEM block; if there is none, readPemObject gives null and the
            // resulting exception is caught below, giving null.
            byte[] keyBytes = pemReader.readPemObject().getContent();

            if (isPubKey) {
                // The public PEM holds an X.509 SubjectPublicKeyInfo encoding and the private one
                // a PKCS#8 encoding, matching what writeKey produced.
                ret = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            } else {
                ret = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            }
        } catch (FileNotFoundException e) {
            GraylogClient.error("VctSecurity", "Cannot find: "+file);
            e.printStackTrace();
        } catch (Exception e) {
            GraylogClient.error("VctSecurity", "Cannot read: "+file);
            e.printStackTrace();
        } finally {
            if (pemReader != null) {
                try {
                    pemReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static boolean hasLegacyData(Context context) {
        return DesSecurity.hasKeyFile(context);
    }

    /**
     * Replaces the account's certificate and chain with the given UTF-8 PEM bytes, each encrypted
     * with AES, and caches the plain text. Returns true only if both files were written.
     */
    public static boolean saveTlsCertificateForUser(Context context, SipUserAccount sipUserAccount, byte[] fromPublicCert, byte[] rootCA) {
        String cert;
        String certFilesDir = context.getFilesDir().getAbsolutePath()+"/certs/";
        File userCertificate = SecurityManager.getCertFile(context, sipUserAccount);
        File chain = SecurityManager.getCertChainFile(context, sipUserAccount);

        File certDir = new File(certFilesDir);
        // Creates the certs directory if needed; mkdir makes one level, which is enough since the
        // files directory already exists.
        certDir.mkdir();

        // Old files are removed first, so if any later step fails the account is left without that
        // file.
        userCertificate.delete();
        chain.delete();

        try {
            cert = new String(fromPublicCert, 0, fromPublicCert.length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GraylogClient.error("VctSecurity", "saveTlsCertificateForUser: Cannot get UTF-8 string: "+e);
            e.printStackTrace();
            return false;
        }

        FileOutputStream out = null;
        String certEnc;
        try {
            certEnc = SecurityManager.encrypt(context, cert);
            if (certEnc != null && !certEnc.isEmpty()) {
                userCertificate.createNewFile();
                out = new FileOutputStream(userCertificate);
                out.write(certEnc.getBytes("UTF-8"));
                out.flush();
                out.close();

                // The cache gets the plain PEM, not the encrypted text written to disk.
                certificateCache.put(sipUserAccount.getAccount(), cert);
            } else {
                GraylogClient.error("VctSecurity", "saveTlsCertificateForUser: Cannot store user cert");
                return false;
            }
        } catch (Exception e) {
            GraylogClient.error("VctSecurity", "Cannot write: "+userCertificate.getAbsolutePath());
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        String rootCaCert;
        try {
            rootCaCert = new String(rootCA, 0, rootCA.length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GraylogClient.error("VctSecurity", "saveTlsCertificateForUser: Cannot get UTF-8 string: "+e);
            e.printStackTrace();
            return false;
        }

        try {
            certEnc = SecurityManager.encrypt(context, rootCaCert);
            if (certEnc != null && !certEnc.isEmpty()) {
                chain.createNewFile();
                out = new FileOutputStream(chain);
                out.write(certEnc.getBytes("UTF-8"));
                out.flush();
                out.close();

                // The chain is cached under the account name plus "chain", the key
                // getCertificateChain and deleteUserCertificate use.
                certificateCache.put(sipUserAccount.getAccount()+"chain", rootCaCert);
            } else {
                GraylogClient.error("VctSecurity", "saveTlsCertificateForUser: Cannot store user cert chain");
                return false;
            }
        } catch (IOException e) {
            GraylogClient.error("VctSecurity", "Cannot write: "+chain.getAbsolutePath());
            e.printStackTrace();
            try {
                out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * PEM-encodes the key, caches the plain PEM, and writes it to the file, encrypting it first
     * when it is the private key. Failures are logged and the method returns quietly.
     */
    private static void writeKey(Context context, File file, Key key, boolean isPubKey) {
        String pemBuf = null;
        org.bouncycastle.openssl.jcajce.JcaPEMWriter pemWriter = null;
        StringWriter strBuf = new StringWriter();

        try {
            pemWriter = new org.bouncycastle.openssl.jcajce.JcaPEMWriter(strBuf);
            if (isPubKey) {
                pemWriter.writeObject((PublicKey)key);
            } else {
                pemWriter.writeObject((PrivateKey)key);
            }
            pemWriter.flush();
        }
        catch (IOException e)
        {
            GraylogClient.error("VctSecurity", "Cannot write: "+file);
            e.printStackTrace();
            strBuf = null;
        }
        finally
        {
            try
            {
                if (pemWriter != null) {
                    pemWriter.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // A null buffer marks a failed PEM write; nothing is cached or written in that case.
        if (strBuf == null) {
            return;
        }

        pemBuf = strBuf.toString();
        // The cache receives the plain PEM before encryption, which is the form readKey and
        // getPrivateKey return.
        if (isPubKey) {
            SecurityManager.publicKeyCache = pemBuf;
        } else {
            SecurityManager.privateKeyCache = pemBuf;
        }

        if (!isPubKey) {
            pemBuf = SecurityManager.encrypt(context, pemBuf);

            if (pemBuf == null) {
                GraylogClient.error("TAG", "writeKey: Cannot get encrypted version");
                return;
            }
        }

        FileWriter fileWriter = null;

        try {
            // FileWriter truncates any existing file, so the old key content is replaced.
            fileWriter = new FileWriter(file);
            fileWriter.write(pemBuf.toCharArray());
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
