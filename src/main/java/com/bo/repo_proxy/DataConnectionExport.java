package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataConnection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

/**
 * Data connection export. New objects go under the folder named "Connections" unless the spec
 * names a parent.
 */
@Deprecated
public class DataConnectionExport extends ObjectExport {

	public DataConnectionExport(IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite) {
		super(iStore, plgmgr, RepoProxyConstants.progId(2048), overwrite);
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
	 * all fields in DataConnectionAttributes have to be set !
	 */
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		
		DataConnection connSpec = (DataConnection) exportable;
		// A parentId of -1 means no parent was given, so the "Connections" folder is looked up.
		// That lookup throws when not exactly one folder matches.
		if (connSpec.parentId == -1) {
		  connSpec.parentId = getParentFolderId(); // we export in a specific folder: Connections
		}
		obj().setParentID(connSpec.parentId);
		IProperties properties;
		properties = obj().properties();

		Query.putProperty(properties, "SI_NAME", connSpec.name); 
		Query.putProperty(properties, "SI_OWNER", connSpec.ownerName);
		Query.putProperty(properties, "SI_OWNERID", connSpec.ownerId);

		Query.putProperty(properties, "SI_METADATA_AUTHOR", connSpec.author);
		Query.putProperty(properties, "SI_DESCRIPTION", connSpec.description);
		// SI_PARENT_CUID is written only for a non-null, non-empty CUID. Otherwise the property is
		// left as it is.
		if (connSpec.parentCuid != null && !connSpec.parentCuid.equals("")) {
		  Query.putProperty(properties, "SI_PARENT_CUID", connSpec.parentCuid);
		}
		
		
		// All five connection fields are copied and serialized into one string. A field left unset
		// goes into that string as its default.
		DataConnectionAttributes attrs = new DataConnectionAttributes();
		attrs.connect = connSpec.connect;
		attrs.param = connSpec.param;
		attrs.rdbmsName = connSpec.rdbmsName;
		attrs.networkLayer = connSpec.networkLayer;
		attrs.useSso = connSpec.useSso;
		String serializedAttrs = attrs.toString();
		
		IProperty propBag;
		// The bag always gets an empty username, the serialized attributes and kind 7, the same
		// values DataConnectionUpdater writes.
		propBag = Query.addPropertyBag(properties, "SI_METADATA_PROPERTIES");
		IProperties propBagProperties = (IProperties) propBag.getValue();
		Query.putProperty(propBagProperties, "SI_METADATA_BVCONN_USERNAME", "");
		Query.putProperty(propBagProperties, "SI_METADATA_BVCONN_ATTRIBUTES", serializedAttrs);
		Query.putProperty(propBagProperties, "SI_METADATA_BVCONN_KIND", 7);
		
		return true;
	}
	
	/**
	 * Finds the object named "Connections" whose SI_PARENT_FOLDER is 95. Returns its ID, and
	 * throws when not exactly one matches.
	 */
	protected int getParentFolderId() throws Exception {
	  StringBuffer whereClause = new StringBuffer();
	  whereClause.append("SI_PARENT_FOLDER='");
	  whereClause.append(Integer.toString(95));
	  whereClause.append("' AND SI_NAME='");
	  whereClause.append("Connections");
	  whereClause.append("'");
	  IInfoObject iObj = new Query(infoStore()).getObjectWithWhereClause(whereClause.toString(), 2);
	  if (iObj == null) {
	    return -1;
	  }
    return iObj.getID();
	}
}
