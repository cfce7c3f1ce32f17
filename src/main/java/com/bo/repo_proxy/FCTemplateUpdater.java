/*
 * Updates an existing full-client template object, and only an existing one, since createNewObject
 * throws. Metadata from an FCAbstractObjectSpec is written through FCDocumentPluginWrapper with
 * the constructor's session info.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class FCTemplateUpdater extends ObjectExport {
	
	private InternalSessionInfo _sessionInfo = null;
	
	public FCTemplateUpdater(InternalSessionInfo info, IInfoStore iStore) {
		// A null plugin manager is enough because nothing is created, and overwrite is always
		// true.
		super(iStore, null, RepoProxyConstants.progId(8), true);
		_sessionInfo = info;
	}

	@Override
	public boolean init(IExportable objSpec, int objType) throws Exception  {
		return this.init(objSpec, objType, "FullClientTemplate");
	}
	
	/**
	 * updaters never create objects
	 */
	@Override
	protected boolean createNewObject() throws Exception {
		// The message names FCDocument, although this class handles templates.
		throw new Exception("(FCTemplateUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new FCDocument");
	}
	
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		
		FCDocumentPluginWrapper docWrapper = new FCDocumentPluginWrapper(_sessionInfo, obj());
		docWrapper.updateMetadata((FCAbstractObjectSpec) exportable);
		
		return true;
	}

}
