/*
 * Creates or fills a full-client template object. createNewObject adds a new info object for the
 * template prog ID to a fresh collection held in _iObjs and _iObj. updateMetadata wraps obj() with
 * the session info and lets FCDocumentPluginWrapper write the spec's metadata.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class FCTemplateExport extends ObjectExport {
	
	private InternalSessionInfo _sessionInfo = null;
	
	public FCTemplateExport(InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite) {
		super(iStore, //
				plgmgr, //
				RepoProxyConstants.progId(8), //
				overwrite);
		_sessionInfo = info;
	}

	@Override
	public boolean init(IExportable objSpec, int objType) throws Exception  {
		// Fixes the kind name to "FullClientTemplate" for every init through this class.
		return this.init(objSpec, objType, "FullClientTemplate");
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
		// The spec must be an FCAbstractObject, or the cast throws ClassCastException.
		docWrapper.updateMetadata((FCAbstractObject) exportable);
		
		return true;
	}

}
