/*
 * Holds one repository folder's metadata in public fields with bean-style accessors, and orders
 * folders by nesting depth. Ancestor ids are added one by one through addParentId into a private
 * Vector, and parentIds() copies them into the public parentIds array. compareTo reads that array
 * field directly. Folders therefore sort by depth only after parentIds() has been called on each;
 * until then every array has length 0 and all folders compare equal.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Folder implements Comparable<Folder>
{

	/**
	 * Left at the Java default false until set; nothing in this class derives it from the folder's
	 * contents.
	 */
	public boolean hasChildItems;

	//--------------------------------------------------------------
	public int 	folderId 	= -1; 
	public String	cuid 			= "";
	public int 	parentId 	= -1;
	public String	folderName 		= "";
	public String 	folderPath 		= ""; 
	/**
	 * Starts empty so compareTo works on a folder whose ancestors were never collected.
	 */
	public int[] 	parentIds 		= new int[0];
	public String 	ownerName 	= "";
	public int 	ownerId 	= -1;

	public int
		lastUpdateDate = 0;
	public int
		creationDate = 0;

        public ObjectRights folderRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
        public String description = "";

        //--------------------------------------------------------------
        public int 	repoObjectType 		= -1;
        public String localizedName 		= "";
        
        //--------------------------------------------------------------


        //---------------------------

        public Folder(){
            parentIds = new int[0];
            parentIdCollection = new Vector();
        }

        
        /**
         * Rebuilds the array from the collected ids in insertion order, replaces the public field
         * with it and returns it; after addParentId(3) and addParentId(7) it returns [3, 7].
         */
        public int[] parentIds(){
                if (parentIdCollection!=null || !parentIdCollection.isEmpty()) {
                     parentIds = new int[parentIdCollection.size()];
                     int index = 0;
                     Iterator iter = parentIdCollection.iterator();
                     while (iter.hasNext()) {
                       parentIds[index++] = ( (Integer) iter.next()).intValue();
                     }
                }
                return parentIds;
        }


        public void addParentId(int parentId) {
            parentIdCollection.add(new Integer(parentId));
        }



        public void addParentId(Integer parentId) {
            parentIdCollection.add(parentId);
        }

     /**
      * The null initializer runs before the constructor body, which then assigns the Vector, so
      * the collection is never null after construction.
      */
     private Collection parentIdCollection = null;



    public int getFolderId() {
        return folderId;
    }



    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }



    public String getCuid() {
        return cuid;
    }



    public void setCuid(String cuid) {
        this.cuid = cuid;
    }



    public int getParentId() {
        return parentId;
    }



    public void setParentId(int parentId) {
        this.parentId = parentId;
    }



    public String getFolderName() {
        return folderName;
    }



    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }



    public String getFolderPath() {
        return folderPath;
    }



    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }



    public String getOwnerName() {
        return ownerName;
    }



    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }



    public int getOwnerId() {
        return ownerId;
    }



    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }



    public int getLastUpdateDate() {
        return lastUpdateDate;
    }



    public void setLastUpdateDate(int lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }



    public int getCreationDate() {
        return creationDate;
    }



    public void setCreationDate(int creationDate) {
        this.creationDate = creationDate;
    }



    public boolean isHasChildItems() {
        return hasChildItems;
    }



    public void setHasChildItems(boolean hasChildItems) {
        this.hasChildItems = hasChildItems;
    }



    public String getDescription() {
        return description;
    }



    public void setDescription(String description) {
        this.description = description;
    }



    public int getRepoObjectType() {
        return repoObjectType;
    }



    public void setRepoObjectType(int repoObjectType) {
        this.repoObjectType = repoObjectType;
    }



    public String getLocalizedName() {
        return localizedName;
    }



    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }



    /**
     * Orders by ancestor count so shallower folders come first. With this folder at 2 parents and
     * the other at 1, nbParents1 < nbParents2 and the result is 1, placing this one after. Equal
     * depth returns 0 whatever the names or ids are.
     */
    public int compareTo(Folder folder){
    		
                int nbParents1 = folder.parentIds.length;
                int nbParents2 = parentIds.length;
                if (nbParents1 < nbParents2){
                    return 1;
                } else if (nbParents1 == nbParents2){
                    return 0;
                } else {
                    return -1;
                }
                

        }
}
