package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Map from Integer to Object. Callers work on the public items map directly.
 */
public class MapIntSerializable {

	public HashMap<Integer, Object> items;

	public MapIntSerializable() {
		items = new HashMap<Integer, Object>();
	}
}
