/*
 * Loads exactly one info object at construction, from an id, a CUID, a parent id with a name, or a
 * prepared identifier. File additions, replacements and removals on that object are then handed to
 * ObjectFile. Any number of file changes can follow construction, and commit then saves the whole
 * queried collection in one call.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class ObjectFileUpdater
{
	  public ObjectFileUpdater(IInfoStore infoStore, int objId, int objType)
	    throws Exception
	  {
	    init(infoStore, objType, new ObjectIdentifier(objId));
	  }
	  
	 
	public ObjectFileUpdater(IInfoStore infoStore, String cuid, int objType)
	    throws Exception
	  {
	    init(infoStore, objType, new ObjectIdentifier(cuid));
	  }
	
	  
	  public ObjectFileUpdater(IInfoStore infoStore, int parentId, String name, int objType)
	    throws Exception
	  {
	    init(infoStore, objType, new ObjectIdentifier(parentId, name));
	  }
	  
	  public ObjectFileUpdater(IInfoStore infoStore, ObjectIdentifier ident, int objType)
	    throws Exception
	  {
	    init(infoStore, objType, ident);
	  }
	  
	  /**
	   * Every constructor funnels here, so the query runs during construction and a missing object
	   * fails early. A null result throws a generic QueryException; zero matches or several
	   * matches throw with code OBJECT_NOT_FOUND.
	   */
	  private void init(IInfoStore infoStore, int objType, ObjectIdentifier ident)
	    throws Exception
	  {
	    this._infoStore = infoStore;
	    Query query = new Query(infoStore);
	    this._iObjs = query.getObjectsWithWhereClause(ident.whereClause(), objType);
	    if (this._iObjs == null) {
	      throw new QueryException("The query execution has failed");
	    }
	    if (this._iObjs.size() != 1) {
	      throw new QueryException("No object has been found", QueryException.OBJECT_NOT_FOUND);
	    }
	    this._iObj = ((IInfoObject)this._iObjs.get(0));
	  }
	  
	  public boolean updateFile(ObjectFile objFile, boolean overwrite)
	    throws Exception
	  {
	    return updateFile(-1, objFile, overwrite);
	  }
	  
	  public boolean updateFile(int index, ObjectFile objFile, boolean overwrite)
	    throws Exception
	  {
	    return objFile.updateObject(index, this._iObj, overwrite);
	  }
	  
	  public boolean removeFile(ObjectFile objFile)
	    throws Exception
	  {
	    return removeFile(-1, objFile);
	  }
	  
	  public boolean removeFile(int index, ObjectFile objFile)
	    throws Exception
	  {
	    return objFile.removeObject(index, this._iObj);
	  }
	  
	  /**
	   * Returns true whenever it returns at all; a failed save surfaces only as an exception from
	   * the store.
	   */
	  public boolean commit()
	    throws Exception
	  {
	    this._infoStore.commit(this._iObjs);
	    return true;
	  }
	  
	  private IInfoObject _iObj = null;
	  private IInfoObjects _iObjs = null;
	  private IInfoStore _infoStore = null;
}
