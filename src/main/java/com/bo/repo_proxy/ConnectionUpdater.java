/*
 * Updates an existing data connection in the repository, writing only the parts selected by the
 * spec's update mask. Object creation is refused, so only objects that already exist can be
 * changed; the base gets no plugin manager and overwrite set to true. For the two other connection
 * kinds updateMetadata changes nothing but still returns true; unknown kinds return false.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

public class ConnectionUpdater extends ObjectExport
{

  public ConnectionUpdater(IInfoStore iStore, int cnxType)
  {
    super(iStore, null, RepoProxyConstants.progId(cnxType), true);
  }
  
  @Override
  protected boolean createNewObject() throws Exception
  {
    throw new Exception("(ConnectionUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new Connection");
  }

  @Override
  protected boolean updateMetadata(IExportable exportable) throws Exception
  {
    if (progId() == "CrystalEnterprise.MetaData.DataConnection")
    {
      DataConnectionSpec connSpec = (DataConnectionSpec)exportable;
      IProperties props = obj().properties();
      // Bits: 1 = name, 2 = description, 4 = properties, 8 = parent folder CUID
      int actionMask = connSpec.updateAction;
      // Example: an updateAction of 5 (1 + 4) renames the connection and rewrites its attributes,
      // while the description and parent CUID are left out.
      if ((actionMask & 1)!=0)
        Query.putProperty(props, "SI_NAME", connSpec.newName);
      if ((actionMask & 2)!=0)
        Query.putProperty(props, "SI_DESCRIPTION", connSpec.description);
      if ((actionMask & 8)!=0)
      {
        // Even with bit 8 set, a null or empty parent CUID means nothing is written.
        if ((connSpec.parentCuid!=null)&&(!connSpec.parentCuid.equals("")))
          Query.putProperty(props, "SI_PARENT_CUID", connSpec.parentCuid);
      }
      // Update the DataConnection properties
      if ((actionMask & 4)!=0)
      {
        // Uses the same serialization and property bag layout as ConnectionExport, so settings
        // updated here are stored the same way as settings written at export.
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
    }
    else if ((progId() == "CrystalEnterprise.CCIS.DataConnection")||
        (progId() == "CrystalEnterprise.CommonConnection"))
    {
      // Not supported
    }
    else
      return false;
    return true;
  }

}
