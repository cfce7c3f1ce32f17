package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

/*----------------------------------------------------------------------------------------------------------------------
	User and group infos
----------------------------------------------------------------------------------------------------------------------*/	

public class Principal
{
	/**
	 * Fields start at id 0, role 0 and an empty name. The rights map is created for marshalling
	 * version 40.
	 */
	public Principal() 
	{}
	

	/*------------------------------------------------------------------------------------------------------------------
	 Public fields
	 ------------------------------------------------------------------------------------------------------------------*/

	// identity of the group or user
	public int principalId = 0;
	/**
	 * Role code. It stays 0 unless assigned.
	 */
	public int principalRole = 0;
	// name of the group or user
	public String principalName = "";
	// rights of the group or user
	public MapIntByte rights = IResourceFactory.instance().createMapIntByte(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
}
