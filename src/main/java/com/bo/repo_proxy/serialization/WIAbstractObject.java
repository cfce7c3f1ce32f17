package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Shared base for the document types. The subclass sets the extension and the type code once, and
 * no setter changes them later.
 */
public abstract class WIAbstractObject implements Document {

	/**
	 * All collections start empty here, so the add methods never hit null. parentIdCollection is
	 * declared null, but that initializer runs before this body, which then replaces it.
	 */
	public WIAbstractObject (String ext, int wiObjType) {
		this._ext = ext;
		this._wiObjType = wiObjType;
		
		parentIdCollection = new Vector();
		
		dpInfos = new Vector();
		prompts	= new Vector();
		
		effectivePrompts		= new Vector();
		effectiveDataProviders	= new Vector();
		docProperties			= new Vector();
		docLocales				= new Vector();
		relationList			= new Vector();
		
	}
	
	/** Retourne l'id de l'objet.
	 @return l'id de l'objet.
	 */
	public int getId() {
		return docId;
	}
	
	
	/** Retourne l'id du dossier parent de l'objet.
	 @return l'id du dossier parent de l'objet.
	 */
	public int getParentId() {
		return this.parentId;
	}
	
	
	/** Retourne le nom de l'objet.
	 @return le nom de l'objet.
	 */
	public String getName()  {
		return name;
	}
	
	
	/** Retourne l'extension du document (ex: WEBI, WIDS, ...).
	 @return l'extension du document (ex: WEBI, WIDS, ...).
	 */
	public String getExt() {
		return _ext;
	}
	
	
	/** Retourne le type de l'objet Webi.
	 @return le type de l'objet Webi.
	 */
	public int type()  {
		return _wiObjType;
	}
	
	
	/** Retourne le CUID de l'objet.
	 @return le CUID de l'objet.
	 */
	public String getCuid() {
		return cuid;
	}
	
	
	/** Retourne la description de l'objet Webi.
	 @return la description de l'objet Webi.
	 */
	public String getDescription() {
		return this.description;
	}
	
	
	/** Retourne le nom du propriétaire de l'objet Webi.
	 @return le nom du propriétaire de l'objet Webi.
	 */
	public String getOwnerName() {
		return this.ownerName;
	}
	
	
	/** Retourne la taille de l'objet.
	 @return la taille de l'objet.
	 */
	public int size() {
		return this.size;
	}
	
	
	/** Retourne la date de dernière modification de l'objet Webi.
	 @return la date de dernière modification de l'objet Webi.
	 */
	public int getLastUpdateDate() {
		return this.lastUpdateDate;
	}
	
	
	/** Retourne le nom loclisé de l'objet.
	 @return le nom localisé de l'objet.
	 */
	public String getLocalizedName() {
		return localizedName;
	}
	
	
	/** Retourne les ids du ou des dossiers parents de l'objet.
	 @return les ids du ou des dossiers parents de l'objet.
	 */
	public int[] parentIds() {
		
		// The public parentIds array is rebuilt on every call, replacing anything assigned to it
		// directly. For example, addParentId(5) then addParentId(9) gives [5, 9], in insertion
		// order. Each element must be a non-null Integer, or the cast or unboxing throws.
		parentIds = new int[ parentIdCollection.size() ];
		int index = 0;
		Iterator iter = this.parentIdCollection.iterator();
		while ( iter.hasNext() ) {
			parentIds[index++] = ((Integer)iter.next()).intValue();
		}
		
		
		return parentIds;
	}
	
	
	/** Ajoute un parent à la liste.
	 */
	public void addParentId( int parentId ) {
		parentIdCollection.add( new Integer(parentId) );
	}
	
	/**
	 * The value is stored as given. A null stored here makes parentIds() throw.
	 */
	public void addParentId( Integer parentId ) {
		parentIdCollection.add( parentId );
	}
	
	public void addDataProvider( DataProvider dp ) {
		dpInfos.add( dp );
	}
	
	public void addPrompt( Prompt prompt ) {
		prompts.add( prompt );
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
	
	/**
	 * Has no initializer and so starts at 0, while docId starts at -1. It is also separate from
	 * the parent ids collected through addParentId.
	 */
	public int parentId;
	
	public int[] corpCategIds = new int[0];
	public int[] favCategIds = new int[0];
	
	public int[] parentIds = new int[0];
	
	public int size = 0;
	
	public int docId = -1;
	public String path = "";
	public String name = "";	// Nom Webi RPTNAME
	public String cuid = "";
	public String ownerName = "";		// Nom du propriétaire
	public int ownerId = -1;		// Id du propriétaire
	public String comments = "";
	public String subject = "";
	public String description = "";
	public String keywords = "";
	/**
	 * In this class an unset date is 0. Universe and XlsDocument use -1.
	 */
	public int lastAccessDate = 0;
	public int lastUpdateDate = 0;
	public int creationDate = 0;
	public int lastPrintDate = 0;
	public boolean isInstance = false;
	public boolean isSchedulable = false;
	public boolean refreshOnOpen = false;
	public boolean hasVbaInside;
	public Collection dpInfos;
	public int revision = 0;
	
	public Collection prompts;
	
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public int repoObjectType = 0;
	private String _ext = "";
	private int _wiObjType = -1;
	public boolean isPreCacheHtml = false;
	public boolean isPreCacheXls = false;
	public boolean isPreCachePdf = false;
	
	public boolean isPromptUserViewing = false;
	
	
	/**
	 * Protected, so subclasses can fill it directly. parentIds() reads it.
	 */
	protected Collection parentIdCollection = null;
	
	
	public int legacyId = -1;
	public String legacyCuid = "";
	public String author = "";
	public String locale = "";
	public int autosaveOriginalDocID = 0;
	public int nbQaawsConnection = 0;
	
	public boolean hasPrompts = false;
	
	public Collection unvCuids = new Vector();
	
	public boolean hasInstance = false;
	
	public int instanceCount = 0;
	
	public int unvIds[] = new int[0];
	public int connIds[]= new int[0];
	
	public Collection docProperties;
	public Collection effectivePrompts;
	public Collection effectiveDataProviders;
	public Collection docLocales;
	public Collection relationList;
	public boolean isMarkedAsRead = false;
	
	public String localizedName = "";
	public String localizedDescription = "";
	public boolean isLocalized = false;
	
	public String parentCuid = "";
	public String templateCuid = "";
	public boolean isPublicationJob = false;
}
