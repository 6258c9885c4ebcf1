package app.config;

import java.io.File;

/**
 * Where a PageCache keeps its files.
 */
public interface CacheConfig {

    File getDirectory();
}
