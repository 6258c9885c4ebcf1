package app.io;

import net.lingala.zip4j.exception.ZipException;

public interface ReadableSource {
    /**
     * Fills buf from offset pos; read failures surface as ZipException.
     */
    int read(byte[] buf, int pos, int len) throws ZipException;
}
