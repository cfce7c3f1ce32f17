package com.bo.repo_proxy.serialization;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An Enumeration with no elements. One shared instance serves every caller.
 */
class EmptyEnumeration implements Enumeration {

	private static final EmptyEnumeration INSTANCE = new EmptyEnumeration();

	private EmptyEnumeration() {
	}

	static Enumeration getInstance() {
		return INSTANCE;
	}

	public boolean hasMoreElements() {
		return false;
	}

	public Object nextElement() {
		throw new NoSuchElementException("No more elements left.");
	}
}
