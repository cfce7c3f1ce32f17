package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Map from String to String. Callers work on the public items map directly.
 */
public class MapStringString {

	public HashMap<String, String> items;

	public MapStringString() {
		items = new HashMap<String, String>();
	}
}
