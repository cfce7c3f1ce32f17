package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.WIAbstractObject;
import com.bo.repo_proxy.serialization.WIAbstractObjectSpec;
import com.bo.repo_proxy.serialization.WIDocument;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * Writes the metadata of a Webi document onto its info object.
 */
public class WIDocumentPluginWrapper
{
	private IInfoObject _iObj = null;

	/**
	 * The session and the info store are not needed to write the metadata.
	 */
	public WIDocumentPluginWrapper(InternalSessionInfo info, IInfoObject iObj, IInfoStore infoStore) {
		_iObj = iObj;
	}

	/**
	 * @return the wrapped info object
	 */
	public IInfoObject get() {
		return _iObj;
	}

	/**
	 * Export: title, description and parent folder of the document.
	 */
	public void updateMetadata(WIDocument doc) throws Exception {
		writeMetadata(doc);
	}

	/**
	 * Update of an existing document from its spec. Only what the spec sets is written: a
	 * non-empty name or description, a parent id above 0.
	 */
	public void updateMetadata(WIAbstractObjectSpec spec) throws Exception {
		if (spec.name != null && !spec.name.equals(""))
			_iObj.setTitle(spec.name);
		if (spec.description != null && !spec.description.equals(""))
			_iObj.setDescription(spec.description);
		if (spec.parentId > 0)
			_iObj.setParentID(spec.parentId);
	}

	private void writeMetadata(WIAbstractObject doc) throws Exception {
		_iObj.setTitle(doc.name);
		_iObj.setDescription(doc.description);
		_iObj.setParentID(doc.parentId);
	}
}
