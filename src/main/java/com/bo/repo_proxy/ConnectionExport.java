/*
 * Exports a connection to the repository as one of three connection kinds, chosen by the prog id
 * derived from the connection type given to the constructor. createNewObject builds a fresh info
 * object from that kind's plugin, and updateMetadata fills the object returned by obj() from the
 * exportable spec. Only data connections get properties written here. CCIS connections only have
 * their parent id resolved, and an unknown kind makes updateMetadata return false.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.DataConnection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

public class ConnectionExport extends ObjectExport
{

  
  public ConnectionExport(IInfoStore iStore, IPluginMgr plgmgr, int cnxType, 
                          boolean overwrite)
  {
    // The connection type is translated into a prog id by RepoProxyConstants; overwrite is passed
    // unchanged to the base.
    super(iStore, plgmgr, RepoProxyConstants.progId(cnxType), overwrite);
  }
  
  @Override
  protected boolean createNewObject() throws Exception
  {
    IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
    // The new object is added to a fresh collection from the info store, and both the collection
    // and the object are kept in the inherited fields.
    _iObjs = infoStore().newInfoObjectCollection();
    _iObj = _iObjs.add(pluginInfo);
    return true;
  }

  @Override
  protected boolean updateMetadata(IExportable exportable) throws Exception
  {
    if (progId() == "CrystalEnterprise.MetaData.DataConnection")
    {
      DataConnection connSpec = (DataConnection)exportable;
      // -1 means no parent was given, so the Connections folder is looked up. That lookup throws
      // when not exactly one folder matches.
      if (connSpec.parentId == -1)
        connSpec.parentId = getParentFolderId();
      obj().setParentID(connSpec.parentId);
      IProperties props = obj().properties();
      // Name, owner, owner id, author and description are copied straight from the spec; the
      // parent CUID is written only when it is non-empty.
      Query.putProperty(props, "SI_NAME", connSpec.name);
      Query.putProperty(props, "SI_OWNER", connSpec.ownerName);
      Query.putProperty(props, "SI_OWNERID", connSpec.ownerId); 
      Query.putProperty(props, "SI_METADATA_AUTHOR", connSpec.author);
      Query.putProperty(props, "SI_DESCRIPTION", connSpec.description);
      if ((connSpec.parentCuid!=null)&&(!connSpec.parentCuid.equals("")))
      {
        Query.putProperty(props, "SI_PARENT_CUID", connSpec.parentCuid);
      }
      // Connection settings are serialized by DataConnectionAttributes.toString into a single
      // string. That string is stored in the SI_METADATA_PROPERTIES property bag, together with an
      // empty user name and a fixed kind value of 7.
      DataConnectionAttributes attrs = new DataConnectionAttributes();
      attrs.connect = connSpec.connect;
      attrs.param = connSpec.param;
      attrs.rdbmsName = connSpec.rdbmsName;
      attrs.networkLayer = connSpec.networkLayer;
      attrs.useSso = connSpec.useSso;
      String serializedAttrs = attrs.toString();
      final String BVCONN_CREDENTIALS = "SI_METADATA_PROPERTIES";
      IProperty attrBag = Query.addPropertyBag(props, BVCONN_CREDENTIALS);
      IProperties attrProps = (IProperties)attrBag.getValue();
      Query.putProperty(attrProps, "SI_METADATA_BVCONN_USERNAME", "");
      Query.putProperty(attrProps, "SI_METADATA_BVCONN_ATTRIBUTES", serializedAttrs);
      Query.putProperty(attrProps, "SI_METADATA_BVCONN_KIND", 7);
    }
    else if (progId() == "CrystalEnterprise.CCIS.DataConnection")
    {
      CCIS connSpec = (CCIS)exportable;
      // For this kind only the spec's parent id is resolved; no object properties are written
      // here.
      if (connSpec.getParentId() == -1)
        connSpec.setParentId(getParentFolderId());
    }
    else if (progId() == "CrystalEnterprise.CommonConnection")
    {
      // Nothing to update for this kind
    }
    else
      return false;
    return true;
  }
  
  /**
   * Returns the ID of the object named Connections under parent folder 95. Throws when not
   * exactly one matches.
   */
  protected int getParentFolderId() throws Exception
  {
    // Builds the filter SI_PARENT_FOLDER='95' AND SI_NAME='Connections'. A null result from the
    // query is returned as -1.
    StringBuffer whereClause = new StringBuffer();
    // Search in "Connections" folder only
    whereClause.append("SI_PARENT_FOLDER='");
    whereClause.append(Integer.toString(95));
    whereClause.append("' AND SI_NAME='");
    whereClause.append("Connections");
    whereClause.append("'");
    Query query = new Query(infoStore());
    IInfoObject iObj = query.getObjectWithWhereClause(whereClause.toString(), 
                                                      2);
    if (iObj==null)
      return -1;
    else
      return iObj.getID();
  }

}
