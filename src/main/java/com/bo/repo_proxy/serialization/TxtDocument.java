/*
 * Holds the repository metadata of one text document in public fields. getExt always answers
 * "txt", and type returns a fixed code. Compared with PdfDocument it adds a kind, schedulable and
 * has-children flags, an access level, and a marshalling version that the rights object is built
 * from.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class TxtDocument
	implements Document
{
	@Override
	public int type(){return 2097152;}
	
	public int getId(){ return this.docId;}
	public int getParentId(){ return this.parentId;}
	public String getName(){ return this.name;}
	public String getExt(){ return "txt";}
	public String getCuid(){ return this.cuid;}
	public String getKind(){ return this.kind;}
	public String getDescription(){return this.description;}
	public String getOwnerName(){ return this.owner;}
	public int size(){return this.size;}
	public int getLastUpdateDate(){ return this.lastUpdateDate;}
	/**
	 * Returns boxed Booleans, and the public fields can be set to null, so unboxing the result can
	 * throw NullPointerException.
	 */
	public Boolean hasChildren(){ return this.hasChildren;}
	public Boolean isSchedulable(){ return this.isSchedulable;}
	
	/*------------------------------------------------------------------------------------------------------------------
	 Serialization version
	 ------------------------------------------------------------------------------------------------------------------*/
	public void marshallingVersion(int version){_marshallingVersion = version;}
	public int marshallingVersion(){return _marshallingVersion;}
	/**
	 * This is declared before docRights, and field initializers run in textual order, so the
	 * rights object is built with this default version. Calling marshallingVersion(int) later does
	 * not rebuild docRights.
	 */
	private int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
	
	public int docId = -1;
	public int parentId = -1;
	public int[] parentIds = new int[0];
	public String name = "";
	public String cuid = "";
	public String path = "";
	public int repoObjectType = 0;
	public boolean isInstance = false;
	/**
	 * Created once per instance at construction time.
	 */
	public ObjectRights docRights =IResourceFactory.instance().createObjectRights(marshallingVersion());
	public String owner = "";
	public int ownerId = -1;
	public String description = "";
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	public String kind = "";
	public int size = 0;
	/**
	 * Autoboxed to Boolean.FALSE, which is never null unless a caller assigns null.
	 */
	public Boolean isSchedulable = false;
	public Boolean hasChildren = false;
	public String localizedName = "";
	public String localizedDescription = "";
	public boolean isLocalized = false;
	/**
	 * A value of -1 means no access level has been set.
	 */
	public int accessLevel = -1;
	public String parentCuid = "";
	public String templateCuid = "";
	public boolean isPublicationJob = false;
	
	public String getLocalizedName(){ return this.localizedName;}
	public void setLocalizedName(String localizedName){this.localizedName = localizedName;}
	
	public String getParentCuid(){ return this.parentCuid;}
	public String getTemplateCuid(){ return this.templateCuid;}
	public boolean isPublicationJob(){ return this.isPublicationJob;}
	
	public TxtDocument(){}
	/**
	 * Only the name is taken from the argument, and every other field keeps its default.
	 */
	public TxtDocument(String theDocName){name = theDocName;}
}
