/*
 * Updates the metadata of a universe object that already exists in the CMS, through the hooks of
 * the ObjectExport base class. createNewObject always throws, so this class can only change
 * existing objects. updateMetadata reads the spec's updateActionMask and changes only the
 * properties whose bit is set. It returns false when some listed core universe IDs do not all
 * match stored objects. buildWhereClause builds the query text that identifies the target, by
 * parent and name, by ID, or by CUID.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.UniverseSpec;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.util.Set;

/**
 * This class is used to update a Universe in the CMS.
 */
public class UniverseUpdater extends ObjectExport {

    /////////////////////////////////////////////////////////////////////////// 
    //
    //   PUBLIC METHODS
    //
    /////////////////////////////////////////////////////////////////////////// 
    /**
    * Constructor
    */
    public UniverseUpdater(IInfoStore iStore) {
        // No plugin manager is passed, and the overwrite flag is fixed to true for every update.
        super(iStore, null, RepoProxyConstants.progId(512), true);
    }

    /////////////////////////////////////////////////////////////////////////// 
    //
    //   PROTECTED METHODS
    //
    /////////////////////////////////////////////////////////////////////////// 
    /**
    * Creation is not supported by this class; always throws.
    *
    */
    @Override
    protected boolean createNewObject() throws Exception {
        // Any request that would need a new object fails with this exception instead of creating
        // one.
        throw new Exception("(UniverseUpdater::createNewObject) No creation allowed here. Please use the exportUniverse API to create a new Universe");
    } // createNewObject

    /**
    * Updates the IInfoObject's metadata.
    */
    @Override
    protected boolean updateMetadata(IExportable exportable) throws Exception {
        UniverseSpec unvSpec = (UniverseSpec)exportable;
        boolean status = true;
        // Each UPDATE_* flag is one bit of this mask; for example, a mask of 3 (name and
        // description bits) sets the title and description and leaves the parent, locker,
        // connections and core universes untouched.
        int actionMask = unvSpec.updateActionMask;
 
        // only the properties selected by the action mask are updated.
        if ((actionMask & UniverseUpdater.UPDATE_NAME_ACTION) != 0)
            obj().setTitle(unvSpec.getName());
        if ((actionMask & UniverseUpdater.UPDATE_DESCRIPTION_ACTION) != 0)
            obj().setDescription(unvSpec.description);
        if ((actionMask & UniverseUpdater.UPDATE_MOVE_ACTION) != 0)
            obj().setParentID(unvSpec.parentId);

        // The cast assumes the object being updated is a universe; any other object type raises
        // ClassCastException here.
        IUniverse unvObj = (IUniverse) obj();
        if ((actionMask & UniverseUpdater.UPDATE_LOCKER_ACTION) != 0)
            unvObj.setLockerID(unvSpec.lockerId);
        if ((actionMask & UniverseUpdater.UPDATE_CONNECTION_ACTION) != 0)
        {
            // The set returned by the universe is edited in place: clearing it before refilling
            // makes the result exactly the spec's IDs rather than a merge, and an empty connIds
            // array removes all connections.
            Set connIds = unvObj.getDataConnections();
            connIds.clear();
            for (int i = 0; i < unvSpec.connIds.length; i++)
            {
                connIds.add(new Integer(unvSpec.connIds[i]));
            }
        }

        if ((actionMask & UniverseUpdater.UPDATE_CORE_UNIVERSE_ACTION) != 0)
        {
            // The core universe set is replaced the same way, and the IDs are also collected into
            // an SI_ID IN (...) clause so their existence can be checked.
            Set coreUnvIds = unvObj.getCoreUniverses();
            coreUnvIds.clear();
            
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("SI_ID IN (");

            // The count places the commas and is the expected result of the check below; IDs {7,
            // 9} give "SI_ID IN (7,9)".
            int coreUnvCount = unvSpec.coreUniverseIds.length;
            for (int i = 0; i < unvSpec.coreUniverseIds.length; i++)
            {
                coreUnvIds.add(new Integer(unvSpec.coreUniverseIds[i]));
                
                whereClause.append(Integer.toString(unvSpec.coreUniverseIds[i]));
                if ( i < coreUnvCount - 1)
                    whereClause.append(",");
            }
            whereClause.append(")");

            // With no core universe IDs the count stays 0, so an update that only removes core
            // universes yields status true.
            int count = 0;

            // we don't need to perform a query if all we're doing is removing core universes.
            if (coreUnvCount != 0)
            {
                Query query = new Query(infoStore());
                count = query.countObjects(whereClause.toString(), 2);
            }

            // every referenced core universe must exist
            status = (count == coreUnvCount);
        }

        // Only the core universe check can make this false; the other property changes never
        // affect the result.
        return status;
    } // updateMetadata

    /**
    * Builds a where clause from the user specified search properties.
    */
    @Override
    protected String buildWhereClause(IExportable exportable, int objType, boolean overwrite, String kind) throws Exception {
        StringBuffer whereClause = new StringBuffer();
        long clauseCount = 0;
    
        StringBuffer clause1 = new StringBuffer();
        // A value of -1 or the empty string marks an unset property here; the parent-and-name
        // clause needs both parts to be set.
        if (exportable.getParentId() != -1 && !"".equals(exportable.getName()))
        {
            clause1.append("SI_PARENTID='");
            clause1.append(Integer.toString(exportable.getParentId()));
            clause1.append("' AND SI_NAME='");
            // String values pass through RepoProxyConstants.escape before being quoted, while the
            // integer IDs are written directly.
            clause1.append(RepoProxyConstants.escape(exportable.getName()));
            clause1.append("'");
            clauseCount++;
        }

        StringBuffer clause2 = new StringBuffer();
        if (exportable.getId() != -1)
        {
            clause2.append("SI_ID='");
            clause2.append(Integer.toString(exportable.getId()));
            clause2.append("'");
            clauseCount++;
        }

        StringBuffer clause3 = new StringBuffer();
        if (!"".equals(exportable.getCuid()))
        {
            clause3.append("SI_CUID='");
            clause3.append(RepoProxyConstants.escape(exportable.getCuid()));
            clause3.append("'");
            clauseCount++;
        }

        // With two or more clauses, each is wrapped in parentheses and joined with OR, so a match
        // on any one identifies the object; ID 5 plus CUID "abc" gives "(SI_ID='5') OR
        // (SI_CUID='abc')".
        if (clauseCount > 1)
        {
            if (clause1.length() != 0)
            {
                whereClause.append("(");
                whereClause.append(clause1.toString());
                whereClause.append(")");

                if (clause2.length() != 0 || clause3.length() != 0)
                    whereClause.append(" OR ");
            }
            if (clause2.length() != 0)
            {
                whereClause.append("(");
                whereClause.append(clause2.toString());
                whereClause.append(")");

                if (clause3.length() != 0)
                    whereClause.append(" OR ");
            }
            if (clause3.length() != 0)
            {
                whereClause.append("(");
                whereClause.append(clause3.toString());
                whereClause.append(")");
            }
        }
        else
        {
            // A single clause is used without parentheses, and when no identifier is set the
            // result is an empty string.
            if (clause1.length() != 0)
            {
                whereClause.append(clause1.toString());
            }
            else if (clause2.length() != 0)
            {
                whereClause.append(clause2.toString());
            }
            else if (clause3.length() != 0)
            {
                whereClause.append(clause3.toString());
            }
        }

        return whereClause.toString();
    } // buildWhereClause

    /**
     * Distinct powers of two, so several actions can be combined with bitwise OR into one
     * updateActionMask.
     */
    public static final int UPDATE_NAME_ACTION = (1<<0);
    public static final int UPDATE_DESCRIPTION_ACTION = (1<<1);
    public static final int UPDATE_MOVE_ACTION = (1<<2);
    public static final int UPDATE_CONNECTION_ACTION = (1<<3);
    public static final int UPDATE_CORE_UNIVERSE_ACTION = (1<<4);
    public static final int UPDATE_LOCKER_ACTION = (1<<5);
    public static final int UPDATE_REVISION_ACTION = (1<<6);
} // UniverseUpdater
