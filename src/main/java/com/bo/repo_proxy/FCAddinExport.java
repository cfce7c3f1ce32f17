/*
 * Creates or fills a full-client add-in object. createNewObject adds a new info object for the
 * add-in prog ID to a fresh collection held in _iObjs and _iObj. updateMetadata then hands obj()
 * and the stored session info to FCDocumentPluginWrapper, which writes the spec's metadata.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class FCAddinExport extends ObjectExport {
	
	private InternalSessionInfo _sessionInfo = null;
	
	public FCAddinExport(InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite) {
		super(iStore, plgmgr, RepoProxyConstants.progId(4), overwrite);
		_sessionInfo = info;
	}

	/**
	 * Forwards the spec and type with the kind name "FullClientAddin". The wrapper later takes its
	 * session from the constructor's info, not from this argument.
	 */
	public boolean init(InternalSessionInfo info, IExportable objSpec, int objType) throws Exception  {
		return this.init(objSpec, objType, "FullClientAddin");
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
		// The spec must be an FCAbstractObject, or this cast throws ClassCastException.
		docWrapper.updateMetadata((FCAbstractObject) exportable);
		
		return true;
	}

}
