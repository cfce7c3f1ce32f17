package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Map from String to any value, in practice ItemPropertyValue. get returns null for an absent key.
 */
public class MapStringSerializable {

	public HashMap<String, Object> items;

	public MapStringSerializable() {
		items = new HashMap<String, Object>();
	}

	public void put(String key, Object value) {
		items.put(key, value);
	}

	public Object get(String key) {
		return items.get(key);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
