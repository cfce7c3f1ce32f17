// Stand-in for the vendor's WSTK streams API (WSTKDataTypedStream); the real one cannot be had here.
package com.bo.wstk.streams;

import java.nio.charset.StandardCharsets;

/**
 * Gives the number of bytes WSTKDataOutputStream writes for a value.
 * An array is a 4-byte count (-1 for null) followed by its items; an int takes 4 bytes;
 * a string is a 4-byte length of its UTF-8 bytes (-1 for null) followed by those bytes.
 */
public class WSTKDataTypedStream {

	public int size_ints(int[] values) {
		return (values == null) ? 4 : 4 + 4 * values.length;
	}

	public int size_utf8strings(String[] values) {
		if (values == null)
			return 4;

		int size = 4;
		for (String value : values) {
			size += 4;
			if (value != null)
				size += value.getBytes(StandardCharsets.UTF_8).length;
		}
		return size;
	}
}
