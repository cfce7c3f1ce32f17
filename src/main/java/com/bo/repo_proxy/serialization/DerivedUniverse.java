package com.bo.repo_proxy.serialization;

/**
 * Derived universe reference. relativePath is the folder path below the DSL root. -1 marks an id
 * never set, and strings default to "".
 */
public class DerivedUniverse
{
	public DerivedUniverse() {
	}

	public int id = -1;
	public String cuid = "";
	public String name = "";
	public int parentId = -1;
	public String relativePath = "";
}
