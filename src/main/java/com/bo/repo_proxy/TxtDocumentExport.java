/*
 * Exports a TxtDocument through ObjectExport: a new object is made from the plugin for this type's
 * prog id, and its title and parent id are copied from the TxtDocument.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.TxtDocument;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class TxtDocumentExport extends ObjectExport
{
    private InternalSessionInfo _sessionInfo = null;
    
    /**
     * Passes the base class a prog id looked up by RepoProxyConstants.progId from a fixed numeric
     * type code.
     */
    public TxtDocumentExport(InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite) {
        super(iStore, plgmgr, RepoProxyConstants.progId(2097152), overwrite);
        _sessionInfo = info;
    }

    /**
     * Creates a fresh collection holding one new object from this type's plugin, stores both in
     * the inherited _iObjs and _iObj, and always returns true.
     */
    @Override
     protected boolean createNewObject() throws Exception {
    	IPluginInfo pluginInfo = pluginMgr().getPluginInfo( progId() );
		_iObjs = infoStore().newInfoObjectCollection();
		_iObj = _iObjs.add( pluginInfo );
        return true;
    }

	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		// The cast requires the exportable to be a TxtDocument.
		TxtDocument docSpec = (TxtDocument)exportable;
		obj().setTitle(docSpec.name);
		obj().setParentID(docSpec.parentId);
        return true;
	}
}
