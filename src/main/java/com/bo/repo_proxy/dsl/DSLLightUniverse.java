package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.ItemList;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectRights;

import java.util.Collection;
import java.util.HashMap;

/**
 * A plain holder of universe properties. Unset int fields are -1 and unset strings are "", so
 * nothing starts as null.
 */
public class DSLLightUniverse {
    private int id = -1;
    private String cuid = "";
    private int parentId = -1;
    private String name = "";
    private String localizedName = "";
    private String description = "";
    private String owner = "";
    private int ownerId = -1;
    private int lastUpdateDate = -1;
    private int version = -1;
    private String path = "";
    /**
     * The rights, parameter set and both item lists start non-null, so callers can add to them
     * without a null check.
     */
    private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    private MapStringString parameterSet = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    /**
     * Starts as an empty array rather than null, so loops over it need no check.
     */
    private int[] connIds = new int[0];
    private int repoObjectType = 0;
    private String lastSubmitter = "";
    private ItemList<CoreUniverse> coreUniverses = IResourceFactory.instance().createItemList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    private ItemList<DerivedUniverse> derivedUniverses = IResourceFactory.instance().createItemList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    /**
     * the repo object ID
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * the repo object CUID
     */
    public String getCuid() {
        return cuid;
    }

    /**
     * @param cuid
     */
    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    /**
     * the repo object ID of the parent
     */
    public int getParentId() {
        return parentId;
    }

    /**
     * @param parentId  the repo object ID of the parent
    */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * the object name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * the object description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
    */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * the owner of the repo object
     */
    public String getOwner() {
        return owner;
    }

    /**
     * @param owner
    */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * the ownerId of the repo object
     */
    public int getOwnerId() {
        return ownerId;
    }

    /**
     * @param ownerId
    */
    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * the last update date of the repo object
     */
    public int getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * @param lastUpdateDate
    */
    public void setLastUpdateDate(int lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
    * the version of the repo object
    */
    public int getVersion() {
        return version;
    }

    /**
    * @param version
    */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
    * get the complete path of the file
    */
    public String getPath() {
        return path;
    }

    /**
    * set the complete path of the file (directory + filename)
    * @param path
    */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * the access rights
     */
    public ObjectRights getRights() {
        return rights;
    }

    /**
    * @param rights
    */
    public void setRights(ObjectRights rights) {
        this.rights = rights;
    }

    /**
     * @returns the parameterSet MapStringString
     */
    public MapStringString getParameterSet() {
        return parameterSet;
    }

    /**
     * sets the parameter set
     * @param parameterSet
     */
    public void setParameterSet(MapStringString parameterSet) {
        // Replaces the map object itself. Earlier references from getParameterSet no longer follow
        // this universe.
        this.parameterSet = parameterSet;
    }

    public void setParameterSet(HashMap parameterSet) {

        // Merges into the current map instead of replacing it. Existing keys are kept unless the
        // argument holds the same key, in which case the argument's value wins.
        this.parameterSet.items.putAll(parameterSet);
    }

    /**
    * get an array of the repo object IDs of the connections
    */
    public int[] getConnIds() {
        // Returns the stored array itself, so changing its elements changes this universe.
        return connIds;
    }

    /**
    * set an array of the repo object IDs of the connections
    */
    public void setConnIds(int[] connIds) {
        this.connIds = connIds;
    }

    /**
    * get the repository's object type
    */
    public int getRepoObjectType() {
        return repoObjectType;
    }

    /**
     * set the repository's object type
     */
    public void setRepoObjectType(int repoObjectType) {
        this.repoObjectType = repoObjectType;
    }

    /**
     * set the localized name of the universe
     */
    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public String getLocalizedName() {
        return this.localizedName;
    }

    public void setLastSubmitter(String lastSubmitter) {
        this.lastSubmitter = lastSubmitter;
    }

    public String getLastSubmitter() {
        return this.lastSubmitter;
    }

    public ItemList<CoreUniverse> getCoreUniverses() {
        return coreUniverses;
    }

    /**
     * Replaces the ItemList object. Lists obtained earlier from getCoreUniverses stop tracking
     * this universe.
     */
    public void setCoreUniverses(ItemList<CoreUniverse> coreUniverses) {
        this.coreUniverses = coreUniverses;
    }

    public void setCoreUniverses(Collection<CoreUniverse> coreUniversesColl) {
        // Swaps only the collection inside the current ItemList. A list obtained earlier from
        // getCoreUniverses sees the new contents.
        coreUniverses.collection = coreUniversesColl;
    }

    public ItemList<DerivedUniverse> getDerivedUniverses() {
        return derivedUniverses;
    }

    public void setDerivedUniverses(ItemList<DerivedUniverse> derivedUniverses) {
        this.derivedUniverses = derivedUniverses;
    }

    public void setDerivedUniverses(Collection<DerivedUniverse> derivedUniversesColl) {
        // Swaps only the collection inside the current ItemList, as for core universes.
        derivedUniverses.collection = derivedUniversesColl;
    }

    public void addCoreUniverse(CoreUniverse coreUniverse) {
        coreUniverses.add(coreUniverse);
    }

    public void addDerivedUniverse(DerivedUniverse derivedUniverse) {
        derivedUniverses.add(derivedUniverse);
    }
}
