package app.keys;

/**
 * Identifier keys; each key is the name of its constant.
 */
public enum ResourceKeys {
    ENTRY_1, ENTRY_2, ENTRY_3, ENTRY_4, ENTRY_5, ENTRY_6, ENTRY_7,
    ENTRY_8, ENTRY_9, ENTRY_10, ENTRY_11, ENTRY_12, ENTRY_13, ENTRY_14;

    public String getKey() {
        return name();
    }
}
