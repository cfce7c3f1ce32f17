/*
 * Holds the metadata of a repository data connection in public fields. Ids, dates and the parent
 * id default to -1, and text fields default to empty strings, so a field that was never filled can
 * be told apart from a real value.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

@Deprecated
public class MetaDataDataConnection {
	public int creationDate = -1;
	public int lastUpdateDate = -1;
	public String cuid = "";
	public int id = -1;
	public String name = "";
	public String ownerName = "";
	public int ownerId = -1;
	public String author = "";
	public String description = "";
	public int parentId = -1;

	public String connect = "";
	public String networkLayer = "";
	public String rdbmsName = "";
	public String param = "";
	public boolean useSso = false;

	/**
	 * Each instance builds its own rights object through the resource factory at the current
	 * marshalling version.
	 */
	public ObjectRights connRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public int repoObjectType = 0;

	public String parentCuid = "";
	
	public int getParentId() {		
		return this.parentId;
	}
	
	public int getId() {
		return this.id;
	}
	
	public String getName() {		
		return this.name;
	}
	
	/**
	 * No extension is kept for a connection, so this always returns an empty string.
	 */
	public String getExt() {		
		return "";
	}
	
	public String getCuid() {		
		return this.cuid;
	}
	
	public ObjectRights getConnRights() {		
		return this.connRights;
	}
	
	public void setConnRights(ObjectRights connRights) {		
		this.connRights = connRights;
	}
	
	@Override
	public String toString () {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}	
}
