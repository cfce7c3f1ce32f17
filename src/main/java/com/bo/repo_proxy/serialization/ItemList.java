/*
 * Wraps a Vector behind a small list API; the backing collection is public, so callers may also
 * change it directly.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class ItemList
 * 
 * 
 */
public class ItemList<T> {

	// Constructor
	public ItemList() {
		collection=new Vector<T>();
	}

	// Operations

	// Returns an iterator over the items
	public Iterator<T> getIterator() {
		return collection.iterator();
	}

	public boolean isEmpty(){
		return collection.isEmpty();
	}

	public void add(T o){
		collection.add(o);
	}

	public void add(Collection<T> c)
	{
		collection.addAll(c);
	}

	public int size(){
		return collection.size();
	}

	public void clear(){
		collection.clear();
	}

	public T get(int i)
	{
		// Copies the whole collection to an array on each call, so indexed access costs O(n), and
		// an index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
		return (T) collection.toArray()[i];
	}

	// Members
	public Collection<T> collection=null;

}
