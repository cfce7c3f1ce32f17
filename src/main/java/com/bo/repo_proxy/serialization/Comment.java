/*
 * Holds one comment as attribute-to-text pairs in insertion order, with overloads that turn
 * numbers and flags into text.
 */
package com.bo.repo_proxy.serialization;

import java.util.LinkedHashMap;

public class Comment extends LinkedHashMap<CommentAttributes, String>
{
	// put(CommentAttributes.CREATION_TIME, 666) would not compile otherwise,
	// since the map values are strings
	public void put(CommentAttributes key, int value)
	{
		this.put(key, String.valueOf(value));
	}
	public void put(CommentAttributes key, long value)
	{
		this.put(key, String.valueOf(value));
	}
	public void put(CommentAttributes key, boolean value)
	{
		this.put(key, String.valueOf(value));
	}
	/**
	 * Looks the number up in CommentAttributes, so 9 stores under CREATION_TIME.
	 */
	public void put(int key, String value)
	{
		this.put(CommentAttributes.get(key), value);
	}
}
