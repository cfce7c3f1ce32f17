/*
 * Carries one data provider file: metadata, folder path and optional content, set through setters
 * and read back through getters. The class only stores values. Ids and times start at -1, strings
 * at "", type, access level and size at 0, the parent id array empty and the blob null, so an
 * unset field shows only as one of these placeholders. The id, cuid, localized name, description,
 * owner, times, access level and rights have setters but no getter here.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

/**
 * A data provider file (Excel or text) with its metadata and, when asked for, its content. Times
 * are in seconds; updateTimestamp is the raw SI_UPDATE_TS value.
 */
public class DataProviderFile {

	public DataProviderFile() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setLastUpdateTime(int lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Takes a long, unlike the int times, so the raw value is kept without narrowing.
	 */
	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public void setCreationTime(int creationTime) {
		this.creationTime = creationTime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the stored array itself; a caller that changes its elements changes this object.
	 */
	public int[] getParentIds() {
		return parentIds;
	}

	/**
	 * The array is stored as given, so a null passed here replaces the empty default.
	 */
	public void setParentIds(int[] parentIds) {
		this.parentIds = parentIds;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * Null unless content was set; the same array is handed back, not a copy.
	 */
	public byte[] getBlob() {
		return blob;
	}

	public void setBlob(byte[] blob) {
		this.blob = blob;
	}

	public void setRights(ObjectRights rights) {
		this.rights = rights;
	}

	private int id = -1;
	private String cuid = "";
	private int parentId = -1;
	private String name = "";
	private String localizedName = "";
	private String description = "";
	private int type = 0;
	private String owner = "";
	private int ownerId = -1;
	private int lastUpdateTime = -1;
	private long updateTimestamp = -1;
	private int creationTime = -1;
	private String path = "";
	/**
	 * Empty rather than null by default, so a caller can loop over it before any setParentIds.
	 */
	private int[] parentIds = new int[0];
	private int accessLevel = 0;
	private int size = 0;
	private String extension = "";
	private byte[] blob = null;
	/**
	 * Built on every construction, so each file has its own ObjectRights until setRights replaces
	 * it.
	 */
	private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
}
