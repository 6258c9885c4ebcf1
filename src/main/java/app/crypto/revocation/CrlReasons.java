/*
 * Holds class-wide constants: fourteen string keys read from the ResourceKeys entries and a table
 * of CRL revocation reason names. The name table is positional, so a reason code indexes its name
 * directly: 1 gives keyCompromise and 10 gives aACompromise. Slot 7 holds "unknown" because the
 * standard assigns no reason to code 7.
 */
package app.crypto.revocation;

import app.keys.ResourceKeys;

/**
 * Shared identifier keys and the names of the CRL revocation reasons.
 */
public abstract class CrlReasons {

	private final static DbTables helper = new DbTables();
    /**
     * Each key is resolved once, when the class is first initialized, in the order ENTRY_1 to
     * ENTRY_14.
     */
    public final static String key1 = ResourceKeys.ENTRY_1.getKey();
    public final static String key2 = ResourceKeys.ENTRY_2.getKey();
    public final static String key3 = ResourceKeys.ENTRY_3.getKey();
    public final static String key4 = ResourceKeys.ENTRY_4.getKey();
    public final static String key5 = ResourceKeys.ENTRY_5.getKey();
    public final static String key6 = ResourceKeys.ENTRY_6.getKey();
    public final static String key7 = ResourceKeys.ENTRY_7.getKey();
    public final static String key8 = ResourceKeys.ENTRY_8.getKey();
    public final static String key9 = ResourceKeys.ENTRY_9.getKey();
    public final static String key10 = ResourceKeys.ENTRY_10.getKey();
    public final static String key11 = ResourceKeys.ENTRY_11.getKey();
    public final static String key12 = ResourceKeys.ENTRY_12.getKey();
    public final static String key13 = ResourceKeys.ENTRY_13.getKey();
    public final static String key14 = ResourceKeys.ENTRY_14.getKey();
    /** Names of the CRL revocation reasons. */
    protected static final String[] reasonNames = {
    	"unspecified", "keyCompromise", "cACompromise", "affiliationChanged",
    	"superseded", "cessationOfOperation", "certificateHold", "unknown", "removeFromCRL", "privilegeWithdrawn",
    	"aACompromise"
    };
}
