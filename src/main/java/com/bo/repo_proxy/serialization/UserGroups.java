/*
 * Holds a user's id, name and parent group ids, plus a groups map that the constructor obtains
 * from IResourceFactory.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class UserGroups {	
	public UserGroups() {
		groups = IResourceFactory.instance().createMapIntUserGroup(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	}
	
	public int userId		= 0;
	public String userName 	= "";
	public MapIntSerializable groups;
	public int[] parentGroupIds = new int[0];
}
