package com.dordatix.analytics.event;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for the vendor's analytics event (com.dordatix.analytics, not public). */
public class Event {
    private final String name;
    private final Map<String, String> values = new LinkedHashMap<>();

    public Event(String name) {
        this.name = name;
    }

    public Event putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + values;
    }
}
