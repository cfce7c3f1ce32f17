/*
 * Holds one repository data connection's metadata in public mutable fields with matching
 * accessors, and exposes the part the Connection interface asks for. Fields start at placeholders:
 * -1 for numeric ids and dates, an empty string for text, and false for useSso. An unset value can
 * therefore be told from a real one only by these sentinels. The rights object is built through
 * the resource factory at the current marshalling version when the instance is created, and
 * setRights replaces it wholesale.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class DataConnection implements Connection {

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
	 * Created once for each instance at construction, so two connections share a rights object
	 * only if setRights is handed the same one.
	 */
	public ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	
	//--------------------------------------------------------------
	public int repoObjectType = 0;
	public String parentCuid="";

	@Override
	public int getParentId() {
		return parentId;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getExt() {
		// Connections carry no extension, so this interface method always answers an empty string.
		return "";
	}

	@Override
	public String getCuid() {
		return cuid;
	}

	@Override
	public ObjectRights getRights() {
		return rights;
	}

	@Override
	public void setRights(ObjectRights rights) {
		this.rights = rights;
	}

	@Override
	public String toString() {
		// Returns the bare name, so a null name set through setName or the public field makes this
		// return null.
		return name;
	}

	@Override
	public String getDescription() {
				return description;
	}

	public int getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(int creationDate) {
		this.creationDate = creationDate;
	}

	public int getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(int lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getConnect() {
		return connect;
	}

	public void setConnect(String connect) {
		this.connect = connect;
	}

	public String getNetworkLayer() {
		return networkLayer;
	}

	public void setNetworkLayer(String networkLayer) {
		this.networkLayer = networkLayer;
	}

	public String getRdbmsName() {
		return rdbmsName;
	}

	public void setRdbmsName(String rdbmsName) {
		this.rdbmsName = rdbmsName;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public boolean isUseSso() {
		return useSso;
	}

	public void setUseSso(boolean useSso) {
		this.useSso = useSso;
	}

	public int getRepoObjectType() {
		return repoObjectType;
	}

	public void setRepoObjectType(int repoObjectType) {
		this.repoObjectType = repoObjectType;
	}

	//------------------------------
	public String getParentCuid() {
		return parentCuid;
	}

	public void setParentCuid(String parentCuid) {
		this.parentCuid = parentCuid;
	}
	
	//-----------------------------------------------------------
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	
	
	public void setId(int id) {
		this.id = id;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public void setDescription(String description) {
		this.description = description;
	}

	
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	
	/**
	 * Fixed type code reported by every connection, whereas the FC objects take their code from
	 * their constructor argument.
	 */
	public int type() {
		return 2048;
	}

}
