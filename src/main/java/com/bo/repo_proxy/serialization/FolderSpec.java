package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

/**
 * What FolderExport needs to create or rename a folder. The folder is looked up by id, else by
 * parent and name, else by cuid; a non-empty newName then becomes its title.
 */
public class FolderSpec implements IExportable
{
	/**
	 * -1 marks an id never set, and strings default to "".
	 */
	public int id = -1;
	public String cuid = "";
	public int parentId = -1;
	public String name = "";
	public String newName = "";
	public String description = "";

	public FolderSpec() {
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getCuid() {
		return cuid;
	}
}
