/*
 * Abstract base that finds one existing repository object described by scheduling info and, when
 * overwrite is on, lets a subclass rewrite it before scheduling. init builds a where clause, runs
 * the query and keeps a single match, then calls updateSchedulingInfo and updateMetadata in that
 * order. schedule submits the queried collection. Subclasses must supply updateMetadata and may
 * override the other hooks.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.AbstractSchedulInfo;
import com.bo.repo_proxy.serialization.SchedulInfo;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public abstract class ObjectScheduler
{
	  public ObjectScheduler(IInfoStore infoStore, IPluginMgr plgMgr, int type, boolean overwrite)
	  {
	    this._pluginMgr = plgMgr;
	    this._infoStore = infoStore;
	    this._docType = type;
	    this._overwrite = overwrite;
	  }
	  
	  public boolean init(SchedulInfo info, int objType)
	    throws Exception
	  {
	    return init(info, objType, "");
	  }
	  
	  public boolean init(SchedulInfo info, int objType, String kind)
	    throws Exception
	  {
	    Query query = new Query(infoStore());
	    String whereClause = buildWhereClause(info, objType, this._overwrite, kind);
	    boolean isFound = false;
	    // An info with no usable id gives an empty clause, so no query runs and init returns
	    // false.
	    if ((whereClause != null) && (!whereClause.equals("")))
	    {
	      this._iObjs = query.getObjectsWithWhereClause(whereClause, objType, kind);
	      // Zero matches and several matches both count as not found.
	      if ((this._iObjs != null) && (this._iObjs.size() == 1))
	      {
	        this._iObj = ((IInfoObject)this._iObjs.get(0));
	        isFound = true;
	      }
	    }
	    if (!isFound) {
	      return false;
	    }
	    // A unique match with overwrite off still returns false, but _iObj and _iObjs stay set, so
	    // getId and getCuid work afterwards.
	    if (!this._overwrite) {
	      return false;
	    }
	    boolean status = updateSchedulingInfo(info);
	    if (status) {
	      // updateMetadata runs only if updateSchedulingInfo succeeded, and a false from either
	      // makes init return false.
	      status = updateMetadata(info);
	    }
	    return status;
	  }
	  
	  public boolean schedule()
	    throws Exception
	  {
	    // Submits whatever collection the last query left in _iObjs, so call it after an init that
	    // returned true.
	    this._infoStore.schedule(this._iObjs);
	    return true;
	  }
	  
	  public int getId()
	    throws Exception
	  {
	    // Throws until init has found exactly one object, because _iObj is only set on a single
	    // match.
	    if (this._iObj == null) {
	      throw new Exception("Object to schedule is null");
	    }
	    return this._iObj.getID();
	  }
	  
	  public String getCuid()
	    throws Exception
	  {
	    if (this._iObj == null) {
	      throw new Exception("Object to schedule is null");
	    }
	    return this._iObj.getCUID();
	  }
	  
	  protected IInfoObject obj()
	  {
	    return this._iObj;
	  }
	  
	  protected IInfoStore infoStore()
	  {
	    return this._infoStore;
	  }
	  
	  protected IPluginMgr pluginMgr()
	  {
	    return this._pluginMgr;
	  }
	  
	  protected abstract boolean updateMetadata(SchedulInfo info)
	    throws Exception;
	  
	  /**
	   * The default hook changes nothing and lets init go on to updateMetadata.
	   */
	  protected boolean updateSchedulingInfo(SchedulInfo info)
	    throws Exception
	  {
	    return true;
	  }
	  
	  protected String buildWhereClause(SchedulInfo info, int objType, boolean overwrite)
	    throws Exception
	  {
	    return buildWhereClause(info, objType, overwrite, "");
	  }
	  
	  /**
	   * Ids of -1 or 0 count as unset, and the info must be an AbstractSchedulInfo or the cast
	   * throws. Id 5 with parent 3 gives "(SI_ID=5 AND SI_PARENTID=3)"; id 5 alone
	   * gives "SI_ID=5"; parent 3 alone gives "SI_ID=3"; neither gives an empty clause.
	   */
	  protected String buildWhereClause(SchedulInfo sInfo, int objType, boolean overwrite, String kind)
	    throws Exception
	  {
	    AbstractSchedulInfo info = (AbstractSchedulInfo)sInfo;
	    String whereClause = "";
	    if ((info.m_Id != -1) && (info.m_Id != 0)) {
	      if ((info.m_parentId != -1) && (info.m_parentId != 0))
	      {
	        whereClause = whereClause + "(SI_ID=";
	        whereClause = whereClause + Integer.toString(info.m_Id);
	        whereClause = whereClause + " AND SI_PARENTID=";
	        whereClause = whereClause + Integer.toString(info.m_parentId);
	        whereClause = whereClause + ")";
	      }
	      else
	      {
	        whereClause = whereClause + "SI_ID=";
	        whereClause = whereClause + Integer.toString(info.m_Id);
	      }
	    }
	    else if ((info.m_parentId != -1) && (info.m_parentId != 0))
	    {
	      whereClause = whereClause + "SI_ID=";
	      whereClause = whereClause + Integer.toString(info.m_parentId);
	    }
	    return whereClause;
	  }
	  
	  /**
	   * These fields are protected so that subclasses can use the located object and the store
	   * directly.
	   */
	  protected IInfoStore _infoStore = null;
	  protected IPluginMgr _pluginMgr = null;
	  protected boolean _overwrite = false;
	  protected int _docType = -1;
	  protected IInfoObject _iObj = null;
	  protected IInfoObjects _iObjs = null;
}
