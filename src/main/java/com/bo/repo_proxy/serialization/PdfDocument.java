/*
 * Holds the repository metadata of one PDF document in public fields and exposes part of it
 * through getters. The getters read those fields directly, apart from getExt, which always answers
 * "pdf", and type, which returns a fixed code. Callers fill the fields after construction, and
 * until then they keep their defaults.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class PdfDocument
     implements Document
{
	/**
	 * Returns a constant no matter which fields are set, so every instance reports the same
	 * document type code.
	 */
	@Override
	public int type(){return 32;}
	
	public int getId(){ return this.docId;}
	public int getParentId(){ return this.parentId;}
	public String getName(){ return this.name;}
	public String getExt(){ return "pdf";}
	public String getCuid(){ return this.cuid;}
	public String getDescription(){return this.description;}
	public String getOwnerName(){ return this.owner;}
	public int size(){return this.size;}
	public int getLastUpdateDate(){ return this.lastUpdateDate;}
	public String getLocalizedName(){ return this.localizedName;}
	public String getParentCuid(){ return this.parentCuid;}
	public String getTemplateCuid(){ return this.templateCuid;}
	public boolean isPublicationJob(){ return this.isPublicationJob;}
	
	/**
	 * An id of -1 marks a document that has no id yet. The same holds for parentId, ownerId and
	 * the two dates.
	 */
	public int docId = -1;
	public int parentId = -1;
	public int[] parentIds = new int[0];
	public String name = "";
	public String cuid = "";
	public String path = "";
	public int repoObjectType = 0;
	public boolean isInstance = false;
	/**
	 * Each instance gets its own rights object, built once at construction for the current
	 * marshalling version.
	 */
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
	public String parentCuid = "";
	public String templateCuid = "";
	public boolean isPublicationJob = false;
}
