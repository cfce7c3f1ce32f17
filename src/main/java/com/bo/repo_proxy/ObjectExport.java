package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IDeliverToInboxPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISendable;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * WRAPPER CLASS : Handles export in the CMS.
 *
 * The class does not handle the persistent objects themselves.
 * Subclasses create them according to their types.
 *
 */
public abstract class ObjectExport 
{
     
    /**
     * Constructor
     * @param infoStore IInfoStore
     * @param pluginMgr IPluginMgr
     * @param progId String
     * @param overwrite boolean
     */
    public ObjectExport(IInfoStore infoStore, IPluginMgr pluginMgr, String progId, boolean overwrite) {
        _infoStore = infoStore;
        _pluginMgr = pluginMgr;
        _overwrite = overwrite;
        _progId = progId;
        _isInbox = false;
    }
    
    /**
     * Initialize the manager
     * @param objSpec IExportable
     * @param objType
     * @throws Exception
     */
    public boolean init(IExportable objSpec, int objType)throws Exception{
    	// The kind defaults to "", which adds no kind filter.
    	return init(objSpec, objType, "");
    }
    
    
    /**
     * Initialize the manager
     * @param objSpec IExportable 
     * @param objType
     * @param kind String
     * @throws Exception
     */
    public boolean init(IExportable objSpec,  int objType, String kind)throws Exception{
    	return init(objSpec, objType, kind, false);
    }
    
    /**
     * Initialize the object without creation!
     * @param objId
     * @param objType
     * @throws Exception
     */
    public boolean initNoCreate(ObjectIdentifier objId, int objType)throws Exception{
    	Query query = new Query(infoStore());
    	
    	// A combined or undefined identifier gives "", so this returns false without querying.
    	String whereClause = buildWhereClause(objId, objType, _overwrite);
        if(whereClause==null || whereClause.equals(""))
        	return false;
        
    	_iObjs = query.getObjectsWithWhereClause(whereClause, objType);
        // Unlike init, exactly one match is required, and a match without overwrite is an error.
        // This path therefore only succeeds in overwrite mode.
        if(_iObjs==null)
        	throw new QueryException("The query execution has failed");
        else if(_iObjs.size()!=1)
        	throw new QueryException("No objects has been found", QueryException.OBJECT_NOT_FOUND);
        else if(!_overwrite)
        	// Error
        	throw new Exception("the object already exists");
        _iObj = (IInfoObject) _iObjs.get(0); 
        return true;
    }
    
    
    
    /**
     * Initialize the manager
     * @param objSpec IExportable 
     * @param objType
     * @param kind String
     * @param bInbox boolean
     * @throws Exception
     */
    public boolean init(IExportable objSpec,  int objType, String kind,  boolean bInbox)throws Exception{
    	// An inbox export always creates a new object, skipping the lookup and the overwrite
    	// check.
    	if(bInbox)
    		return initInbox(objSpec, objType, kind);
        if(objSpec.getId()==-1 && objSpec.getParentId()==-1)
            throw new Exception("the object id or parent id must be set");
        
        Query query = new Query(infoStore());
        boolean isFound = false;
        // The base builder always returns at least the SI_PROGID condition.
        String whereClause = buildWhereClause(objSpec, objType, _overwrite, kind);
        if(whereClause!=null && !whereClause.equals("")){
        	_iObjs = query.getObjectsWithWhereClause(whereClause, objType, kind);
        	// Zero matches and several matches are both treated as not found, which leads to a new
        	// object being created.
        	if(_iObjs!=null && _iObjs.size()==1){
        		_iObj = (IInfoObject) _iObjs.get(0);
        		isFound = true;
        	}
        }
        // An existing object without overwrite is refused with code 2. Metadata is updated for
        // both new and existing objects.
        if(!isFound)
        	createNewObject();
        else if(!_overwrite)
            throw new QueryException("the object already exists", QueryException.CREATE_SAME_OBJECT);
        if(!updateMetadata(objSpec))
        	throw new Exception("Object metadata update has failed");
        return true;
    }

    /**
     * Update an existing ObjectFile into the content of the persistent object
     * @param objFile ObjectFile 
     * @param overwrite boolean 
     * @throws Exception
     */
    public boolean updateFile(ObjectFile objFile, boolean overwrite)throws Exception{
    	return updateFile(-1, objFile, overwrite);
    }
    
    
    /**
     * @param index int
     * @param objFile ObjectFile
     * @param overwrite boolean
     * @throws Exception
     */
    public boolean updateFile(int index, ObjectFile objFile, boolean overwrite)throws Exception{
    	// The overloads without an index pass -1.
    	return objFile.updateObject(index, _iObj, overwrite);
    }
    
	
	/**
	 * to remove the specified file from the content of the persistent object
	 * @param objFile ObjectFile
	 * @throws Exception
	 */
	public boolean removeFile(ObjectFile objFile)throws Exception{
		return removeFile(-1, objFile);
	}
	
	
	/**
	 * to remove the specified file from the content of the persistent object
	 * @param objFile ObjectFile
	 * @param index int
	 * @throws Exception
	 */
	public boolean removeFile(int index, ObjectFile objFile)throws Exception{
		return objFile.removeObject(index, _iObj);
	}
	
    
    /**
     * Commit
     * @throws Exception
     */
    public boolean commit()throws Exception{
        _infoStore.commit(_iObjs);
        return true;
    }
    
    /**
     * Send to Inbox
     * @param userGroupIds LongCollection
     * @throws Exception
     */
    public boolean deliverToInbox(LongCollection userGroupIds)throws Exception{
       // An empty id list is rejected before anything is sent.
       if(userGroupIds.collection.length== 0)
           throw new Exception("Invalid user ids list");
       // TODO DELIVER AN OBJECTCOLLEcTION
       ISendable sendable = (ISendable)_iObj;
       // This returns false only when _iObj is null. An object that is not ISendable fails the
       // cast first with ClassCastException.
       if(sendable == null)
           return false;
       // Errors while adding principals or delivering are printed and rethrown.
       try{
           IDeliverToInboxPrincipals inboxIDs = sendable.getDeliverToInboxPrincipals();
           for(int i = 0; i < userGroupIds.collection.length; i++)
                inboxIDs.add(new Integer(userGroupIds.collection[i]));
           // The whole _iObjs collection is delivered.
           _infoStore.deliverToInbox(_iObjs);
       }
       catch (Exception ex){
           ex.printStackTrace();
           throw ex;
       }
       return true;
   }
   
   /**
    * return the id of the object 
    * @throws Exception
    */
   public int getId()throws Exception{
    	if(_iObj==null)
            throw new Exception("Object to export is null");
        return _iObj.getID();
    }
   
   /**
    * return the cuid of the object
    * @throws Exception
    */
    public String getCuid()throws Exception{
    	if(_iObj==null)
            throw new Exception("Object to export is null");
    	return _iObj.getCUID();
    }
    
    /**
     * Tells if the object comes from the inbox call
     * @throws Exception
     */
    public boolean isInbox()throws Exception{
    	return _isInbox;
    }
    
    /**
     * Builds a where clause according to the input parameters
     * @param objId ObjectIdentifier 
     * @param objType int 
     * @param overwrite boolean 
     * @throws Exception
     */
    private String buildWhereClause(ObjectIdentifier objId, int objType, boolean overwrite)throws Exception{	
    	// A combined or undefined identifier yields "".
    	String whereClause = "";
        // identifier types : 1 id, 2 cuid, 3 name, 5 new name
        if(objId.getType()==ObjectIdentifier.ID_TYPE)
            whereClause = "SI_ID=" + objId.getId();
        else if(objId.getType()==ObjectIdentifier.CUID_TYPE)
            whereClause = "SI_CUID='" + RepoProxyConstants.escape(objId.getCuid()) + "'";
        else if(objId.getType()==ObjectIdentifier.NAME_TYPE || objId.getType()==ObjectIdentifier.NEW_NAME_TYPE)
                whereClause = "SI_NAME='" + RepoProxyConstants.escape(objId.getName()) + "' AND SI_PARENTID=" + objId.getParentId();
        return whereClause;
    }
    
    /**
     * Adds a ProgId clause
     * @param exportable IExportable 
     * @param objType int 
     * @param overwrite boolean 
     * @throws Exception
     */
    protected String buildWhereClause(IExportable exportable, int objType, boolean overwrite)throws Exception{
    	return buildWhereClause(exportable, objType, overwrite, "");
    }
    
    /**
     * Adds a ProgId clause
     * @param exportable IExportable 
     * @param objType int 
     * @param overwrite boolean 
     * @param kind String
     * @throws Exception
     */
    protected String buildWhereClause(IExportable exportable, int objType, boolean overwrite, String kind)throws Exception{
    	// The clause always starts with the progId condition. The id takes precedence over parent
    	// plus name, which takes precedence over cuid. With id 42 and kind "K" it gives SI_PROGID
    	// = 'P' AND SI_ID = 42 AND SI_KIND = 'K'. If none applies, only the progId and kind
    	// filters remain.
    	StringBuffer whereClause = new StringBuffer();
    	whereClause.append("SI_PROGID = '");
		whereClause.append(progId());
		whereClause.append("'");
		if(exportable.getId()!=-1){
			whereClause.append(" AND SI_ID = ");
			whereClause.append(exportable.getId());
		}
		// Else, if the id is equal to -1, it is a new object
		else if(exportable.getParentId() != -1 && !exportable.getName().equals("")){
			whereClause.append(" AND SI_PARENTID = ");
			whereClause.append(exportable.getParentId());
			whereClause.append(" AND SI_NAME = '");
			// Quoted string values are escaped. Numeric ids are appended unquoted.
			whereClause.append(RepoProxyConstants.escape(exportable.getName()));
			whereClause.append("'");
		}
		else if(!exportable.getCuid().equals("")){
			whereClause.append(" AND SI_CUID='");
			whereClause.append(RepoProxyConstants.escape(exportable.getCuid()));
			whereClause.append("'");
		}
		if(kind != null && !kind.equals("")){
			whereClause.append(" AND SI_KIND = '");
			whereClause.append(RepoProxyConstants.escape(kind));
			whereClause.append("'");
		}
		return whereClause.toString();
    }
    
    /**
     * Initialize the inbox 
     * @param objSpec IExportable
     * @param objType int
     * @param kind String
     * @throws Exception
     */
    private boolean initInbox(IExportable objSpec,  int objType, String kind)throws Exception{
    	// The flag is set before createNewObject, so an implementation can read isInbox() during
    	// creation.
    	_isInbox = true;
    	createNewObject();
        if(!updateMetadata(objSpec))
        	throw new Exception("Object metadata update has failed");
        return true;
    }
    
/******* ABSTRACT METHODS ****************************************************/    
    
    /**
     * Create the persistent object
     * @throws Exception
     */
    protected abstract boolean createNewObject()throws Exception;
    
    /**
     * Update the object metadata
     * @throws Exception
     */
    protected abstract boolean updateMetadata(IExportable obj)throws Exception;
        
    protected IInfoStore infoStore(){
        return _infoStore;
    }
    
    protected IPluginMgr pluginMgr(){
        return _pluginMgr;
    }
    
    protected IInfoObject obj(){
        return _iObj;
    }
    
    protected String progId(){
    	return _progId;
    }
    
    /// Members...
    private IInfoStore _infoStore = null;
    private IPluginMgr _pluginMgr = null;
    /**
     * These are protected because createNewObject implementations must set both: commit uses
     * _iObjs, and the file and inbox methods use _iObj.
     */
    protected IInfoObject _iObj = null;
    protected IInfoObjects _iObjs = null;
    private boolean _overwrite = false;
    private String _progId = "";
    private boolean _isInbox = false;
}
