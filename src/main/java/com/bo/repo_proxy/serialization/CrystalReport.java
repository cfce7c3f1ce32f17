/*
 * Holds the catalogue data of one report document for serialization: identity and parent links,
 * owner, rights, size, instance counts, localized texts and publication-related flags. Defaults
 * are -1 for ids, 0 for counts and dates, false for flags and empty strings, with rights created
 * by the resource factory at the current marshalling version. The accessors only store and return
 * fields; nothing is derived or checked.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class CrystalReport
  implements Document
{
  private int id = -1;
  private String cuid = "";
  private String name = "";
  private String description = "";
  private boolean isSchedulable = false;
  /**
   * Kept apart from instanceCount; neither setter updates the other.
   */
  private boolean hasInstance = false;
  private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
  /**
   * Stored as the int it is given; no unit conversion happens here.
   */
  private int lastUpdateDate = 0;
  private String ownerName = "";
  private int ownerId = -1;
  private int parentId = -1;
  /**
   * Starts as an empty array; setParentIds stores the caller's array itself, so later changes to
   * it show here.
   */
  private int[] parentIds = new int[0];
  private int size = 0;
  private int instanceCount = 0;
  private boolean isInstance = false;
  private String localizedName = "";
  private String localizedDescription = "";
  private boolean isLocalized = false;
  /**
   * These three fields are public, so they can be read and written directly as well as through
   * their accessors.
   */
  public String parentCuid = "";
  public String templateCuid = "";
  public boolean isPublicationJob = false;

  public int getId() {
    return this.id;
  }
  
  public void setId(int id) {
    this.id = id;
  }
  
  public String getCuid() {
    return this.cuid;
  }
  
  public void setCuid(String cuid) {
    this.cuid = cuid;
  }
  
  public String getName() {
    return this.name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public String getDescription() {
    return this.description;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public boolean isSchedulable() {
    return this.isSchedulable;
  }
  
  public void setSchedulable(boolean isSchedulable) {
    this.isSchedulable = isSchedulable;
  }
  
  public boolean hasInstance() {
    return this.hasInstance;
  }
  
  public void setHasInstance(boolean hasInstance) {
    this.hasInstance = hasInstance;
  }
  
  public ObjectRights getRights() {
    return this.rights;
  }
  
  public void setRights(ObjectRights rights) {
    this.rights = rights;
  }
  
  public int getLastUpdateDate() {
    return this.lastUpdateDate;
  }
  
  public void setLastUpdateDate(int lastUpdateDate) {
    this.lastUpdateDate = lastUpdateDate;
  }
  
  public String getOwnerName() {
    return this.ownerName;
  }
  
  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }
  
  public int getOwnerId() {
    return this.ownerId;
  }
  
  public void setOwnerId(int ownerId) {
    this.ownerId = ownerId;
  }
  
  public int getParentId() {
    return this.parentId;
  }
  
  public void setParentId(int parentId) {
    this.parentId = parentId;
  }
  
  /**
   * Paired with size(), not a getSize method, for reading the value back.
   */
  public void setSize(int size) {
    this.size = size;
  }
  
  public int getInstanceCount() {
    return this.instanceCount;
  }
  
  public void setInstanceCount(int instanceCount) {
    this.instanceCount = instanceCount;
  }
  
  public boolean isInstance() {
    return this.isInstance;
  }
  
  public void setInstance(boolean isInstance) {
    this.isInstance = isInstance;
  }
  
  public String getExt() {
    // Fixed extension for every instance, whatever the name.
    return "rpt";
  }
  
  public int size() {
    return this.size;
  }
  
  public int type() {
    // Fixed type code; CommonConnection returns a different one.
    return 4194304;
  }
  
  public void setParentIds(int[] parentIds) {
    this.parentIds = parentIds;
  }
  
  /**
   * Returns the stored array itself, so a caller's changes alter this object.
   */
  public int[] getParentIds() {
    return this.parentIds;
  }
  
  public void setLocalizedName(String localizedName) {
    this.localizedName = localizedName;
  }
  
  public String getLocalizedName() {
    return this.localizedName;
  }
  
  public String getLocalizedDescription() {
    return this.localizedDescription;
  }
  
  public void setLocalizedDescription(String localizedDescription) {
    this.localizedDescription = localizedDescription;
  }
  
  public boolean isLocalized() {
    return this.isLocalized;
  }
  
  /**
   * Same name as the getter but with a boolean parameter, so this overload is the setter.
   */
  public void isLocalized(boolean isLocalized) {
    this.isLocalized = isLocalized;
  }
  
  public String getParentCuid() {
    return this.parentCuid;
  }
  
  public void setParentCuid(String parentCuid) {
    this.parentCuid = parentCuid;
  }
  
  public String getTemplateCuid() {
    return this.templateCuid;
  }
  
  public void setTemplateCuid(String templateCuid) {
    this.templateCuid = templateCuid;
  }
  
  public boolean isPublicationJob() {
    return this.isPublicationJob;
  }
  
  public void setPublicationJob(boolean isPublicationJob) {
    this.isPublicationJob = isPublicationJob;
  }
}
