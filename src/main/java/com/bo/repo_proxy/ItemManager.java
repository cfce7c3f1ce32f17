package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ItemBlobList;
import com.bo.repo_proxy.serialization.ItemPropertyValue;
import com.bo.repo_proxy.serialization.ItemSpec;
import com.bo.repo_proxy.serialization.MapStringSerializable;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * WRAPPER CLASS : Handles actions on objects (import, edit, delete)
 *
 */
public class ItemManager {

    /**
     * Constructor
     * @param infoStore IInfoStore
     * @param pluginMgr IPluginMgr
     */
    public ItemManager(IInfoStore infoStore, IPluginMgr pluginMgr) {
        _infoStore = infoStore;
        _pluginMgr = pluginMgr;
        _query = new Query(_infoStore);
    }

    /**
     * Initialize the manager from an itemSpec
     * @param itemSpec
     * @throws Exception
     */
    public void init(ItemSpec itemSpec)throws Exception{
        if(!itemSpec.hasAction())
            throw new QueryException("Invalid action !", QueryException.MISSING_PARAMETERS);
        _action = itemSpec.getAction();
        // Test the type validity
        if(!itemSpec.hasValidItemType())
            throw new QueryException("Invalid item type !", QueryException.MISSING_PARAMETERS);
        // extract useful fields
        Set<String> propertySet = itemSpec.getSpecProperties();
        // add mandatory fields in order to update the ItemSpec fields
        propertySet.addAll(Arrays.asList(Query.MANDATORY_PROPERTIES));
        // SI_FILES is queried on every lookup, so the file properties of the fetched object are
        // loaded.
        propertySet.add("SI_FILES");
     // remove -
        propertySet = Query.getStrippedProperties(propertySet);

        // Build the where clause....
        ObjectIdentifier itemId = itemSpec.getItemId();
        // 4 : creation
        if(getAction() == ItemSpec.CREATE_ACTION){
            // Check mandatory properties
            String name = (String)itemSpec.getProperty("SI_NAME");
            if(name==null || name.isEmpty())
                throw new QueryException("At creation time, the property SI_NAME is mandatory!", QueryException.MISSING_PARAMETERS);
            Integer parentId = (Integer)itemSpec.getProperty("SI_PARENTID");
            if(parentId==null || parentId<1)
                throw new QueryException("At creation time, the property SI_PARENTID is mandatory!", QueryException.MISSING_PARAMETERS);
            String kind = (String)itemSpec.getProperty("SI_KIND");
            if(kind==null || kind.isEmpty())
                throw new QueryException("At creation time, the property SI_KIND is mandatory!", QueryException.MISSING_PARAMETERS);

            // if the item already exists, stop the processing.
            ObjectIdentifier objId = new ObjectIdentifier(parentId, name, kind);
            // For a create, the lookup is by parent, name and kind. A match makes init refuse with
            // code 2 instead of creating a second object with the same name.
            _iObjs =  _query.getObjectsWithWhereClause(objId.whereClause(),
                                                          itemSpec.getItemType(),
                                                          propertySet,
                                                          false);
        }
        else{
            // the object id is set and is not an empty one
            if(itemId!=null && !itemId.isEmpty())
                _iObjs =  _query.getObjectsWithWhereClause(itemId.whereClause(),
                                                      itemSpec.getItemType(),
                                                      propertySet,
                                                      false);
        }
        // For a non-create action with a null or empty item id, no query runs and _iObjs is still
        // null here, so this throws.
        if(_iObjs == null)
            throw new Exception("Request has failed");

        // Create expects zero matches and every other action exactly one. The error codes are 1
        // for not found, 0 for several matches and 2 for already exists.
        int count = _iObjs.size();
        if(count== 0){
        	// If the request has not found any object, the object has been deleted. Fail!
        	if(getAction()!=ItemSpec.CREATE_ACTION)
        		throw new QueryException("The object has not been found", QueryException.OBJECT_NOT_FOUND);
        	else
        		createItem(itemSpec);
        }
        else if(count != 1)
            throw new QueryException("Too many objects has been found", QueryException.GENERIC_ERROR);
        else{
        	if(getAction() == ItemSpec.CREATE_ACTION)
        		throw new QueryException("The object already exists", QueryException.CREATE_SAME_OBJECT);
        	// copyItem replaces _iObj and _iObjs with the copy. The update that follows therefore
        	// edits the copy, and commit saves the copy's collection, not the source.
        	_iObj = (IInfoObject) _iObjs.get(0);
        	// 8 : copy
        	if(getAction()== ItemSpec.COPY_ACTION)
        		copyItem(itemSpec);
        }
        // 2 : delete, 1 : edit
        if(getAction()==ItemSpec.DELETE_ACTION)
        	deleteItem();
        else if(getAction()==ItemSpec.CREATE_ACTION || getAction()==ItemSpec.UPDATE_ACTION || getAction()==ItemSpec.COPY_ACTION)
        	updateItem(itemSpec);
    }

    /**
     * Commit the current changes. Throws a SDKException if the it cannot perform this action.
     * @throws Exception
     */
    public boolean commit()throws Exception{
        // After a create or copy, this is the new collection built in createItem or copyItem.
        _infoStore.commit(_iObjs);
        return true;
    }

    /**
     * Return the ID of the current object
     * @return int
     * @throws Exception
     */
    public int getId()throws Exception{
    	// After a delete there is no object left to report, so the id is -1 and the CUID is "".
    	if(getAction()==ItemSpec.DELETE_ACTION)
    		return -1;
    	if(_iObj==null)
            throw new Exception("Object to export is null");
        return _iObj.getID();
    }

    /**
     * Return the CUID of the current object
     * @return String
     * @throws Exception
     */
    public String getCuid()throws Exception{
    	if(getAction()==ItemSpec.DELETE_ACTION)
    		return "";
    	if(_iObj==null)
            throw new Exception("Object to export is null");
    	return _iObj.getCUID();
    }

    /**
     * Returns the current action persisted in member
     */
    protected int getAction(){
    	return _action;
    }

/****** IMPLEMENTATION ************************************************************/

    /**
     * Create a new item according to the ItemSpec
     * @param spec ItemSpec
     * @throws Exception
     */
    private boolean createItem(ItemSpec spec)throws Exception{
		String kind = (String)spec.getProperty("SI_KIND");
		if(kind==null || kind.isEmpty())
			throw new QueryException("At creation time, the property SI_KIND is mandatory!", QueryException.MISSING_PARAMETERS);
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(kind);
		_iObjs = infoStore().newInfoObjectCollection();
		_iObj = _iObjs.add(pluginInfo);
		String name = (String)spec.getProperty("SI_NAME");
		Integer parentId =(Integer) spec.getProperty("SI_PARENTID");
		_iObj.setTitle(name);
		_iObj.setParentID(parentId);
		// Name and parent are already set on the object, so they are dropped from the spec to keep
		// updateItem from setting them again as plain properties.
		spec.properties.items.remove("SI_NAME");
		spec.properties.items.remove("SI_PARENTID");
		IFiles files = _iObj.getFiles();
        IProperties properties = files.properties();
        // A new object starts with zero files. Any files come from the blob step in updateItem.
        properties.setProperty("SI_NUM_FILES",0);
		return true;
    }

    /**
     * Updates the current object from the ItemSpec
     * @param spec
     * @throws Exception
     */
    private void updateItem(ItemSpec spec)throws Exception{
    	// Updates properties and relations
    	MapStringSerializable properties = spec.properties;
        // Properties are applied before blobs.
        if(properties != null && !properties.isEmpty()){
        	// Updates the metadata
            Set<String> keys = properties.items.keySet();
            for(String key : keys){
	        	setProperty(_iObj.properties(), key, (ItemPropertyValue)properties.items.get(key));
        	}
        }
        // Updates Blobs...
		ItemBlobList blobList = spec.blobList;
		if(blobList != null && !blobList.isEmpty()){
			BlobManager bm = new BlobManager(_iObj, blobList);
			bm.process();
		}
    }

    /**
     * Deletes the current object
     * @throws SDKException
     */
    private void deleteItem()throws SDKException{
    	_iObjs.delete(_iObj);
    }

    /**
     * Copies the current object into the new folder specified by the ItemSpec
     * @param spec
     * @throws Exception
     */
    private void copyItem(ItemSpec spec)throws Exception{
    	String name = (String)spec.getProperty("SI_NAME");
        Integer parentId =(Integer) spec.getProperty("SI_PARENTID");
        // A missing name or parent keeps the source's value. For example, a spec with only
        // SI_PARENTID=57 copies the object under its own title into folder 57.
        int newParentId = parentId != null ? parentId : _iObj.getParentID();
        String newName = name != null ? name : _iObj.getTitle();
        if(name != null)
        	spec.properties.items.remove("SI_NAME");
        if(parentId != null)
        	spec.properties.items.remove("SI_PARENTID");
        // The duplicate check runs in the target folder before anything is copied, and fails with
        // code 2.
        if(itemExist(newName, newParentId, spec.getItemType()))
        	throw new QueryException("An object with this name already exists in the folder", QueryException.CREATE_SAME_OBJECT);
        _iObjs = infoStore().newInfoObjectCollection();
        _iObj = _iObjs.copy(_iObj, 2);
        _iObj.setTitle(newName);
        _iObj.setParentID(newParentId);
    }

    /**
     * Tests if the object already exists in the CMS
     * @param name as String
     * @param parentId as Integer
     * @param itemType
     * @throws Exception
     */
    private boolean itemExist(String name, int parentId, int itemType)throws Exception{
    	// This matches on name and parent only, not on kind.
    	ObjectIdentifier objId = new ObjectIdentifier(parentId, name);
        IInfoObjects iObjs = _query.getObjectsWithWhereClause(objId.whereClause(), itemType, Query.convertProperties(null), false);
	    return iObjs.size()>0;
    }

    /**
     * Set a property in the CMS
     * @param properties
     * @param propertyName
     * @param value
     * @throws Exception
     */
    private void setProperty(IProperties properties, String propertyName, ItemPropertyValue value)throws Exception{
    	// Les objets qui ne sont pas crées avec uneproperties mandatory, doivent quand même
    	// affecter la valeur null aux properties des relations mandatory.
    	if(value==null){
    		properties.setProperty(propertyName, null);
    		return;
    	}
    	// The property name may carry special arguments. RELATION routes the value to link
    	// handling under the stripped name, and OVERWRITE replaces existing links instead of
    	// adding to them.
    	Query.SpecialArgumentsParser sap = new Query.SpecialArgumentsParser(propertyName);
    	if(sap.find("RELATION")){
    		setRelations(properties, sap.getPropertyName(), getIDs(value), sap.find("OVERWRITE"));
    	}
    	else{
    		int type = value.getType();
    		switch(type){
	    		case ItemPropertyValue.STRING_TYPE:
	    			properties.setProperty(propertyName, value.getValue());
	    			break;
	    		case ItemPropertyValue.INT_TYPE:
	    			properties.setProperty(propertyName, value.getValue());
	    			break;
	    		case ItemPropertyValue.DATE_TYPE:
	    			// The value is in seconds since the epoch. 1000L keeps the product in long
	    			// arithmetic, e.g. 1700000000 s becomes 1700000000000 ms.
	    			properties.setProperty(propertyName, new Date(value.getDate()*1000L));
	    			break;
	    		case ItemPropertyValue.BOOL_TYPE:
	    			properties.setProperty(propertyName, value.getValue());
	    			break;
	    		case ItemPropertyValue.BAG_TYPE:
	    			// Type 5 is a nested bag. Each entry is set into the sub-bag by recursion, and
	    			// the sub-bag is created if it is absent.
	    			SDKPropertyBag relationBag = getRelationBag(properties, propertyName);
	    			Iterator entries = value.getBag().items.entrySet().iterator();
	    			while(entries.hasNext()){
	    				Map.Entry entry = (Map.Entry)entries.next();
	    				setProperty(relationBag, (String)entry.getKey(), (ItemPropertyValue)entry.getValue());
	    			}
	    			break;
	    		// Type 0 clears the property. Unknown types are ignored.
	    		case ItemPropertyValue.VOID_TYPE:
	    			properties.setProperty(propertyName, null);
	    			break;
	    		default:
	    			break;
    		}
    	}
    }

    /**
     * Concrete method that updates links according to their types
     * @param properties
     * @param propertyName
     * @param linkedObjectIDs
     * @param overwrite
     * @throws RepoAccessException
     */
    protected void setRelations(IProperties properties, String propertyName, Set<Integer> linkedObjectIDs, boolean overwrite)throws RepoAccessException{
    	// An empty id list is a no-op even with OVERWRITE, so an empty list never clears existing
    	// links.
    	if(linkedObjectIDs==null || linkedObjectIDs.isEmpty())
    		return;
    	try{
	    	// There are three kinds of relations
	    	// properties categories :
    		// SI_PARENTCATS, SI_CHILDRENCATS, SI_INSTANCES, SI_PROCESSOBJECTS
	    	// corporate categories
    		// SI_CORPORATE_CATEGORIES
	    	// personal categories
    		// SI_PERSONAL_CATEGORIES
    		if(propertyName.equals("SI_CORPORATE_CATEGORIES")){
    			// Category relations go through ICategoryContent. If the object is not one, the
    			// cast fails and is rethrown as RepoAccessException.
    			setCategories(((ICategoryContent)_iObj).getCorporateCategories(), linkedObjectIDs, overwrite);
    		}
	    	else if(propertyName.equals("SI_PERSONAL_CATEGORIES")){
	    		setCategories(((ICategoryContent)_iObj).getPersonalCategories(), linkedObjectIDs, overwrite);
	    	}
	    	else{
	    		// other
	    		if(overwrite)
	    			properties.remove(propertyName);
	    		// Other relations are stored in a bag with SI_TOTAL and entries keyed "1", "2",
	    		// and so on. Appending continues the numbering: with a total of 3 and 2 new ids,
	    		// the total becomes 5 and the keys are "4" and "5". OVERWRITE removes the bag
	    		// first, so numbering restarts at 1. Ids already present are not checked.
	    		SDKPropertyBag relationBag = getRelationBag(properties, propertyName);
	    		IProperty propTotal = relationBag.getProperty(PropertyIDs.SI_TOTAL);
	    		int i = propTotal==null ? 0 : ((Integer)propTotal.getValue()).intValue();
    			relationBag.setProperty(PropertyIDs.SI_TOTAL, linkedObjectIDs.size()+i);
	    		for(Integer id : linkedObjectIDs){
	    			relationBag.setProperty(String.format("%d", ++i), id);
	    		}
	    	}
    	}
    	catch(Exception e){
            throw new RepoAccessException("(ItemManager::setRelation) " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Get the Relation Bag corresponding to propertyName
     * @param properties
     * @param propertyName
     * @return SDKPropertyBag
     */
    private SDKPropertyBag getRelationBag(IProperties properties, String propertyName){
    	// Returns the existing bag, or adds a new one when the property or its bag is missing.
    	IProperty prop = properties.getProperty(propertyName);
		if(prop==null)
			return (SDKPropertyBag) properties.addProperties(propertyName);
    	SDKPropertyBag relBag = (SDKPropertyBag)((Property)prop).getPropertyBag();
    	return relBag != null ? relBag : (SDKPropertyBag) properties.addProperties(propertyName);
	}

    /**
     * Get the IDs of the items to which the object has to be linked.
     * If the get fails, the update operation also fails, so an exception is thrown.
     * @throws Exception
     */
    private Set<Integer> getIDs(ItemPropertyValue value)throws Exception{
    	// Type 4 is a comma-separated list and type 2 is a single id. Any other type yields an
    	// empty set, which setRelations treats as a no-op. Duplicates collapse.
    	Set<Integer> ids = new HashSet<Integer>();
    	// 4 : comma separated list, 2 : single id
    	if(value.getType()==ItemPropertyValue.STRING_TYPE){
	    	String vStr = value.getString();
	        if(vStr==null || vStr.isEmpty())
	            return ids;
	        // " 12 , 34,56 " gives {12, 34, 56}. A trailing comma is dropped by split, but a
	        // leading one gives "", which fails parsing and aborts the whole update.
	        String[] idsStr = vStr.trim().split("\\s*,\\s*");
	        for(String idStr : idsStr){
	            try{
	                if(idStr != null)
	                    ids.add(Integer.valueOf(idStr));
	            }
	            catch(NumberFormatException e){
	                throw new RepoAccessException("(ItemManager::setSpecialProperty) An integer value is expected : " + e.getLocalizedMessage(), e);
	            }
	        }
    	}
    	else if(value.getType()==ItemPropertyValue.INT_TYPE)
    		ids.add(value.getInt());
        return ids;
    }

    /**
     * Concrete method that deals with the categories
     * @param categories
     * @param linkedObjectIDs
     * @param overwrite
     * @throws RepoAccessException
     */
    private void setCategories(Set categories, Set<Integer> linkedObjectIDs, boolean overwrite)throws RepoAccessException{
    	 try{
    		// With overwrite, categories absent from the new list are removed first, and then
    		// every listed id is added. Listed ids that are already present stay.
    		if(overwrite)
    		    cleanRelativeIds(categories, linkedObjectIDs);
	        for(Integer id : linkedObjectIDs)
	        	categories.add(id);
	        return;
    	}
    	catch(Throwable t){
    		throw new RepoAccessException("(ItemManager::setCategories) Unable to update the categories : " + t.getLocalizedMessage(), t);
    	}
    }

    /**
     * Removes unwanted category IDs
     * @param categs
     * @param linkedObjectIDs
     */
    private void cleanRelativeIds(Set categs, Set<Integer> linkedObjectIDs){
        // Ids are collected first and removed afterwards, so the set is not modified while it is
        // being iterated.
        Set<Integer> toBeDeleted = new HashSet<Integer>();
        Iterator iter = categs.iterator();
        while (iter.hasNext()) {
         Integer currId = (Integer) iter.next();
         boolean isFound = false;
         for(Integer id : linkedObjectIDs){
                // Ids are compared by int value, not by reference.
                if(currId.intValue() == id.intValue()){
                    isFound = true;
                    break;
                }
            }
        if(!isFound)
            toBeDeleted.add(currId);
        }
        iter = toBeDeleted.iterator();
        while(iter.hasNext()){
             Integer id = (Integer) iter.next();
             categs.remove(id);
        }
    }

    protected IInfoStore infoStore(){
        return _infoStore;
    }

    protected IPluginMgr pluginMgr(){
        return _pluginMgr;
    }

    /// Members...
    private IInfoStore _infoStore = null;
    private IPluginMgr _pluginMgr = null;
    private IInfoObject _iObj = null;
    private IInfoObjects _iObjs = null;
    private Query _query = null;
    private int _action = 0;
}
