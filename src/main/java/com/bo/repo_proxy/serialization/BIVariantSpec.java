package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

/**
 * Class BIVariantSpec
 *
 * What manageBIVariant does with one BI variant. action is one of the action constants. On
 * creation, name, description, docId, model and blob are written; on update, the bits of
 * updateActionMask choose: 1 rename (newName and description), 2 model and blob. The parent id is
 * set by BIVariantExport itself.
 */
public class BIVariantSpec implements IExportable
{
    public BIVariantSpec( )
    {
    }

    /**
     * Only single action values are matched. Any other value falls to the default error code.
     */
    public int errorCode()
    {
        switch( action )
        {
            case UPDATE_ACTION:
                return RepoAccessErrors.BIVariantUpdateError;

            case DELETE_ACTION:
                return RepoAccessErrors.BIVariantDeletionError;

            case CREATE_ACTION:
                return RepoAccessErrors.BIVariantCreationError;

            default:
                return RepoAccessErrors.BIVariantManagementError;
        }
    }

    /**
     * An update works on the variant that exists, so it overwrites; a creation must not meet a
     * variant of the same name in the user's folder.
     */
    public boolean overwrite()
    {
        return action == UPDATE_ACTION;
    }

    // Accessors
    public int getAction()
    {
        return action;
    }

    public int getUpdateActionMask()
    {
        return updateActionMask;
    }

    public int getId()
    {
        return id;
    }

    public String getCuid()
    {
        return cuid;
    }

    public String getName()
    {
        return name;
    }

    public String getNewName()
    {
        return newName;
    }

    public String getDescription()
    {
        return description;
    }

    public int getDocId()
    {
        return docId;
    }

    public int getParentId()
    {
        return parentId;
    }

    public void setParentId( int parentId )
    {
        this.parentId = parentId;
    }

    public String getModel()
    {
        return model;
    }

    public byte[] getBlob()
    {
        return blob;
    }

    // Members
    public static final int UPDATE_ACTION = 1;
    public static final int DELETE_ACTION = 2;
    public static final int CREATE_ACTION = 4;

    public int action = 0;
    public int updateActionMask = 0;
    public int id = -1;
    public String cuid = "";
    public String name = "";
    public String newName = "";
    public String description = "";
    public int docId = -1;
    public int parentId = -1;
    public String model = "";
    public byte[] blob = null;
}
