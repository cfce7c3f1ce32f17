/*
 * Provides an ObjectExport with an empty progId whose create and metadata steps both return false,
 * so it neither makes a new object nor changes metadata itself.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class BlobExport extends ObjectExport
{
	public BlobExport(InternalSessionInfo info, IInfoStore iStore,
			IPluginMgr plgmgr, boolean overwrite) {
		super(iStore, plgmgr, "", overwrite);
	}
	
	@Override
	protected boolean createNewObject() throws Exception {
		return false;
	}

	@Override
	protected boolean updateMetadata(IExportable spec) throws Exception {
		return false;
	}
}
