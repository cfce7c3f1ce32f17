/*
 * Implements Document for a spreadsheet entry, using public fields that are read back through
 * getters. The type code and the extension are constants and ignore every field. docRights is
 * built by the IResourceFactory singleton for the current marshalling version when the object is
 * created.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class XlsDocument implements Document {
	
	public XlsDocument() {
	}
	
	public int type()
	{
		// Returns 16 no matter what repoObjectType holds, so changing that field does not change
		// what type() reports.
		return 16;
	}
	
	
	public int getId() {
		return docId;
	}
	
	
	public int getParentId() {
		return parentId;
	}
	
	
	public String getName()  {
		return name;
	}
	
	
	public String getExt() {
		// Always returns "xls"; this class has no extension field to set.
		return "xls";
	}
	
	
	public String getCuid() {
		return cuid;
	}
	
	
	public String getDescription() {
		return description;
	}
	
	
	public String getOwnerName() {
		// Reads the field named owner, not ownerName as WIAbstractObject uses.
		return owner;
	}
	
	
	public int size() {
		return size;
	}
	
	
	public int getLastUpdateDate() {
		return lastUpdateDate;
	}
	
	
	public String getLocalizedName() {
		return localizedName;
	}
	
	
	public String getParentCuid() {
		return parentCuid;
	}
	
	
	public String getTemplateCuid() {
		return templateCuid;
	}
	
	public boolean isPublicationJob() {
		return isPublicationJob;
	}
	
	
	public int docId = -1;
	public int parentId = -1;
	public int[] parentIds = new int[0];
	public String name = "";
	public String path = "";
	public String cuid = "";
	public int repoObjectType = 0;
	public boolean isInstance = false;
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public String owner = "";
	public int ownerId = -1;
	public String description = "";
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	public int size = 0;
	public String localizedName = "";
	public String localizedDescription = "";
	public boolean isLocalized = false;
	public int accessLevel = -1;
	public String parentCuid = "";
	public String templateCuid = "";
	public boolean isPublicationJob = false;
}
