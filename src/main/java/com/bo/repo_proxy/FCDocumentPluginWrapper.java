package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

/**
 * Writes the metadata of a full-client document, add-in or template onto its info object.
 */
public class FCDocumentPluginWrapper
{
	private InternalSessionInfo _sessionInfo = null;
	private IInfoObject _iObj = null;

	public FCDocumentPluginWrapper(InternalSessionInfo info, IInfoObject iObj) {
		_sessionInfo = info;
		_iObj = iObj;
	}

	/**
	 * Regular export: title, description and parent folder of the document.
	 */
	public void updateMetadata(FCAbstractObject doc) throws Exception {
		writeMetadata(doc, doc.parentId);
	}

	/**
	 * Export to the inbox: as updateMetadata, but the object is placed in the session user's inbox
	 * when the user has one.
	 */
	public void updateMetadataInbox(FCAbstractObject doc) throws Exception {
		int parentId = doc.parentId;

		Query query = new Query(_sessionInfo.getInfoStore());
		IInfoObjects iObjs = query.execute("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_KIND = 'Inbox' AND SI_OWNERID = "
			+ _sessionInfo.getUserId());
		if (iObjs != null && iObjs.size() > 0)
			parentId = ((IInfoObject) iObjs.get(0)).getID();

		writeMetadata(doc, parentId);
	}

	/**
	 * Update of an existing document from its spec. Only what the spec sets is written: a
	 * non-empty name or description, a parent id above 0.
	 */
	public void updateMetadata(FCAbstractObjectSpec spec) throws Exception {
		if (spec.name != null && !spec.name.equals(""))
			_iObj.setTitle(spec.name);
		if (spec.description != null && !spec.description.equals(""))
			_iObj.setDescription(spec.description);
		if (spec.parentId > 0)
			_iObj.setParentID(spec.parentId);
	}

	private void writeMetadata(FCAbstractObject doc, int parentId) throws Exception {
		_iObj.setTitle(doc.name);
		_iObj.setDescription(doc.description);
		_iObj.setParentID(parentId);
	}
}
