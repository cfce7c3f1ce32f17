package com.bo.repo_proxy.serialization;

/**
 * One user group: its id, its name and the ids of its direct parent groups. parentGroupIds starts
 * empty, not null.
 */
public class UserGroup {
	public UserGroup() {
	}

	public int groupId		= 0;
	public String groupName 	= "";
	public int[] parentGroupIds = new int[0];
}
