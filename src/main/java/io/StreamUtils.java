/*
 * Static helpers that move bytes from an InputStream until end of stream, into another stream, a
 * new byte array, or a caller's buffer.
 */
package io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {

	private static int BUFFER_SIZE = 512;

	public static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] tempBuffer = new byte[BUFFER_SIZE];
		int count;
		// Loops until read returns -1; a zero-byte read writes nothing and the loop continues.
		while((count = in.read(tempBuffer,0,BUFFER_SIZE)) >= 0)
			out.write(tempBuffer,0,count);
	}

	public static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in,out);
		return out.toByteArray();
	}

	public static int readFully(InputStream in, byte[] buf) throws IOException { return readFullyAt(in,buf,0,buf.length); }

	/**
	 * Returns the number of bytes read, which is below len only when the stream ended first:
	 * asking for 10 from a stream with 6 left returns 6.
	 */
	public static int readFullyAt(InputStream in, byte[] buf, int off, int len) throws IOException {
		int total=0, read = 0;
		while(total<len && (read = in.read(buf,off+total,len-total)) >= 0){
			total += read;
		}
		return total;
	}
}
