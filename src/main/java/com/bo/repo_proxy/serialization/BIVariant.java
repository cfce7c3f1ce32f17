/*
 * Holds one BI variant, filled through its setters and read back through its getters; the class
 * stores values and computes nothing. Each field starts at a placeholder: -1 for ids and times, ""
 * for strings, null for the blob. The id, description, times, parent id and rights have setters
 * but no getter here.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

/**
 * A BI variant: a model and blob kept for one document and one user. Times are in seconds.
 */
public class BIVariant {

	public BIVariant() {
	}

	public String getCuid() {
		return cuid;
	}

	public String getName() {
		return name;
	}

	public int getDocId() {
		return docId;
	}

	public int getUserId() {
		return userId;
	}

	public String getModel() {
		return model;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made through it reach this object.
	 */
	public byte[] getBlob() {
		return blob;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setLastUpdateTime(int lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setCreationTime(int creationTime) {
		this.creationTime = creationTime;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setBlob(byte[] blob) {
		this.blob = blob;
	}

	public void setRights(ObjectRights rights) {
		this.rights = rights;
	}

	/**
	 * -1 marks an id, user, time or parent never set.
	 */
	private int id = -1;
	private String cuid = "";
	private String name = "";
	private String description = "";
	private int docId = -1;
	private int userId = -1;
	private int lastUpdateTime = -1;
	private int creationTime = -1;
	private int parentId = -1;
	private String model = "";
	private byte[] blob = null;
	/**
	 * The resource factory is called on every construction, so each instance gets its own
	 * ObjectRights of the current marshalling version until setRights replaces it.
	 */
	private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
}
