/*
 * Endless input stream of bytes from java.util.Random; close and reset do nothing.
 */
package com.ixralin.doorentrytouch.util;

import java.io.InputStream;
import java.util.Random;

public class RandomInputStream extends InputStream {

	Random rand;

	public RandomInputStream() {
		rand = new Random();
	}

	@Override
	public int read() {
		// Yields 0 to 255 and never -1, so a read loop waiting for end of stream never stops.
		return rand.nextInt(256);
	}

	@Override
	public void close() {

	}

	@Override
	public void reset() {

	}

	@Override
	public int available() {
		return 1;
	}

	@Override
	public int read(byte[] buffer, int offset, int bytes){
		int i, ret;
		byte[] tmp = new byte[bytes];

		rand.nextBytes(tmp);
		for (i=0;i<bytes;i++) {
			buffer[i+offset] = tmp[i];
		}
		ret=bytes;
		return ret;
	}
}
