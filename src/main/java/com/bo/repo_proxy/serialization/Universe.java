/*
 * Holds one universe record as public fields, each read back through a getter, and implements
 * IExportable. Numeric ids and dates start at -1, and strings start empty. The constructor and
 * field initializers fill the object references, so a new instance has no null collections or
 * helper objects. unvRights and connectionList come from the IResourceFactory singleton for the
 * current marshalling version. getExt is the only getter that writes state.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Vector;

public class Universe implements IExportable {

	/**
	 * Five empty Vectors are created here, so the collection getters return an empty collection
	 * rather than null on a new instance. Because the fields are public, a caller can still
	 * replace them later.
	 */
	public Universe() {
		coreUniverses = new Vector();
		derivedUniverses = new Vector();
		connections = new Vector();
		lovNames = new Vector();		
		remotePaths = new Vector();
	}
	
	public int getId() {
		return unvId;
	}
	
	public String getCuid() {
		return cuid;
	}
	
	public int getParentId() {
		return parentId;
	}
	
	public int[] getParentIds() {
		return parentIds;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getRevision() {
		return revision;
	}
	
	public int getLockerId() {
		return lockerId;
	}
	
	public String getLockerName() {
		return lockerName;
	}
	
	public String getOwnerName() {
		return ownerName;
	}
	
	public int getOwnerId() {
		return ownerId;
	}
	
	public int getCreationDate() {
		return creationDate;
	}
	
	public int getLastUpdateDate() {
		return lastUpdateDate;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getPhysicalPath() {
		return physicalPath;
	}
	
	/** Use getConnectionList
	 * @deprecated
	 */
	@Deprecated
	public Collection getConnections() {
		// Returns the connections field itself, which is kept separately from connectionList;
		// filling one does not fill the other.
		return connections;
	}
	
	public ConnectionList getConnectionList() {
		return connectionList;
	}
	
	public Collection getCoreUniverses() {
		return coreUniverses;
	}
	
	public Collection getDerivedUniverses() {
		return derivedUniverses;
	}
	
	public Collection getLovNames() {
		return lovNames;
	}
	
	public ObjectRights getUnvRights() {
		return this.unvRights;
	}
	
	public int getRepoObjectType() {
		return this.repoObjectType;
	}
	
	public int getObjLevelSecurity() {
		return objLevelSecurity;
	}
	
	// Defaults the extension to "unv" when none is set
	public String getExt() {
		// ext must be non-null here, or length() throws. If ext is empty, "unv" is written into
		// the field, so later calls and direct reads of ext also see "unv".
		if (ext.length() != 0) {
			return ext;
		}
		else {
			ext = "unv";
			return ext;
		}
	}
	
	public boolean isHasOverloads() {
		return hasOverloads;
	}
	
	public boolean isAndOrOption() {
		return andOrOption;
	}
	
	public Collection getRemotePaths() {
		return remotePaths;
	}
	
	public String getClientUnivId() {
		return this.clientUnivId;
	}
	
	public void setDescription(String description) {
		this.description=description;
	}
	
	public void setName(String universeName) {
		this.name = universeName;
	}
	
	public void setClientUnivId(String clientUnivId) {
		this.clientUnivId=clientUnivId;
	}
	
	public void setLocalizedName( String localizedName ) {
		this.localizedName = localizedName;
	}
	
	public String getLocalizedName ( ) {
		return localizedName;
	}
	
	public void setShortName( String shortName ) {
		this.shortName = shortName;
	}
	
	public String getShortName ( ) {
		return shortName;
	}
	
	public int unvId = -1;
	public String cuid ="";
	public int parentId = -1;
	public int parentIds[] = new int[0];
	public String name = "";
	public String description = "";
	public int revision = -1;
	public int lockerId = -1;
	public String lockerName = "";
	public String ownerName = "";
	public int ownerId = -1;
	public int creationDate = -1;
	public int lastUpdateDate = -1;
	public String path = "";
	public String physicalPath = "";
	public Collection connections;	// Membres
	public Collection coreUniverses; 	// Membres
	public Collection derivedUniverses;	// Membres
	public Collection lovNames; 	// Membres
	/**
	 * Java runs this initializer before the constructor body, so every new Universe asks the
	 * factory for a rights object, even one that is later overwritten.
	 */
	public ObjectRights unvRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public int repoObjectType = 0;
	public int objLevelSecurity = 0;
	public String ext = "";
	public boolean hasOverloads = false;
	public boolean andOrOption = false;
	public Collection remotePaths; 	// Membres
	public String clientUnivId = "";
	/**
	 * Built by the factory in the same way as unvRights.
	 */
	public ConnectionList connectionList = IResourceFactory.instance().createConnectionList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public String localizedName = "";
	public String shortName = "";
}
