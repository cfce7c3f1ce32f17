/*
 * Builds an "IsAllowed(user, right)" query clause for one user and one right. When a plugin name
 * is set, the right id is first turned into an authentic id through SecurityIDs, using the plugin
 * type that RightsHelper looks up in the info store. Otherwise the raw right id is written as
 * given. Set the values through a constructor, init or the setters before calling getClause.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.RightsHelper;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.internal.SecurityIDs;

public class PermissionCriterion
 implements Criterion
{	
	public PermissionCriterion() {}
	
	public PermissionCriterion(int userId, int rightId, String plugin)
		throws RepoAccessException
	{		
		init(userId, rightId, plugin);
	}
	
	/**
	 * This overload leaves plugin as it is. On a fresh object plugin stays null, so getClause
	 * writes the raw right id.
	 */
	public PermissionCriterion(int userId, int rightId)
	{		
		init(userId, rightId);
	}
	
	public void init(int userId, int rightId, String plugin)
		throws RepoAccessException
	{
		this.userId   = userId;
		this.rightId  = rightId;
		this.plugin   = plugin;		
	}

	
	/**
	 * Calling this on a reused object keeps any plugin set earlier, so the right id may still be
	 * translated.
	 */
	public void init(int userId, int rightId)
	{
		this.userId = userId;
		this.rightId = rightId;
	}
	
	/*------------------------------------------------------------------------------------------------------------------
	Criterion interface
	------------------------------------------------------------------------------------------------------------------*/
	public String getClause(IInfoStore infoStore)
	 throws Exception
	{
		// For example, with user 12, right 3 and no plugin, the clause is IsAllowed(12, 3).
		StringBuffer clause = new StringBuffer();

		clause.append("IsAllowed(");
		clause.append(getUserId());
		clause.append(", ");
		clause.append(getAuthenticRightId(infoStore));
		clause.append(")");

		return clause.toString();
	}
	
	private int getAuthenticRightId(IInfoStore infoStore)
	 throws RepoAccessException
	{
		// Both null and "" count as no plugin, and in that case the info store is not consulted.
		if (plugin != null && !plugin.isEmpty())
		{
			// Any RepoAccessException from the plugin type lookup propagates out of getClause.
			return SecurityIDs.getAuthenticRightID(this.rightId, RightsHelper.getPluginType(infoStore, plugin));
		}
		else
			return this.rightId;
	}

	
	/*------------------------------------------------------------------------------------------------------------------
	Properties
	------------------------------------------------------------------------------------------------------------------*/

	public int getUserId()
	{
		return this.userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public int getRightId()
	{
		return this.rightId;
	}

	public String getPlugin()
	{
		return this.plugin;
	}

	public void setRightId(int rightId)
	{
		this.rightId = rightId;
	}

	public void setPlugin(String plugin)
	{
		this.plugin = plugin;
	}

	/*------------------------------------------------------------------------------------------------------------------
	Data members
	------------------------------------------------------------------------------------------------------------------*/
	protected int userId;
	protected int rightId;
	protected String plugin = null;

	@Override
	public int type()
	{
		return PERMISSION_CRITERION;
	}
	
}
