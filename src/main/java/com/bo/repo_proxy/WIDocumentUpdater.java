package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * This class is used to update a Webi document in the CMS.
 */
public class WIDocumentUpdater extends ObjectExport {
	private InternalSessionInfo _sessionInfo = null;
    /////////////////////////////////////////////////////////////////////////// 
    //
    //   PUBLIC METHODS
    //
    /////////////////////////////////////////////////////////////////////////// 
    /**
    * Constructor
    */
    public WIDocumentUpdater( InternalSessionInfo info, IInfoStore iStore ) {
        // No plugin manager is passed, because creation always throws. The true flag means only
        // existing documents are updated.
        super( iStore, null, RepoProxyConstants.progId(2), true );
        _sessionInfo = info; 
    }

    /////////////////////////////////////////////////////////////////////////// 
    //
    //   PROTECTED METHODS
    //
    /////////////////////////////////////////////////////////////////////////// 
    /**
    * Creation is not supported by this class; always throws.
    *
    */
    @Override
    protected boolean createNewObject () throws Exception {
        throw new Exception("(WIDocumentUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new FCDocument");
    } // createNewObject

    /**
    * Updates the IInfoObject's metadata.
    */
    @Override
    protected boolean updateMetadata (IExportable exportable) throws Exception {
        WIDocumentSpec docSpec = (WIDocumentSpec)exportable;
        WIDocumentPluginWrapper docWrapper = new WIDocumentPluginWrapper( _sessionInfo, obj(), infoStore() );
        // Only what the wrapper applies is changed. Unlike the export path, the title and parent
        // are not set again afterwards.
        docWrapper.updateMetadata( docSpec );
        // Always true. A failure shows up only as an exception.
        return true;
    } // updateMetadata

} // WIDocumentUpdater
