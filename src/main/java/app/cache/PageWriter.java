/*
 * Persists a page cache as small files in the configured directory, each named by the cache key
 * plus a suffix. The .key file holds the pending key as plain text, .pages and .large hold JSON
 * objects of pages, and .recent holds a JSON array of recent items, all in UTF-8. Reads turn any
 * failure into null or an empty collection, and write failures are logged rather than thrown.
 */
package app.cache;

import app.config.CacheConfig;
import app.log.GraylogClient;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores a PageCache as JSON files in the configured directory, one set of files per cache key.
 * Missing or unreadable files read as empty.
 */
public class PageWriter {

    private final File directory;

    public PageWriter(CacheConfig config) {
        this.directory = config.getDirectory();
    }

    private File file(String key, String kind) {
        return new File(directory, key + "." + kind);
    }

    private String read(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Sizes the buffer from the file length and lets readFully fill it, so the whole file
            // is read in one go. Any failure returns null.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private void write(File file, String content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            GraylogClient.error("PageWriter", "Cannot write " + file + ": " + e);
        }
    }

    /**
     * The pending key stored for this cache key, or null.
     */
    public String keyFor(String key) {
        return read(file(key, "key"));
    }

    public void writePendingKey(String key, String pendingKey) {
        // Overwrites any earlier pending key stored for this cache key.
        write(file(key, "key"), pendingKey);
    }

    public Map<String, String> loadPages(String key, boolean large) {
        Map<String, String> pages = new HashMap<>();
        try {
            // The large flag picks the .large file instead of .pages. An absent file or bad JSON
            // lands in the catch and yields the empty map.
            JSONObject json = new JSONObject(read(file(key, large ? "large" : "pages")));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String name = it.next();
                pages.put(name, json.optString(name, null));
            }
        } catch (Exception e) {
            // nothing stored yet
        }
        return pages;
    }

    public void writeEntries(String key, Map<String, String> entries, boolean large) {
        write(file(key, large ? "large" : "pages"), new JSONObject(entries).toString());
    }

    public void writePages(String key, Map<String, String> entries) {
        writeEntries(key, entries, false);
    }

    public List<String> loadRecent(String key) {
        List<String> items = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(read(file(key, "recent")));
            for (int i = 0; i < json.length(); i++) {
                items.add(json.getString(i));
            }
        } catch (Exception e) {
            // nothing stored yet
        }
        return items;
    }

    public void writeRecent(String key, List<String> items) {
        // Overwrites the whole stored list on each call; nothing is appended.
        write(file(key, "recent"), new JSONArray(items).toString());
    }
}
