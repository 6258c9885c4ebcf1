/*
 * Moves data stored under the legacy DES scheme to the AES scheme. migrate reads the user, each
 * plant's gateway and each gateway's SIP accounts with LEGACY decryption and saves them back
 * through PlantDataSource. It rewrites each account's certificate and chain files and then the
 * private key file, each decrypted with LEGACY and re-encrypted by SecurityManager.encrypt. It
 * finishes with SecurityManager.reset, which calls DesSecurity.deleteKeyFile. isMigrationNeeded
 * reports whether the legacy key file is present.
 */
package com.ixralin.doorentrytouch.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import app.database.PlantDataSource;
import app.log.GraylogClient;
import api.SipUserAccount;

public abstract class SecurityMigrationHelper {

    public static void migrate(Context context) {
        PlantDataSource plantDataSource = new PlantDataSource(context);
        plantDataSource.open();
        // The user is read with LEGACY decryption and saved back; a missing user closes the data
        // source and aborts with an exception.
        MhpUser dbUser = plantDataSource.getUser(SecurityManager.DecryptionMode.LEGACY);
        if(dbUser != null){
            GraylogClient.debug("VctSecurityMigrationHelper", "Got user: "+dbUser.getUserName());
            plantDataSource.saveUser(dbUser);
        }else{
            plantDataSource.close();
            throw new IllegalStateException("Database User cannot be NULL");
        }

        ArrayList<MhpPlant> plantList = plantDataSource.findAllPlants();

        // With no plants the method returns here, so the private key is not rewritten and reset is
        // not called.
        if (plantList.isEmpty()) {
            GraylogClient.warn("VctSecurityMigrationHelper", "Unable to migrate plants. Db is empty");
            plantDataSource.close();
            return;
        } else {
            for (MhpPlant plant : plantList) {
                MhpGateway dbGateway = plantDataSource.findGateway(plant.getCid(), SecurityManager.DecryptionMode.LEGACY);

                if(dbGateway != null){
                    // A gateway that cannot be read is skipped together with its SIP accounts.
                    plantDataSource.updateGateway(dbGateway);
                }else{
                    GraylogClient.warn("VctSecurityMigrationHelper", "Database Gateway cannot be NULL");
                    continue;
                }

                ArrayList<SipUserAccount> sipUserAccounts = plantDataSource.findSipUsersByGateway(dbGateway.getGwId(), SecurityManager.DecryptionMode.LEGACY);
                if (sipUserAccounts.isEmpty()) {
                    GraylogClient.warn("VctSecurityMigrationHelper", "Unable to migrate sipUsers.");
                    GraylogClient.debug("VctSecurityMigrationHelper", "Db is empty for gateway: " + dbGateway.getGwId());
                }
                else {
                    for (SipUserAccount sipUserAccount : sipUserAccounts) {
                        plantDataSource.saveSipUser(sipUserAccount);

                        GraylogClient.debug("VctSecurityMigrationHelper", "Migrating TLS certificates for user " + sipUserAccount.getAccount());
                        File certificateFile = SecurityManager.getCertFile(context, sipUserAccount);
                        try {
                            // Each file is migrated on its own; an exception, including a missing
                            // file, is logged and the loop moves on to the next file.
                            SecurityMigrationHelper.migrateFile(context, certificateFile.getAbsolutePath());
                        } catch (Exception e) {
                            GraylogClient.error("VctSecurityMigrationHelper", "Got exception while migrating certificate: " + e);
                            e.printStackTrace();
                        }

                        File certChainFile = SecurityManager.getCertChainFile(context, sipUserAccount);
                        try {
                            SecurityMigrationHelper.migrateFile(context, certChainFile.getAbsolutePath());
                        } catch (Exception e) {
                            GraylogClient.error("VctSecurityMigrationHelper", "Got exception while migrating certificate chain: " + e);
                            e.printStackTrace();
                        }
                    }
                }


            }
        }
        // The data source is closed before the file work below, which does not need it.
        plantDataSource.close();

        GraylogClient.debug("VctSecurityMigrationHelper", "Migrating private key");
        File privateKeyFile = SecurityManager.getPrivateKeyFile(context);

        try {
            SecurityMigrationHelper.migrateFile(context, privateKeyFile.getAbsolutePath());
        } catch (Exception e) {
            GraylogClient.error("VctSecurityMigrationHelper", "Got exception while migrating private key: " + e);
            e.printStackTrace();
        }

        // Reset runs last because it calls DesSecurity.deleteKeyFile after every LEGACY decryption
        // above has finished, and it clears caches filled during the migration.
        SecurityManager.reset(context);
    }

    /**
     * Decrypts the file in place with the legacy scheme, re-encrypts the text with AES and
     * overwrites the file. Throws IllegalStateException if the file is missing or encryption gives
     * null or empty, and rethrows write errors.
     */
    private static void migrateFile(Context context, String filePath) throws IOException {
        File encryptedFile = new File(filePath);

        if (!encryptedFile.exists()) {
            throw new IllegalStateException("Unable to migrate file. It does not exist!");
        }

        GraylogClient.debug("VctSecurityMigrationHelper", "Reading encrypted file " + encryptedFile.getAbsolutePath());
        String encrypted = SecurityManager.decryptFile(context, encryptedFile.getAbsolutePath(), SecurityManager.DecryptionMode.LEGACY);
        String encryptedEncrypted = SecurityManager.encrypt(context, encrypted);

        if (encryptedEncrypted == null) {
            GraylogClient.error("VctSecurityMigrationHelper", "Encrypted content is NULL");
            throw new IllegalStateException("Unable to encrypt given file content");
        }

        if (TextUtils.isEmpty(encryptedEncrypted)) {
            GraylogClient.error("VctSecurityMigrationHelper", "Encrypted content is empty");
            throw new IllegalStateException("Unable to encrypt given file content");
        }

        FileWriter fileWriter = null;

        try {
            GraylogClient.debug("VctSecurityMigrationHelper", "Writing encrypted content");
            // FileWriter truncates the file, so the legacy content is replaced by the new
            // ciphertext.
            fileWriter = new FileWriter(encryptedFile);
            fileWriter.write(encryptedEncrypted.toCharArray());
            fileWriter.close();
        } catch (IOException e) {
            GraylogClient.error("VctSecurityMigrationHelper", "Got exception while writing file: " + e);
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ignored) {
                }
            }
            throw e;
        }
    }

    public static boolean isMigrationNeeded(Context context) {
        return SecurityManager.hasLegacyData(context);
    }
}
