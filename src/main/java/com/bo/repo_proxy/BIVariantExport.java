/*
 * Exports a BI variant object into the InfoStore on top of the shared ObjectExport flow. init
 * records the user id and resolves the parent folder before handing the spec to the base class. On
 * creation, that resolution walks or builds a folder chain from the BIVariants root folder to a
 * per-document folder to a per-user folder, each named after the CUID of the document or user.
 * createNewObject makes an empty object from the plugin for progId. updateMetadata then applies
 * name, description, document and user links, parent, model and the blob file, as the spec's
 * action and update mask select.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.BIVariantSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.ByteArrayInputStream;
import java.util.Locale;

public class BIVariantExport extends ObjectExport
{
	private int userId;
	
	public BIVariantExport(IInfoStore iStore, IPluginMgr plgmgr, String progId, boolean overwrite) 
	{
		super(iStore, plgmgr, progId, overwrite);
	}

	public boolean init(BIVariantSpec objSpec, int objType, int userId) throws Exception
	{
		// Must be set before the parent lookup, because the creation path uses userId to find or
		// create the user's folder.
		this.userId = userId;
		// The parent id is written into the spec before super.init, so the base class already sees
		// the resolved folder.
		objSpec.setParentId(getBIVariantParentFolderId(objSpec));
		return super.init(objSpec, objType);
	}

	@Override
	protected boolean createNewObject() throws Exception 
	{
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		
		_iObjs = infoStore().newInfoObjectCollection();
		_iObj = _iObjs.add(pluginInfo);
		
		return true;
	}

	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception
	{
		BIVariantSpec spec  = (BIVariantSpec)exportable;
		IProperties props = obj().properties();
		
		int action = spec.getAction();
		int actionMask = spec.getUpdateActionMask();
		
	    // update object name (action 4: creation, mask bit 1: rename)
	    if (action == BIVariantSpec.CREATE_ACTION) {
			obj().setTitle(spec.getName()); 
			obj().setDescription(spec.getDescription());
	    }
	    // For a creation that also sets mask bit 1, this block runs second, so newName overrides
	    // name as the title.
	    if ((actionMask & 1) != 0) {
			obj().setTitle(spec.getNewName());
			obj().setDescription(spec.getDescription());
	    }
	    
	    if (action == BIVariantSpec.CREATE_ACTION) {
	        props.setProperty("SI_ADM_ADD_SI_DOCUMENT_OF_BIVARIANT", spec.getDocId());      
	        props.setProperty("SI_ADM_ADD_SI_USER_OF_BIVARIANT", userId);
	        
	        obj().setParentID(spec.getParentId());
	    }

	    // set the model, then the blob (on creation or when mask bit 2 is set)
	    if ((action == BIVariantSpec.CREATE_ACTION) || ((actionMask & 2) != 0)) {
	    	// Model and blob are required together: a non-empty model with a zero-length blob
	    	// still fails.
	    	if (spec.getModel() == null || spec.getModel().isEmpty() || spec.getBlob() == null || spec.getBlob().length <= 0) {
	        	throw new Exception("BIVariant: model or blob cannot be null !");
	    	}
	    	props.setProperty("SI_MODEL", spec.getModel());
	    	
	        ByteArrayInputStream bais = new ByteArrayInputStream(spec.blob);
	        ObjectFile objFile = new ObjectFile();
	        // The stored file is named after the object's CUID in lower case, so CUID "AbC" gives
	        // "abc.biv". Locale.ENGLISH keeps the case mapping independent of the default locale.
	        objFile.name(getCuid().toLowerCase(Locale.ENGLISH));
	        objFile.ext("biv");
	        objFile.blobSize(spec.blob.length);
	        objFile.stream(bais);
	        // Writes the blob as the object's file at position 0.
	        updateFile(0, objFile, true);
	    }
		
	    return true;
	}
	
	protected int getBIVariantsRootFolderId() throws Exception
	{
	    Query query = new Query(infoStore());
	    // Looks up the BIVariants root folder by a fixed identifier; the export fails when it is
	    // missing.
	    ObjectIdentifier objId = new ObjectIdentifier("AVdHJc0LnWdJvVPozhNE.Ak");

	    IInfoObject iObj = query.getObjectWithWhereClause(objId.whereClause(), 2);
	    if (iObj == null) {
	        throw new Exception("BIVariants root folder not found !");
	    }
	    return iObj.getID();
	}
	
	private int getBIVariantParentFolderId(BIVariantSpec objSpec) throws Exception
	{
		if (objSpec.action == BIVariantSpec.CREATE_ACTION) {
			// Get the BIVariants subfolder for the current document first
			IInfoObject docFolder = getSubFolder (getBIVariantsRootFolderId(), objSpec.docId, 3);
					
			// Get the user's subfolder under the document folder
			IInfoObject userFolder = getSubFolder (docFolder.getID(), userId, 1);
			
			return userFolder.getID();
		}
		else {
			Query query = new Query(infoStore());
			ObjectIdentifier objId = new ObjectIdentifier();
			
			// A positive numeric id takes precedence; otherwise the existing variant is located by
			// its CUID.
			if (objSpec.getId() > 0)
				objId.setId(objSpec.getId());
			else 
				objId.setCuid(objSpec.getCuid());
			
			IInfoObject iObj = query.getObjectWithWhereClause(objId.whereClause(), 2);
			if (iObj == null) {
				throw new Exception("BIVariant not found !");
			}
			// On anything but creation the variant stays where it is, so its current parent is
			// reused.
			return iObj.getParentID();
		}
	}
	
	private IInfoObject getSubFolder(int parentId, int objId, int objType) throws Exception
	{
		Query query = new Query(infoStore());
		// The object named by objId is fetched only to obtain its CUID, which becomes the
		// subfolder's name.
		IInfoObject iObj = query.getObjectWithWhereClause(new ObjectIdentifier(objId).whereClause(), objType);
		if (iObj == null) {
			throw new Exception("InfoObject not found !");
		}
		
		// The folder name is the CUID of the requested InfoObject
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("SI_PARENTID=");
		whereClause.append(parentId);
		whereClause.append(" AND SI_NAME='");	
		whereClause.append(iObj.getCUID());
		whereClause.append("'"); 
		whereClause.append(" AND SI_PROGID='CrystalEnterprise.Folder'");
		
		try {
			// Looks for a folder under parentId whose name is that CUID; a null result falls
			// through to creating one.
			IInfoObject io = query.getObjectWithWhereClause_NoException(whereClause.toString(), 2);
			if (io != null) {
				return io;
			}
		}
		catch (QueryException e) {
			throw e;
		}
		
		// Create the folder
		return createSubFolder(iObj.getCUID(), parentId);
	}

	private IInfoObject createSubFolder(String name, int parentFolderId) throws SDKException	
	{
		IInfoObjects newInfoObjects = infoStore().newInfoObjectCollection();
		IFolder newFolder = (IFolder) newInfoObjects.add("Folder");
		
		newFolder.setTitle(name);
		newFolder.setParentID(parentFolderId);
		// The new folder is committed immediately, separately from the exported object, so it
		// exists before the variant is placed under it.
		infoStore().commit(newInfoObjects);
		
		return newFolder;
	}	
}
