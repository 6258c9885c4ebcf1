/*
 * Room categories, each carrying the label string that both value() and toString() return. Unknown
 * carries an empty label.
 */
package app.room;

import json.adapters.ValueHolder;

public enum RoomType implements ValueHolder {

    /**
     * Labels can differ from the constant names: Entrance is "lobby" and Toilet is "toilets".
     */
    Entrance("lobby"),
    Bathroom("bathroom"),
    Kitchen("kitchen"),
    LivingRoom("livingroom"),
    Bedroom("bedroom"),
    Garage("garage"),
    Outdoor("outdoor"),
    Toilet("toilets"),
    HomeOffice("home_office"),
    DiningRoom("dining_room"),
    Corridor("corridor"),
    Stairs("stairs"),
    Custom("custom"),
    Unknown("")
    ;

    private final String label;

    RoomType(String label) {
        this.label = label;
    }

    @Override
    public String value() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
