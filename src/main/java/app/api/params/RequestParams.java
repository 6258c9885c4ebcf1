package app.api.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameters of one API request, in the order they were put.
 */
public class RequestParams {
    private final Map params = new LinkedHashMap();

    /**
     * Stores the value as given, null included.
     */
    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Leaves out a null value.
     */
    public void putOptional(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public Map getParams() {
        return params;
    }
}
