/*
 * Round-trips a LongCollection and a StringCollection through the WSTK output and input streams,
 * then checks that the read copy equals the written one. The round trip also checks that the size
 * each object reports matches the bytes it actually wrote.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKSerializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

public class CollectionMarshallingTest {

	private static void roundTrip(WSTKSerializable written, WSTKSerializable read) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		written.writeObject(new WSTKDataOutputStream(bytes));
		// The size computed on a typed stream must equal the byte count that writeObject produced.
		assertEquals(bytes.size(), written.objectSize(new WSTKDataTypedStream()));
		read.readObject(new WSTKDataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void collectionsWrittenAndReadBackComeBackEqual() {
		LongCollection longs = new LongCollection();
		// A negative value and Integer.MAX_VALUE test that sign and the full int range survive the
		// round trip.
		longs.collection = new int[] {5, -1, Integer.MAX_VALUE};
		LongCollection longsRead = new LongCollection();
		roundTrip(longs, longsRead);
		assertArrayEquals(longs.collection, longsRead.collection);

		StringCollection strings = new StringCollection();
		// Strings with a non-ASCII character, an empty string and an inner space each need to come
		// back unchanged.
		strings.collection = new String[] {"Café", "", "x y"};
		StringCollection stringsRead = new StringCollection();
		roundTrip(strings, stringsRead);
		assertArrayEquals(strings.collection, stringsRead.collection);
	}
}
