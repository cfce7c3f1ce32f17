/*
 * Maps between external and internal values using rows of pairs given at construction. Lookup by
 * external key is a hash lookup, while lookup by internal value scans every entry. A miss in
 * either direction returns the default for that side, which is null when the one-argument
 * constructor is used.
 */
package com.bo.repo_proxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EquivalenceMap<E,I> {

	private final Map<E,I> m = new HashMap<E,I>();
	private final E defaultExternal;
	private final I defaultInternal;

	public EquivalenceMap(Object[][] m) {

		init(m);
		defaultExternal = null;
		defaultInternal = null;

	}

	public EquivalenceMap(Object[][] m, E defaultExternal, I defaultInternal) {

		init(m);
		this.defaultExternal = defaultExternal;
		this.defaultInternal = defaultInternal;

	}

	@SuppressWarnings("unchecked")
	private void init(Object[][] m) {

		// Each row's first two elements become key and value, so a row shorter than two throws
		// ArrayIndexOutOfBoundsException. A repeated key keeps the value from its last row.
		for (Object[] e : m) {
			Object key = e[0];
			Object value = e[1];
			this.m.put( (E) key, (I) value);

		}
	}
	

	/**
	 * Returns the internal value for the external key, which may be
	 * the default internal value.
	 */
	public I getInternal(Object external) {
		I v = m.get(external);

		// A key stored with a null value also yields defaultInternal.
		return (v == null) ? defaultInternal : v;
	}

	public E getExternal(Object internal) {
		Iterator<Map.Entry<E,I>> i = m.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<E,I> e = i.next();
			// If several keys share this internal value, the key returned depends on HashMap
			// iteration order.
			if (equals(e.getValue(), internal)) {
				return e.getKey();
			}
		}

		return defaultExternal;
	}
	
	public Set<E> getExternals() {
		return m.keySet();
	}

	private static boolean equals(Object a, Object b) {
		return (a == null) ? (b == null) : a.equals(b);
	}

}
