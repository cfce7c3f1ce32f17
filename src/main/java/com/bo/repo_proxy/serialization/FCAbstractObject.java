/*
 * Base class for FCDocument and FCTemplate that carries their metadata as public fields and fixes
 * the extension and type code at construction. type() and getExt() then simply return those two
 * constructor arguments. Parent ids are gathered one at a time through addParentId into an
 * internal Vector and copied into the public parentIds array only when parentIds() is called, so
 * that field reflects the last such call. Data providers and prompts are appended to Vectors
 * created in the constructor.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class FCAbstractObject
 *
 */
public abstract class FCAbstractObject implements Document
{
	//--------------------------------------------------------------
	public int 	docId 			= -1;
	public String cuid 			= "";
	public int 	parentId;
	public int[] 	parentIds;
	public int[] 	corpCategIds;
	public int[] 	favCategIds;
	public int	size		= 0;
	public String	path		= "";
	public String 	name                 = "";
	public String 	ownerName        	= "";
	public int 	ownerId 		= -1;
	public String 	comments 		= "";
	public String 	subject 			= "";
	public String 	description 		= "";
	public String 	keywords 		= "";
	public int	lastAccessDate	= 0;
	public int 	lastUpdateDate 	= 0;
	public int 	creationDate 	= 0;
	public int 	lastPrintDate 	= 0;

	public boolean 	isInstance 		= false;
	public boolean 	isSchedulable 	= false;
	public boolean 	refreshOnOpen	= false;
	public boolean	hasVbaInside		= false;
	/**
	 * Created empty in the constructor; addDataProvider appends to it without checking for
	 * duplicates.
	 */
	public Collection 	dpInfos;
	
	public int		revision		= 0;
	
	public Collection 	prompts;

        public ObjectRights docRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

        //--------------------------------------------------------------
		public int 	repoObjectType 			= 0;
		private String 		_ext 			= "";
		private int 		_fcObjType 		= -1;

        //--------------------------------------------------------------
        public boolean 		isPreCacheHtml = false;
        public boolean 		isPreCacheXls = false;
        public boolean 		isPreCachePdf = false;

        public boolean 		isPromptUserViewing = false;

        //--------------------------------------------------------------
        // schedule status
        public boolean hasPrompts = false;
        public int scheduleStatus = 0;

        //--------------------------------------------------------------
        // child count
        public int childCount = 0;
        
      //--------------------------------------------------------------
       	public int legacyId =-1;
		public String legacyCuid ="";	
		
	public int[] 	unvIds = new int[0];
	
	//--------------------------------------------------------------
	public String author 			= "";
	public String sender 			= "";
	//--------------------------------------------------------------
	public boolean isMarkedAsRead = false;
	//--------------------------------------------------------------
	// parent cuid
    public String parentCuid = "";


	/**
	 * Arrays start empty rather than null and the collections start as empty Vectors, so callers
	 * can iterate or append without null checks.
	 */
	public FCAbstractObject( String extension, int type ) {
		corpCategIds = new int[0];
		favCategIds = new int[0];
		parentIds = new int[0];
		parentIdCollection = new Vector();
		dpInfos = new Vector();
		prompts = new Vector();
		_ext = extension;
		_fcObjType = type;
	}

	public int getId() {
		return docId;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getExt() {
		return _ext;
	}

	public int type() {
		return _fcObjType;
	}

	public String getCuid() {
		return cuid;
	}

	public String getDescription() {
		return description;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public int size() {
		return size;
	}

	public int getLastUpdateDate() {
		return lastUpdateDate;
	}

	public int[] parentIds() {

		// Rebuilds the array on every call from the collected ids in insertion order, keeping
		// duplicates: addParentId(5), addParentId(5), addParentId(9) yields [5, 5, 9] and replaces
		// the public parentIds field.
		parentIds = new int[parentIdCollection.size()];
		int index = 0;
		Iterator iter = parentIdCollection.iterator();
		while ( iter.hasNext() ){
			// The cast expects every element to be an Integer, which both addParentId overloads
			// supply; a null passed to the Integer overload throws NullPointerException here on
			// unboxing.
			parentIds[index++] = ( ( Integer )iter.next() ).intValue();
		}

		return parentIds;
	}
	
	public void addParentId( int parentId){
		parentIdCollection.add( new Integer(parentId ));
	}


	public void addParentId(Integer parentId){
		parentIdCollection.add( parentId );
	}


	public void addDataProvider(DataProvider dp){
		dpInfos.add(dp);
	}
	
	public void addPrompt(Prompt prompt){
		prompts.add(prompt);
	}
	/**
	 * The explicit null initializer runs before the constructor body, so the Vector assigned in
	 * the constructor is the value that remains.
	 */
	private Collection parentIdCollection = null;

	public String getParentCuid() {
		return parentCuid;
	}

}
