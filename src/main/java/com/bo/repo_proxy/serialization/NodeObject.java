package com.bo.repo_proxy.serialization;

/**
 * Payload of an ItemTreeNode. The tree is built by matching parentid against id; type is the
 * repository type code from RepoProxyConstants.getType.
 */
public class NodeObject {

	public NodeObject() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	private int id = -1;
	private int parentid = -1;
	private int type = 0;
	private String name = "";
	private String cuid = "";
	private String localizedName = "";
}
