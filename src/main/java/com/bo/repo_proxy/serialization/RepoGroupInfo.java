package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

/**
 * Group data as passed across the repository proxy. The fields are public and have empty or -1
 * defaults.
 */
public class RepoGroupInfo
{
	/*------------------------------------------------------------------------------------------------------------------
	 Serialization version
	 ------------------------------------------------------------------------------------------------------------------*/
	public void marshallingVersion(int version){_marshallingVersion = version;}
	public int marshallingVersion(){return _marshallingVersion;}
	/**
	 * Must stay declared above rights. Field initializers run in order, so rights is built with
	 * 40. Calling marshallingVersion(int) later does not rebuild rights.
	 */
	private int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
	
	
	
	/*------------------------------------------------------------------------------------------------------------------
	 Public fields
	 ------------------------------------------------------------------------------------------------------------------*/


	
	// identity of the group
	public int id = -1;
	// name of the group
	public String name = "";
	// CUID
	public String cuid = "";
	// description of the group
	public String description = "";
	// type
	public int repoObjectType;
	// rights of the group
	public ObjectRights rights =IResourceFactory.instance().createObjectRights(marshallingVersion());
	//list of parent groups ids, might be empty
	public int[] parentGroupIds = new int[0];
	/**
	 * Empty unless a localized name is assigned.
	 */
	public String localizedName = "";
	
	
}
