package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Map from Integer to String. Callers work on the public items map directly.
 */
public class MapIntString {

	public HashMap<Integer, String> items;

	public MapIntString() {
		items = new HashMap<Integer, String>();
	}
}
