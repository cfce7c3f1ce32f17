package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Map from Integer to Byte. Callers work on the public items map directly.
 */
public class MapIntByte {

	public HashMap<Integer, Byte> items;

	public MapIntByte() {
		items = new HashMap<Integer, Byte>();
	}
}
