/*
 * Maps property names to OrderBy settings; putting a property again replaces its earlier entry,
 * and get returns null for a property never put.
 */
package com.bo.repo_proxy.serialization;

import java.util.HashMap;

public class OrderByClause {

	public HashMap<String, OrderBy> items;

	public OrderByClause() {
		items = new HashMap<String, OrderBy>();
	}

	public void put(String property, OrderBy orderBy) {
		items.put(property, orderBy);
	}

	public OrderBy get(String property) {
		return items.get(property);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
