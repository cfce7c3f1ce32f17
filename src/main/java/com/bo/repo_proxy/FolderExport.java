/*
 * Creates or updates a folder object whose prog ID is chosen by the caller. createNewObject adds a
 * new info object to a fresh collection, and updateMetadata then sets the parent, title and
 * description from a FolderSpec.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FolderSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class FolderExport extends ObjectExport {
	
	public FolderExport(IInfoStore iStore, IPluginMgr plgmgr, String progId, boolean overwrite) {
		super(iStore, plgmgr, progId, overwrite);
	}
	
	/**
	 * instantiate a new IInfoObject
	 */
	@Override
	protected boolean createNewObject() throws Exception {
			
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		
		_iObjs = infoStore().newInfoObjectCollection();
		_iObj = _iObjs.add(pluginInfo);

		return true;
	}

	/**
	 * set parentid, title & description of _iObj based on folderSpec
	 */
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		
		FolderSpec folderSpec = (FolderSpec) exportable;
		
	  // The parent ID is taken from the spec unchanged, with no folder lookup.
	  obj().setParentID(folderSpec.parentId);
	  // newName wins when it is non-empty. For example, name "Sales" with newName "" gives the
	  // title "Sales", while newName "EMEA" gives the title "EMEA".
	  obj().setTitle((folderSpec.newName == null || folderSpec.newName.equals("")) ? folderSpec.name : folderSpec.newName);
	  obj().setDescription(folderSpec.description);

		return true;
	}

}
