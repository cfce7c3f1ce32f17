package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Map;

/**
 * Common view of the connection records (DataConnection, CCIS, CommonConnection). The members
 * below the identity block are kept by CCIS, and the parent CUID, owner, object type and dates
 * by DataConnection too; elsewhere their defaults store nothing and give -1, "" and false.
 */
public interface Connection extends IExportable {

	public int type();

	public String getExt();

	public void setId(int id);

	public void setCuid(String cuid);

	public void setName(String name);

	public void setParentId(int parentId);

	public String getDescription();

	public void setDescription(String description);

	public ObjectRights getRights();

	public void setRights(ObjectRights rights);

	//--------------------------------------------------------------
	public default String getParentCuid() {return "";}

	public default void setParentCuid(String parentCuid) {}

	public default String getOwnerName() {return "";}

	public default void setOwnerName(String ownerName) {}

	public default int getOwnerId() {return -1;}

	public default void setOwnerId(int ownerId) {}

	public default String getNetworkLayer() {return "";}

	public default void setNetworkLayer(String networkLayer) {}

	public default String getDbName() {return "";}

	public default void setDbName(String dbName) {}

	public default String getConnectString() {return "";}

	public default void setConnectString(String connectString) {}

	public default String getParamString() {return "";}

	public default void setParamString(String paramString) {}

	public default boolean usesSso() {return false;}

	public default void setUsesSso(boolean usesSso) {}

	public default boolean isOlap() {return false;}

	public default void setOlap(boolean isOlap) {}

	public default int getCreationDate() {return -1;}

	public default void setCreationDate(int creationDate) {}

	public default int getLastUpdateDate() {return -1;}

	public default void setLastUpdateDate(int lastUpdateDate) {}

	public default int getRepoObjectType() {return -1;}

	public default void setRepoObjectType(int repoObjectType) {}

	public default String getURI() {return "";}

	public default void setURI(String uri) {}

	public default boolean isConnectionAvailable() {return false;}

	public default void setConnectionAvailable(boolean isConnectionAvailable) {}

	/**
	 * Without storage the default hands out a new empty map on each call.
	 */
	public default MapStringString getClientParams() {return IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);}

	public default void setClientParams(MapStringString clientParams) {}

	public default void setClientParams(Map clientParams) {}
}
