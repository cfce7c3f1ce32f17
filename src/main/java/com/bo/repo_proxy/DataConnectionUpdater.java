/*
 * Applies selected changes to an existing data connection object, choosing which properties to
 * write from the bits of the spec's update action mask. Creation is refused by throwing, so only
 * objects that already exist can be changed. The constructor passes no plugin manager, which is
 * enough because createNewObject never asks for one, and passes true for overwrite.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

@Deprecated
public class DataConnectionUpdater extends ObjectExport {

	public DataConnectionUpdater(IInfoStore iStore) {
		super(iStore, null, RepoProxyConstants.progId(2048), true);
	}
	
	/**
	 * updaters never create objects
	 */
	@Override
	protected boolean createNewObject() throws Exception {
		// Throwing rather than returning false makes any attempt to create a connection through
		// this class end the operation with this message.
		throw new Exception("(DataConnectionUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new DataConnection");
	}
	
	/**
	 * all fields in DataConnectionAttributes have to be set !
	 */
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		
		DataConnectionSpec connSpec = (DataConnectionSpec) exportable;
		IProperties properties;
		properties = obj().properties();
	  // The bits are tested independently: 1 renames, 2 sets the description, 8 sets the parent
	  // CUID and 4 rewrites the connection attributes. For example, a mask of 5 (1|4) renames and
	  // rewrites the attributes but leaves the description and parent untouched, and a mask of 0
	  // writes nothing.
	  int actionMask = connSpec.updateAction;
	  
	   if ((actionMask & 1) != 0) {
	       Query.putProperty(properties, "SI_NAME", connSpec.newName);
	   }
	   if ((actionMask & 2) != 0) {
	       Query.putProperty(properties, "SI_DESCRIPTION", connSpec.description);
	   }
	   if ((actionMask & 8) != 0) {
       // With bit 8 set but a null or empty parentCuid, nothing is written and the parent stays as
       // it was.
       if (connSpec.parentCuid != null && !connSpec.parentCuid.equals("")) {
         Query.putProperty(properties, "SI_PARENT_CUID", connSpec.parentCuid);
       }
	   }
     if ((actionMask & 4) != 0) {
		
		// All five fields are copied before serializing, as the method's doc comment requires, so
		// a caller setting bit 4 must fill every one of them in the spec.
		DataConnectionAttributes attrs = new DataConnectionAttributes();
		attrs.connect = connSpec.connect;
		attrs.param = connSpec.param;
		attrs.rdbmsName = connSpec.rdbmsName;
		attrs.networkLayer = connSpec.networkLayer;
		attrs.useSso = connSpec.useSso;
		String serializedAttrs = attrs.toString();
		
		IProperty propBag;
		propBag = Query.addPropertyBag(properties, "SI_METADATA_PROPERTIES");
		IProperties propBagProperties = (IProperties) propBag.getValue();
		Query.putProperty(propBagProperties, "SI_METADATA_BVCONN_USERNAME", "");
		Query.putProperty(propBagProperties, "SI_METADATA_BVCONN_ATTRIBUTES", serializedAttrs);
		Query.putProperty(propBagProperties, "SI_METADATA_BVCONN_KIND", 7);
     }
		return true;
	}
}
