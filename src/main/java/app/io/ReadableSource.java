package app.io;

import ziperror.ZipReadException;

public interface ReadableSource {
    /**
     * Fills buf from offset pos; read failures surface as ZipReadException.
     */
    int read(byte[] buf, int pos, int len) throws ZipReadException;
}
