/*
 * Creates or fills a full-client document object. createNewObject adds a new info object for the
 * document prog ID to a fresh collection held in _iObjs and _iObj. updateMetadata wraps obj() with
 * the session info and writes the spec's metadata either the regular way or the inbox way,
 * depending on the inherited isInbox().
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class FCDocumentExport extends ObjectExport {
	
	private InternalSessionInfo _sessionInfo = null;
	
	public FCDocumentExport(InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite) {
		super(iStore, plgmgr, RepoProxyConstants.progId(1), overwrite);
		_sessionInfo = info;
	}
	
	@Override
	public boolean init(IExportable objSpec, int objType) throws Exception  {
		// Fixes the kind name to "FullClient" for every init through this class.
		return this.init(objSpec, objType, "FullClient");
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
	 * set metadata of _iObj based on the exported spec
	 */
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		
		FCDocumentPluginWrapper docWrapper = new FCDocumentPluginWrapper(_sessionInfo, obj());

		// When isInbox() is true, updateMetadataInbox is used instead of updateMetadata. Both
		// casts require an FCAbstractObject.
		if (!isInbox()) {
			/* regular export */
			docWrapper.updateMetadata((FCAbstractObject) exportable);
		} else {
			/* export in Inbox */
			docWrapper.updateMetadataInbox((FCAbstractObject) exportable);
		}
		
		return true;
	}

}
