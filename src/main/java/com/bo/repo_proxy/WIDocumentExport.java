package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.WIDocument;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * This class is used to export documents to the CMS.
 */
public class WIDocumentExport extends ObjectExport {
	private InternalSessionInfo _sessionInfo = null;
    /////////////////////////////////////////////////////////////////////////// 
    //
    //   PUBLIC METHODS
    //
    /////////////////////////////////////////////////////////////////////////// 
    /**
    * Constructor
    */
    public WIDocumentExport( InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite ) {
        super( iStore, plgmgr, RepoProxyConstants.progId(2), overwrite );
        _sessionInfo = info;
    }

    /////////////////////////////////////////////////////////////////////////// 
    //
    //   PROTECTED METHODS
    //
    /////////////////////////////////////////////////////////////////////////// 
    /**
    * Creates the necessary InfoStore object to export a WIDocument
    *
    */
    @Override
    protected boolean createNewObject () throws Exception {
        // This relies on the plugin manager given at construction. It builds a new collection
        // holding one new object of this plugin type.
        IPluginInfo pluginInfo = pluginMgr().getPluginInfo( progId() );

        _iObjs = infoStore().newInfoObjectCollection();
        _iObj = _iObjs.add( pluginInfo );

        return true;
    } // createNewObject

    /**
    * Updates the IInfoObject's metadata.
    */
    @Override
    protected boolean updateMetadata (IExportable exportable) throws Exception {
        WIDocument docSpec = (WIDocument)exportable;
        // The wrapper gets the session info that was given to the constructor.
        WIDocumentPluginWrapper docWrapper = new WIDocumentPluginWrapper( _sessionInfo, obj(), infoStore() );
        docWrapper.updateMetadata( docSpec );
        
        // make sure the properties below have been set.
        docWrapper.get().setTitle( docSpec.name );
        docWrapper.get().setParentID( docSpec.parentId );

        // Always true here. A failure shows up only as an exception.
        return true;
    } // updateMetadata
} // WIDocumentExport
