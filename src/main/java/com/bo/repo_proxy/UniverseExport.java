/*
 * Exports a Universe through ObjectExport. createNewObject adds a new object from the universe
 * plugin. updateMetadata copies title, parent, description, short name and locker, and replaces
 * the data connection and core universe id sets. buildWhereClause builds a query condition
 * matching an object by parent and name, by id, or by CUID. updateMetadata returns false when a
 * listed core universe is not counted in the repository.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.Universe;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

import java.util.Iterator;
import java.util.Set;

public class UniverseExport extends ObjectExport
{
    public UniverseExport(IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite) {
        super(iStore, plgmgr, RepoProxyConstants.progId(512), overwrite);
    }

    @Override
     protected boolean createNewObject() throws Exception {
    	IPluginInfo pluginInfo = pluginMgr().getPluginInfo( progId() );
		_iObjs = infoStore().newInfoObjectCollection();
		_iObj = _iObjs.add( pluginInfo );
        return true;
    }

	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		Universe unv = (Universe)exportable;
        
        obj().setParentID( unv.parentId );
        obj().setTitle( unv.getName() );
		obj().setDescription( unv.description );
		// The short name is set as the raw SI_SHORTNAME property.
		obj().properties().setProperty( "SI_SHORTNAME", unv.getShortName() );
		
		// update data connectionIds and coreUniverseIds
		IUniverse unvObj = (IUniverse)obj();
		// The cast requires the repository object to be an IUniverse.
		unvObj.setLockerID(unv.lockerId); 
		Set connIds = unvObj.getDataConnections();
		// The set is cleared, then refilled, so it ends up holding the ids from connectionList
		// alone.
		connIds.clear();
		for( Iterator iter = unv.connectionList.collection.iterator(); iter.hasNext(); )
        {
            Connection conn = (Connection)iter.next();
            connIds.add( new Integer( conn.getId() ) );
        }
		
		// update core universes
		Set coreUnvIds = unvObj.getCoreUniverses();
		coreUnvIds.clear();
		
		// Ids are appended as they are added, with a comma after each id except the last, e.g.
		// core universes 10 and 20 give "SI_ID IN (10,20)".
		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "SI_ID IN (" );
		int coreUnvCount = unv.coreUniverses.size();
		int index = 0;
        for( Iterator iter = unv.coreUniverses.iterator(); iter.hasNext(); )
        {
			CoreUniverse coreUnv = (CoreUniverse)iter.next();
			coreUnvIds.add( new Integer( coreUnv.id ) );
			
			whereClause.append( Integer.toString( coreUnv.id ) );
			if (index < coreUnvCount - 1) {
			  whereClause.append( "," );
			}
			index++;
        }
		whereClause.append( ")" );
		
		// With no core universes no query runs, and count 0 equals 0, so the result is true;
		// otherwise it is true only if the count equals the number listed, e.g. 2 listed and 1
		// found gives false.
		int count = 0;
		if (coreUnvCount != 0)
		{
			// Ensure all going-to-be-inserted core universes exist in repository.
			// 2 selects CI_APPOBJECTS, where the universes are
			Query query = new Query( infoStore() );
			count = query.countObjects( whereClause.toString(), 2 );
		}
		return (count == coreUnvCount);
	}

	/**
	 * Builds up to three conditions: parent plus escaped name when the parent is not -1 and the
	 * name is not empty, the id when it is not -1, and the escaped CUID when it is not empty.
	 * Numbers are written inside quotes.
	 */
	@Override
	protected String buildWhereClause(IExportable exportable, int objType, boolean overwrite, String kind) throws Exception {
		StringBuffer whereClause = new StringBuffer();
		
		// 1 - Check parentId && name
        long clauseCount = 0;
		StringBuffer clause1 = new StringBuffer();
        if (exportable.getParentId() != -1 && !"".equals(exportable.getName()))        
        {
            clause1.append( "SI_PARENTID='" );
			clause1.append(Integer.toString(exportable.getParentId()));
            clause1.append( "' AND " );
            clause1.append("SI_NAME='");
			clause1.append(RepoProxyConstants.escape(exportable.getName()));
			clause1.append("'");
            ++clauseCount;
        }
		
		// 2 - Check id
		StringBuffer clause2 = new StringBuffer();
		if (exportable.getId() != -1)
        {
            clause2.append( "SI_ID='" );
			clause2.append(Integer.toString(exportable.getId()));
			clause2.append("'");
            ++clauseCount;
        }
        
		// 3 - Check cuid
        StringBuffer clause3 = new StringBuffer();
        if (!"".equals(exportable.getCuid())) {
            clause3.append( "SI_CUID='" );
			clause3.append(RepoProxyConstants.escape(exportable.getCuid()));
			clause3.append("'");
            ++clauseCount;
        }		

		// Concatenation
		if (clauseCount > 1)
        {
            // With two or more conditions each is put in parentheses and they are joined by OR,
            // e.g. parent 5, name Sales and id 7 give "(SI_PARENTID='5' AND SI_NAME='Sales') OR
            // (SI_ID='7')".
            if (clause1.length() != 0)
            {
                whereClause.append("(");
				whereClause.append(clause1.toString());
				whereClause.append(")");
				if (clause2.length() != 0 || clause3.length() != 0) whereClause.append(" OR ");
            }
            if (clause2.length() != 0)
            {
                whereClause.append("(");
                whereClause.append(clause2.toString());
				whereClause.append(")");
				if (clause3.length() != 0) whereClause.append(" OR ");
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
            // A single condition is used without parentheses; with none, the result is an empty
            // string.
            if (clause1.length() != 0) whereClause.append(clause1.toString());
            else if (clause2.length() != 0) whereClause.append(clause2.toString());
			else if (clause3.length() != 0) whereClause.append(clause3.toString());
        }
		return whereClause.toString();
	}
}
