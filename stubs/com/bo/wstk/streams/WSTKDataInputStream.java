// Stand-in for the vendor's WSTK streams API (WSTKDataInputStream); the real one cannot be had here.
package com.bo.wstk.streams;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads back what WSTKDataOutputStream wrote. I/O failures, including a stream that ends early,
 * come out as UncheckedIOException.
 */
public class WSTKDataInputStream extends WSTKInputStream {

	private final DataInputStream _in;

	public WSTKDataInputStream(InputStream in) {
		_in = new DataInputStream(in);
	}

	public int[] readInts() {
		try {
			int count = _in.readInt();
			if (count < 0)
				return null;

			int[] values = new int[count];
			for (int i = 0; i < count; i++)
				values[i] = _in.readInt();
			return values;
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String[] readUTF8Strings() {
		try {
			int count = _in.readInt();
			if (count < 0)
				return null;

			String[] values = new String[count];
			for (int i = 0; i < count; i++) {
				int length = _in.readInt();
				if (length >= 0) {
					byte[] bytes = new byte[length];
					_in.readFully(bytes);
					values[i] = new String(bytes, StandardCharsets.UTF_8);
				}
			}
			return values;
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
