/*
 * Duplicates every write, flush and close onto two streams, always calling s1 before s2.
 */
package io;

import java.io.IOException;
import java.io.OutputStream;

public class TeeOutputStream extends OutputStream {

	private OutputStream s1, s2;

	public TeeOutputStream(OutputStream s1, OutputStream s2){
		this.s1 = s1;
		this.s2 = s2;
	}

	@Override
	public void close() throws IOException {
		// If s1 throws, the exception skips the second call and s2 stays open.
		s1.close();
		s2.close();
	}

	@Override
	public void flush() throws IOException {
		s1.flush();
		s2.flush();
	}

	@Override
	public void write(byte[] buf) throws IOException {
		s1.write(buf);
		s2.write(buf);
	}

	@Override
	public void write(byte[] buf, int off, int len) throws IOException {
		s1.write(buf,off,len);
		s2.write(buf,off,len);
	}

	@Override
	public void write(int b) throws IOException {
		s1.write(b);
		s2.write(b);
	}
}
