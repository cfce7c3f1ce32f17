package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Map from Integer to Integer. Callers work on the public items map directly.
 */
public class MapIntInt {

	public HashMap<Integer, Integer> items;

	public MapIntInt() {
		items = new HashMap<Integer, Integer>();
	}
}
