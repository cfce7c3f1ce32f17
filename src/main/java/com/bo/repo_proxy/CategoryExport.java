/*
 * Exports a category by creating an empty object from the plugin for progId, then setting its
 * parent folder, title and description from a CategorySpec.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CategorySpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class CategoryExport extends ObjectExport
{
	public CategoryExport(IInfoStore iStore, IPluginMgr plgmgr, String progId, boolean overwrite) 
	{
		super(iStore, plgmgr, progId, overwrite);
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
		CategorySpec categSpec = (CategorySpec)exportable;
			
	    // set folder hierarchy
		obj().setParentID(categSpec.parentId);
	    // set names        
		obj().setTitle(categSpec.newName != null && !categSpec.newName.equals("") ? categSpec.newName:categSpec.name);
		obj().setDescription(categSpec.description);
		
		return true;
	}
}
