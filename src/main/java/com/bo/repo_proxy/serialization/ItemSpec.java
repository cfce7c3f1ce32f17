/*
 * Describes one management request on a repository item: the action to perform, the item
 * identifier and type, and the properties and blobs to apply. Properties are stored under
 * upper-cased names. Helpers report whether the action and item type are supported, which error
 * code fits the action, and which property names were set. The identifier-based getters swallow
 * errors and return -1 or an empty string instead.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoAccessErrors;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Class ItemSpec
 * 
 *
 */
@SuppressWarnings("boxing")
public class ItemSpec
{

    public ItemSpec( ObjectIdentifier itemId, int itemType )
    {
        this.itemId = itemId;
        this.itemType = itemType;
    }
    
    public int errorCode()
    {
        // Maps a single action value to its error code; an unset action (0) or a combination such
        // as UPDATE_ACTION | DELETE_ACTION (3) falls to the generic management error.
        switch( action )
        {
            case UPDATE_ACTION:
                return RepoAccessErrors.ItemUpdateError;
    
            case DELETE_ACTION:
                return RepoAccessErrors.ItemDeletionError;
    
            case CREATE_ACTION:
                return RepoAccessErrors.ItemCreationError;
    
            case COPY_ACTION:
                return RepoAccessErrors.ItemCopyError;
    
            default:
                return RepoAccessErrors.ItemManagementError;
        }
    }

    public void addProperty( String name, ItemPropertyValue value )
    {
        // Names are upper-cased with the English locale so the key does not depend on the default
        // locale; getProperty does not upper-case its key, so lookups must already use the
        // upper-case name.
        properties.put( name.toUpperCase( Locale.ENGLISH ), value );
    }

    public void addBlob( ItemBlob itemBlob )
    {
        blobList.add( itemBlob );
    }

    // Accessors
    public int getAction()
    {
        return action;
    }

    public void setAction( int action )
    {
        this.action = action;
    }

    public MapStringSerializable getProperties()
    {
        return properties;
    }

    public ItemBlobList getBlobList()
    {
        return blobList;
    }

    public ObjectIdentifier getItemId()
    {
        return itemId;
    }

    public int getItemType()
    {
        return itemType;
    }

    public void setItemType( int itemType )
    {
        this.itemType = itemType;
    }

    public void setItemId( ObjectIdentifier itemId )
    {
        this.itemId = itemId;
    }

    public int getParentId()
    {
	// A missing identifier and any failure while reading it both give -1, so callers cannot tell
	// the two apart.
	if( itemId == null ) return -1;

	try {
		return itemId.getParentId();
	} catch (Exception e) {
		return -1;
	}
    }

    public int getId()
    {
	if( itemId == null ) return -1;

	try {
	return itemId.getId();
	} catch (Exception e) {
		return -1;
	}
    }

    public String getName()
    {
	if( itemId == null ) return "";

	try {
	return itemId.getName();
	} catch (Exception e) {
		return "";
	}
    }

    public String getCuid()
    {
	if( itemId == null ) return "";
	try {
	return itemId.getCuid();
	} catch (Exception e) {
		return "";
	}
    }

    // Operations

    public Object getProperty( String key ) throws Exception
    {
        ItemPropertyValue value = ( ItemPropertyValue )properties.get( key );
        if( value == null ) {
            return null;
        } else {
            return value.getValue();
        }
    }
    /**
     * Returns True if ItemManager supports the requested action
     */
    public boolean hasAction()
    {
        // Accepts exactly one of the four actions; although the constants are distinct bits, a
        // combined mask is rejected.
        return action == CREATE_ACTION
                || action == UPDATE_ACTION
                || action == DELETE_ACTION
                || action == COPY_ACTION;
    }

    /**
     * Returns True if the item type is one of the supported item types
     */
    public boolean hasValidItemType()
    {
        return itemType == 2
                || itemType == 3
                || itemType == 1
                || itemType == 4;
    }
    
    /**
     * Keys SI_FILES[1] and SI_FILES[2] both reduce to SI_FILES and appear once in the set, and the
     * non-greedy pattern strips every bracket pair, so A[x]B[y] becomes AB.
     */
    public Set<String> getSpecProperties(){
    	// Lists the names of the properties added to this spec.
        // Sub-property parts in brackets are removed.
    	Set<String> propList = new HashSet<String>();
        if(this.properties==null || this.properties.isEmpty() ){
            return propList;
        }else {
            // Reads the map's items field directly to obtain its key set.
            Set<String> keys = properties.items.keySet();
            for ( String key : keys ){
                
                // remove any sub properties from the key
                String property = key.toUpperCase( Locale.ENGLISH ).replaceAll("\\[(.*?)\\]", "").trim();
                propList.add(property);
             }  
            return propList;
        }
    }

    // Members
    public static final int UPDATE_ACTION = 1;
    public static final int DELETE_ACTION = 2;
    public static final int CREATE_ACTION = 4;
    public static final int COPY_ACTION = 8;

    /**
     * Starts at 0, which hasAction rejects and errorCode maps to the generic error, until
     * setAction is called.
     */
    public int action = 0;
    public ObjectIdentifier itemId = null;
    public int itemType = 0;
    public MapStringSerializable properties = IResourceFactory.instance().createMapStringItemPropertyValue(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    public ItemBlobList blobList = IResourceFactory.instance().createItemBlobList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

}
