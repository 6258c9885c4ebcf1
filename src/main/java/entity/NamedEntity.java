package entity;

import app.mapper.HomeListKey;

/**
 * Base of the actions aimed at one home, named by the home's id.
 */
public class NamedEntity extends HomeListKey {
    private final String id;

    public NamedEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
