package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * The object to delete must be an infoObject whatever its kind is
 *
 */
public class ObjectDeleter {
	
    /**
     * Constructor
     * @param infoStore IInfoStore
     */
    public ObjectDeleter(IInfoStore infoStore){
    	_infoStore = infoStore;    
    }
    
    /**
     * Initialize the manager
     * @param objId int
     * @param objType int
     * @throws Exception
     */
    public void init(int objId, int objType)throws Exception{
    	init(new ObjectIdentifier(objId), objType);
    }	

    /**
     * Initialize the manager
     * @param objId ObjectIdentifier
     * @param objType int
     * @throws Exception
     */
    public void init(ObjectIdentifier objId, int objType)throws Exception{
    	Query query = new Query(_infoStore);
    	// The lookup uses the object's identifier and the given type.
    	_iObjs = query.getObjectsWithWhereClause(objId.whereClause(), objType);
    	// A failed query and an empty result are reported separately. Not found uses code 1.
    	if(_iObjs==null)
    		throw new QueryException("The query execution has failed");
    	else if(_iObjs.size()<1)
    		throw new QueryException("Object to be deleted has not been found", QueryException.OBJECT_NOT_FOUND);
    	// Only the first match is deleted, even when several are found. The deletion is on _iObjs,
    	// the collection that commit passes to the info store.
    	_iObjs.delete((IInfoObject) _iObjs.get(0));
    }
	
	/**
     * Commit
     * @throws Exception
     */
    public void commit()throws Exception{
        _infoStore.commit(_iObjs);
    }
    
/// MEMBERS
    private IInfoStore _infoStore = null;
    private IInfoObjects _iObjs = null;    
}
