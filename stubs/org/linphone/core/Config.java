// Stand-in for the Linphone SDK class org.linphone.core.Config (not served): the core's settings, written to its config file on sync().
package org.linphone.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class Config {
    private final String path;
    private final Properties values = new Properties();

    Config(String path) {
        this.path = path;
    }

    public void setString(String section, String key, String value) {
        values.setProperty(section + "." + key, value);
    }

    public int sync() {
        try (OutputStream out = new FileOutputStream(path)) {
            values.store(out, null);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
