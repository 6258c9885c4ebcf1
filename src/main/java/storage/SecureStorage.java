/*
 * Keeps a string-keyed map serialized to a file under the app's files directory, encrypted with an
 * RSA key pair held in the Android keystore. The key entry is looked up lazily and cached, and the
 * map is loaded on first access and rewritten whole after each removal. Until a usable key entry
 * is found, isAvailable reports false and getObject and remove throw
 * UnsupportedOperationException.
 */
package storage;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import logging.Logger2;
import stores.SecureStore;

public class SecureStorage implements SecureStore {
    /**
     * Null until first loaded; loadData leaves it non-null on every path.
     */
    private HashMap<String, Object> dataMap = null;
    private final Context context;
    /**
     * Set once a keystore lookup fails; after that getKeyEntry returns null for the life of this
     * instance.
     */
    private boolean bKeyError = false;
    /**
     * Allows a single key regeneration when reading the stored entry throws; it is cleared on
     * first use.
     */
    private boolean bKeyRetried = true;
    private KeyStore.PrivateKeyEntry privateKey = null;

    public SecureStorage(Context context) {
        this.context = context;
    }

    private void generateKey() {
        try {
            // Purpose 3 combines encrypt and decrypt, and PKCS1 padding matches the
            // RSA/ECB/PKCS1Padding cipher used to load and save.
            KeyGenParameterSpec keyGenParamSpec = new KeyGenParameterSpec.Builder("com.dordatix.securestorage", 3).setEncryptionPaddings("PKCS1Padding").build();
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            kpg.initialize(keyGenParamSpec);
            kpg.generateKeyPair();
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private File getStorageFile() {
        File file = this.context.getFilesDir();
        File storageDir = new File(file, "storage");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File storageFile = new File(storageDir, "sstorage.dat");
        return storageFile;
    }

    private KeyStore.PrivateKeyEntry getKeyEntry() {
        KeyStore.Entry privateKeyEntry = null;
        if (this.bKeyError) {
            return null;
        }
        // The entry is cached, so the keystore is queried only until an entry is found.
        if (this.privateKey == null) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                if (!keyStore.containsAlias("com.dordatix.securestorage")) {
                    generateKey();
                }
                try {
                    privateKeyEntry = keyStore.getEntry("com.dordatix.securestorage", null);
                } catch (Exception e) {
                    // regenerate the key once if the stored entry cannot be read
                    if (this.bKeyRetried) {
                        this.bKeyRetried = false;
                        generateKey();
                        // Repeats the whole lookup with the flag cleared, so a second read failure
                        // falls through with a null entry.
                        return getKeyEntry();
                    }
                }
                // An entry of any other type leaves privateKey null, which makes the store
                // unavailable without setting the error flag.
                if (privateKeyEntry != null && (privateKeyEntry instanceof KeyStore.PrivateKeyEntry)) {
                    this.privateKey = (KeyStore.PrivateKeyEntry) privateKeyEntry;
                }
            } catch (Exception error) {
                this.bKeyError = true;
                Logger2.logError(error);
            }
        }
        return this.privateKey;
    }

    private void loadData() {
        try {
            File file = getStorageFile();
            // A missing file means nothing has been saved yet, so the map starts empty.
            if (!file.exists()) {
                this.dataMap = new HashMap<>();
                return;
            }
            KeyStore.PrivateKeyEntry privateKeyEntry = getKeyEntry();
            if (privateKeyEntry != null) {
                Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // Mode 2 is decrypt with the private key; saveData encrypts with the matching
                // public key.
                output.init(2, privateKeyEntry.getPrivateKey());
                FileInputStream fis = new FileInputStream(getStorageFile());
                try {
                    CipherInputStream cis = new CipherInputStream(fis, output);
                    ObjectInputStream ois = new ObjectInputStream(cis);
                    this.dataMap = (HashMap) ois.readObject();
                    ois.close();
                } finally {
                    fis.close();
                }
            }
        } catch (Exception error) {
            Logger2.logError(error);
        }
        // Covers a null key entry and any read or decrypt failure, so callers get an empty map
        // rather than null.
        if (this.dataMap == null) {
            this.dataMap = new HashMap();
        }
    }

    private void saveData() {
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = getKeyEntry();
            if (privateKeyEntry != null) {
                Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // Mode 1 is encrypt with the certificate's public key. The whole map replaces the
                // file contents, and without a key entry nothing is written.
                input.init(1, privateKeyEntry.getCertificate().getPublicKey());
                FileOutputStream fos = new FileOutputStream(getStorageFile());
                try {
                    CipherOutputStream cos = new CipherOutputStream(fos, input);
                    ObjectOutputStream oos = new ObjectOutputStream(cos);
                    oos.writeObject(this.dataMap);
                    oos.flush();
                    oos.close();
                } finally {
                    fos.close();
                }
            }
        } catch (Exception error) {
            Logger2.logError(error);
        }
    }

    @Override // stores.SecureStore
    public boolean isAvailable() {
        return getKeyEntry() != null;
    }

    public Object getObject(String key) {
        if (!isAvailable()) {
            throw new UnsupportedOperationException("SecureStorageBase needs API >= 21 (>=5.0)");
        }
        if (this.dataMap == null) {
            loadData();
        }
        if (this.dataMap != null) {
            return this.dataMap.get(key);
        }
        return null;
    }

    @Override // stores.SecureStore
    public String getString(String key) {
        Object object = getObject(key);
        // A value of any non-String type is reported as null.
        if (object != null && (object instanceof String)) {
            return (String) object;
        }
        return null;
    }

    @Override // stores.SecureStore
    public void remove(String key) {
        if (!isAvailable()) {
            throw new UnsupportedOperationException("SecureStorageBase needs API >= 21 (>=5.0)");
        }
        if (this.dataMap == null) {
            loadData();
        }
        if (this.dataMap != null) {
            this.dataMap.remove(key);
        }
        // Saves even when the key was absent, rewriting the file with the current map.
        saveData();
    }
}
