/*
 * Memory store backed by a raw HashMap created for each instance.
 */
package storage;

import java.util.HashMap;

import stores.MemoryStore;

public class InMemoryStorage implements MemoryStore {
    private final HashMap memoryStore = new HashMap();

    public InMemoryStorage() {
    }
}
