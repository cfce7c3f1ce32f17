/*
 * Exports a Crystal report as a new repository object built from the plugin for the report prog
 * id, then sets the object's title and parent folder from the CrystalReport spec.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CrystalReport;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class CrystalReportExport extends ObjectExport
{
  //
  //--- Attributes
  //
  private InternalSessionInfo     _sessionInfo = null;

  //
  //--- Constructor
  //
  public CrystalReportExport( InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite )
  {
    // The report kind is fixed here, so unlike ConnectionExport the constructor takes no type.
    super( iStore, plgmgr, RepoProxyConstants.progId(4194304), overwrite );
    _sessionInfo = info;
  }
  
  //
  //--- Overrides
  //
  @Override
  protected boolean createNewObject() throws Exception
  {
    // Create a new object from the plugin
    IPluginInfo pluginInfo = pluginMgr().getPluginInfo( progId() );

    _iObjs = infoStore().newInfoObjectCollection();
    _iObj = _iObjs.add( pluginInfo );

    return true;
  }
  
  @Override
  protected boolean updateMetadata( IExportable exportable ) throws Exception
  {
    // Downcasting to the appropriate specialized class
    CrystalReport docSpec = ( CrystalReport )exportable;
    
    // Updating the object meta-data
    obj().setTitle( docSpec.getName() );
    // The parent id is used exactly as given; there is no -1 folder lookup like the one in
    // ConnectionExport.
    obj().setParentID( docSpec.getParentId() );

    return true;
  }

}
