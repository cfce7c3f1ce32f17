/*
 * Describes one repository document as public fields read through the Document getters, which
 * return those fields unchanged, so direct field writes show up in the getters. type() always
 * reports 256, and the constructor sets only the name; everything else starts at -1, false, zero
 * or empty.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class AgnosticDocument implements Document
{
	public int type() {return 256;}

	/**
	 * Field initializers run before this body, so the name assigned here is not overwritten by the
	 * empty default.
	 */
	public AgnosticDocument(String theDocName) {super();name = theDocName;}

	public int getId() {return docId;}
	public int getParentId() {return parentId;}
	public String getName() {return name;}
	public String getExt() {return ext;}
	public String getCuid() {return cuid;}
	public String getKind() {return kind;}
	public String getDescription()  {return description;}
	public String getOwnerName() {return owner;}
	public int size() {return size;}
	public int getLastUpdateDate() {return lastUpdateDate;}
	public Boolean hasChildren()  {return hasChildren;}
	public Boolean isSchedulable() {return isSchedulable;}

	// Marshalling control
	private int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
	@Override
	public void marshallingVersion(int marshallingVersion){_marshallingVersion = marshallingVersion;}
	@Override
	public int marshallingVersion(){return _marshallingVersion;}

	public int docId = -1;
	public int parentId = -1;
	public int[] parentIds = new int[0];
	public String name = "";
	public String cuid = "";
	public String path = "";
	public int repoObjectType = 0;
	public boolean isInstance = false;

	/**
	 * Built from the marshalling version already set, since _marshallingVersion is declared and
	 * initialized earlier; a later marshallingVersion(int) call does not rebuild it.
	 */
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights(this.marshallingVersion());
	public String owner = "";
	public int ownerId = -1;
	public String description = "";
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	public String kind = "";
	public int size = 0;
	public String ext = "";
	public Boolean isSchedulable = false;
	/**
	 * Boxed Boolean, so assigning null directly makes hasChildren() return null.
	 */
	public Boolean hasChildren = false;

	public String localizedName = "";
	public String localizedDescription = "";
	public boolean isLocalized = false;
	public String parentCuid = "";
	public String templateCuid = "";

	public boolean isPublicationJob = false;
	
	public String getLocalizedName() { return localizedName; }

	public void setLocalizedName(String localizedName) { this.localizedName = localizedName; }
	
	public String getParentCuid() { return parentCuid; }

	public String getTemplateCuid() {return this.templateCuid;};
}
