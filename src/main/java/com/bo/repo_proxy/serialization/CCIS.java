/*
 * Implements Connection as a mutable bean holding a connection's identity, ownership, connect
 * settings, dates and rights. Its type is always 1048576 and its extension always empty,
 * independent of any field. Client parameters can be replaced as a whole or merged from a plain
 * Map. Rights and client parameters are created per instance at the current marshalling version.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Map;

public class CCIS implements Connection {

    /**
     * Ids, owner id, dates and repoObjectType start at -1 and strings at the empty string, so each
     * getter returns -1 or empty until its setter runs.
     */
    private int id = -1;
    private String cuid = "";
    private String name = "";
    private int parentId = -1;
    private String parentCuid = "";
    private String ownerName = "";
    private int ownerId = -1;
    private String description = "";
    private String networkLayer = "";
    private String dbName = "";
    private String connectString = "";
    private String paramString = "";
    /**
     * These flags and isConnectionAvailable start false, so a fresh object reports no SSO, not
     * OLAP and not available.
     */
    private boolean usesSso = false;
    private boolean isOlap = false;
    private int creationDate = -1;
    private int lastUpdateDate = -1;
    private int repoObjectType = -1;
    /**
     * Each instance gets its own rights object; setRights swaps the reference, so two connections
     * share rights only if the same object is passed to both.
     */
    private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    private MapStringString clientParams = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    private String uri = "";
    private boolean isConnectionAvailable = false;

    @Override
    public int type() {
        // Constant for this class; setRepoObjectType changes a separate field and does not affect
        // this value.
        return 1048576;
    }

    @Override
    public String getExt() {
        // Always empty, whatever the name or URI holds.
        return "";
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getCuid() {
        return cuid;
    }

    @Override
    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getParentCuid() {
        return parentCuid;
    }

    @Override
    public void setParentCuid(String parentCuid) {
        this.parentCuid = parentCuid;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    @Override
    public int getOwnerId() {
        return ownerId;
    }

    @Override
    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getNetworkLayer() {
        return networkLayer;
    }

    @Override
    public void setNetworkLayer(String networkLayer) {
        this.networkLayer = networkLayer;
    }

    @Override
    public String getDbName() {
        return dbName;
    }

    @Override
    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    @Override
    public String getConnectString() {
        return connectString;
    }

    @Override
    public void setConnectString(String connectString) {
        this.connectString = connectString;
    }

    @Override
    public String getParamString() {
        return paramString;
    }

    @Override
    public void setParamString(String paramString) {
        this.paramString = paramString;
    }

    @Override
    public boolean usesSso() {
        return usesSso;
    }

    @Override
    public void setUsesSso(boolean usesSso) {
        this.usesSso = usesSso;
    }

    @Override
    public boolean isOlap() {
        return isOlap;
    }

    @Override
    public void setOlap(boolean isOlap) {
        this.isOlap = isOlap;
    }

    @Override
    public int getCreationDate() {
        return creationDate;
    }

    @Override
    public void setCreationDate(int creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getLastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public void setLastUpdateDate(int lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public int getRepoObjectType() {
        return repoObjectType;
    }

    @Override
    public void setRepoObjectType(int repoObjectType) {
        this.repoObjectType = repoObjectType;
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
    public void setClientParams(MapStringString clientParams) {
        // Replaces the map object itself, so later merges through the Map overload write into this
        // caller's map.
        this.clientParams = clientParams;
    }

    @Override
    public void setClientParams(Map clientParams) {
        // Copies the entries into the current client parameter map, overwriting matching keys and
        // keeping the rest; for example, {a=1} merged with {a=2, b=3} gives {a=2, b=3}.
        this.clientParams.items.putAll(clientParams);
    }

    @Override
    public MapStringString getClientParams() {
        return clientParams;
    }

    @Override
    public void setURI(String uri) {
        // Stored as given with no parsing or checks; getURI returns the same string.
        this.uri = uri;
    }

    @Override
    public String getURI() {
        return uri;
    }

    @Override
    public void setConnectionAvailable(boolean isConnectionAvailable) {
        // Only a stored flag; nothing here tests the connection.
        this.isConnectionAvailable = isConnectionAvailable;
    }

    @Override
    public boolean isConnectionAvailable() {
        return isConnectionAvailable;
    }
}
