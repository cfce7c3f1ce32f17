// Stand-in for the vendor's WSTK streams API (WSTKDataOutputStream); the real one cannot be had here.
package com.bo.wstk.streams;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes typed values to a byte stream, in the layout described on WSTKDataTypedStream
 * (big-endian ints). I/O failures come out as UncheckedIOException.
 */
public class WSTKDataOutputStream extends WSTKOutputStream {

	private final DataOutputStream _out;

	public WSTKDataOutputStream(OutputStream out) {
		_out = new DataOutputStream(out);
	}

	public void writeInts(int[] values) {
		try {
			if (values == null) {
				_out.writeInt(-1);
			}
			else {
				_out.writeInt(values.length);
				for (int value : values)
					_out.writeInt(value);
			}
			_out.flush();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void writeUTF8Strings(String[] values) {
		try {
			if (values == null) {
				_out.writeInt(-1);
			}
			else {
				_out.writeInt(values.length);
				for (String value : values) {
					if (value == null) {
						_out.writeInt(-1);
					}
					else {
						byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
						_out.writeInt(bytes.length);
						_out.write(bytes);
					}
				}
			}
			_out.flush();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
