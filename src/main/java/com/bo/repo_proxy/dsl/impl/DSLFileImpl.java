/*
 * Holds one repository file's metadata and content as a mutable bean behind DSLFile, with setters
 * that store values unchecked. The file type, fixed at construction or by setType, decides what
 * getExt reports. Rights, content ids and parameter set are built per instance by the resource
 * factory at the current marshalling version. Their HashMap setters merge into the held object,
 * while the typed setters replace it. Content sits in a byte array that getDataStream wraps on
 * demand.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.dsl.DSLFile;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectRights;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public class DSLFileImpl implements DSLFile
{
	/**
	 * Ids, parent id and version start at -1 and text fields at the empty string, so these getters
	 * return no null unless a setter stores one.
	 */
	private int id = -1;
	private String cuid = "";
	private int parentid = -1;
	private String name = "";
	private String description = "";
	private String owner = "";
	private int updateTs;
	private int creationTime;
	private String kind = "";
	private String specificKind = "";
	private String sl_businessName = "";
	private String sl_uniqueName = "";
	private String sl_dataDigest = "";
	private String sl_lastSubmitter = "";
	private int sl_version = -1;
	private String path = "";
	private byte[] blob = null;
	private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	private int accessLevel = 0;
	private int[] parentIds = new int[0];
	private MapStringString sl_contentIds = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	private MapStringString sl_parameter_set = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int fileType = 0;

	private InputStream frsStream = null;

	private int[] connIds = new int[0];

	public DSLFileImpl()
	{
		super();
	}

	public DSLFileImpl(int type)
	{
		this.fileType = type;
	}

	public String getKind()
	{
		return kind;
	}

	public void setKind(String kind)
	{
		this.kind = kind;
	}

	public int type()
	{
		return fileType;
	}

	public void setType(int fileType)
	{
		this.fileType =fileType;
	}

	public int getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(int creationTime)
	{
		this.creationTime = creationTime;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getParentId()
	{
		return parentid;
	}

	public void setParentId(int parentid)
	{
		this.parentid = parentid;
	}

	public String getOwner()
	{
		return owner;
	}
	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public String getBusinessName(){
		return sl_businessName;
	}

	public void setBusinessName(String sl_businessName){
		this.sl_businessName = sl_businessName;
	}

	public String getUniqueName(){
		return sl_uniqueName;
	}

	public void setUniqueName(String sl_uniqueName){
		this.sl_uniqueName = sl_uniqueName;
	}

	/**
	 * updateTs holds seconds since the epoch. For example, 1 gives one second after the epoch.
	 */
	public Date getLastUpdateTime()
	{
		// The long 1000L keeps the product from overflowing int once the second count passes
		// 2,147,483.
		return new Date(updateTs * 1000L);
	}

	public void setLastUpdateTime(int time)
	{
		this.updateTs = time;
	}

	public String getDataDigest(){
		return sl_dataDigest;
	}

	public void setDataDigest(String sl_dataDigest){
		this.sl_dataDigest = sl_dataDigest;
	}

	public String getLastSubmitter(){
		return sl_lastSubmitter;
	}

	public void setLastSubmitter(String sl_lastSubmitter){
		this.sl_lastSubmitter = sl_lastSubmitter;
	}

	public int getVersion(){
		return sl_version;
	}

	public void setVersion(int sl_version){
		this.sl_version = sl_version;
	}

	public String getPath(){
		return path;
	}

	public void setPath(String path){
		this.path = path;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCuid()
	{
		return cuid;
	}

	public void setCuid(String cuid)
	{
		this.cuid = cuid;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getExt()
	{
		// Derived from fileType alone, so setSpecificKind has no effect on it.
		return RepoProxyConstants.getDSLSpecificKind(this.fileType);
	}

	public void setRights(ObjectRights rights)
	{
		this.rights = rights;
	}

	public void setRights(HashMap rights)
	{
		// Replaces only the items of the held rights object, so an ObjectRights passed earlier to
		// setRights(ObjectRights) changes in place.
		this.rights.items = rights;
	}

	public ObjectRights getRights()
	{
		return rights;
	}

	@Override
	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	@Override
	public int getAccessLevel() {
		return accessLevel;
	}

	public InputStream getDataStream()
	{
		// Wraps blob on the first call and returns that same stream afterwards, so reads share one
		// position and a blob set later is not picked up; with no blob the result is null.
		if ((frsStream == null) && blob!= null){
			frsStream = new ByteArrayInputStream(blob);
		}
		return frsStream;
	}

	public void setData(ByteArrayOutputStream bos)
	{
		//TODO: implement me
	}

	public void setData(String path)
	{
		//TODO: implement me
	}

	public void setSpecificKind(String specificKind)
	{
		this.specificKind = specificKind;
	}

	public String getSpecificKind()
	{
		return specificKind;
	}

	public MapStringString getContentIds(){
		return sl_contentIds;
	}

	public void setContentIds(HashMap contentIds){
		// Merges: keys in contentIds overwrite matching entries and other entries stay, for
		// example {a=1} merged with {a=2, b=3} gives {a=2, b=3}.
		this.sl_contentIds.items.putAll(contentIds);
	}
	public void setContentIds(MapStringString contentIds){
		// Replaces the whole object, so later HashMap merges write into this caller's map.
		this.sl_contentIds = contentIds;
	}

	public MapStringString getParameterSet(){
		return sl_parameter_set;
	}

	public void setParameterSet(HashMap parameters){
		// Merges the same way as setContentIds(HashMap).
		this.sl_parameter_set.items.putAll(parameters);
	}

	public void setParameterSet(MapStringString parameters){
		this.sl_parameter_set = parameters;
	}

	public void setParentIds(int[] parentIds)
	{
		// Stores the caller's array itself, so later changes to it show through getParentIds.
		this.parentIds = parentIds;
	}

	public int[] getParentIds()
	{
		return parentIds;
	}

	public byte[] getBlob(){
		return blob;
	}

	public void setBlob(byte[] blob){
		this.blob = blob;
	}

	public int[] getConnectionIds()
	{
		return this.connIds;
	}

	@Override
	public void setConnectionIds(int[] ids){
		this.connIds = ids;
	}
}
