package json;

import com.google.gson.Gson;

/**
 * Maps a JSON text onto an object whose public fields carry the JSON names.
 */
public class JsonMapper {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
