/*
 * Represents a repository item as a property map keyed by names such as SI_NAME, plus a blob list
 * and rights, each created through the resource factory at the current marshalling version. Each
 * getter looks up one fixed key and throws an Exception naming the key when it is absent.
 * Otherwise it reads the value through the typed ItemPropertyValue accessor, which throws again if
 * the stored type differs. Callers must fill the map with matching types: strings for name, cuids
 * and kinds, ints for ids.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class Item {
	
	public Item() {
	}
	
	// Members

	// List of properties
	public MapStringSerializable properties = IResourceFactory.instance().createMapStringItemPropertyValue(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	
	// List of blobs
	public ItemBlobList blobList = IResourceFactory.instance().createItemBlobList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	
	public ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

	public String getName() throws Exception {
		// The cast throws ClassCastException if the map holds something other than an
		// ItemPropertyValue under this key; every getter below uses the same pattern.
		ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_NAME" );
		if( value == null ) {
			throw new Exception( "Item::getName : property SI_NAME not found" );
		}
		return value.getString();
	}

	public int getId() throws Exception {
		ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_ID" );
		if( value == null ) {
			throw new Exception( "Item::getId : property SI_ID not found" );
		}
		// SI_ID must have been stored with setValue(int); a value stored as a long is tagged as a
		// date and throws a type mismatch here.
		return value.getInt();
	}

	public String getCuid() throws Exception {
		ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_CUID" );
		if( value == null ) {
			throw new Exception( "Item::getCuid : property SI_CUID not found" );
		}
		return value.getString();
	}
	
        public int getParentId() throws Exception {
                ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_PARENTID" );
                if( value == null ) {
                        throw new Exception( "Item::getParentId : property SI_PARENTID not found" );
                }
                return value.getInt();
        }

    /**
     * Reads SI_PARENT_FOLDER, a key separate from SI_PARENTID, so the two parent getters can
     * return different ids.
     */
    public int getParentFolderId() throws Exception {
            ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_PARENT_FOLDER" );
            if( value == null ) {
                    throw new Exception( "Item::getParentFolderId : property SI_PARENT_FOLDER not found" );
            }
            return value.getInt();
    }

    public String getParentCuid() throws Exception {
            ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_PARENT_CUID" );
            if( value == null ) {
                    throw new Exception( "Item::getParentCuid : property SI_PARENT_CUID not found" );
            }
            return value.getString();
    }

    public String getParentFolderCuid() throws Exception {
            ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_PARENT_FOLDER_CUID" );
            if( value == null ) {
                    throw new Exception( "Item::getParentFolderCuid : property SI_PARENT_FOLDER_CUID not found" );
            }
            return value.getString();
    }

    public String getKind() throws Exception {
		ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_KIND" );
		if( value == null ) {
			throw new Exception( "Item::getKind : property SI_KIND not found" );
		}
		return value.getString();
	}

	public String getSpecificKind() throws Exception {
		ItemPropertyValue value = ( ItemPropertyValue )properties.get( "SI_SPECIFIC_KIND" );
		if( value == null ) {
			throw new Exception( "Item::getSpecificKind : property SI_SPECIFIC_KIND not found" );
		}
		return value.getString();
	}

}
