package com.bo.repo_proxy.serialization;

/**
 * Core universe reference. relativePath is the folder path below the DSL root. -1 marks an id or
 * revision never set, and strings default to "".
 */
public class CoreUniverse
{
	public CoreUniverse() {
	}

	public int id = -1;
	public String cuid = "";
	public String name = "";
	public int parentId = -1;
	public int revision = -1;
	public String relativePath = "";
}
