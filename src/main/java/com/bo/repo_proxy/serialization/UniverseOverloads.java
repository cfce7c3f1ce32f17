/*
 * Stores the overload settings of one universe as public fields with no behaviour. Most settings
 * are a bOver-prefixed flag next to a flag with the same suffix. The class does not link the two,
 * so any reader must check both. The collection, array and map fields start non-null, and the
 * three map and rights objects come from the IResourceFactory singleton for the current
 * marshalling version.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Vector;

public class UniverseOverloads {
	
	public int overloadId	= -1;
	public String cuid		= "";
	public boolean bOverCnx = false;
	public int nCnxId		= -1;
	public boolean bOverHelp = false;
	public String help		= "";
	/**
	 * These four limits have no initializer, so they start at Java's default of 0, not -1 like the
	 * ids.
	 */
	public int nMaxLine;
	public int nMaxTime;
	public int nWarnTime;
	public int nItemLength;
	public boolean bOverSubQuery = false;
	public boolean bSubQuery = false;
	public boolean bOverUnionInterMin = false;
	public boolean bUnionInterMin = false;
	public boolean bOverDefCondOnMeas = false;
	public boolean bDefCondOnMeas = false;
	public boolean bOverMultiSQLContext = false;
	public boolean bMultiSQLContext = false;
	public boolean bOverCumulContext = false;
	
	public boolean bCumulContext = false;
	public boolean bOverPreventCartProd = false;
	public boolean bPreventCartProd = false;
	public boolean bOverVolLimit = false;
	public boolean bVolLimit = false;
	public boolean bOverTimeLimit = false;
	public boolean bTimeLimit = false;
	public boolean bOverWarnLimit = false;
	public boolean bWarnLimit = false;
	public boolean bOverLargeItemLength = false;
	public boolean bLargeItemLength = false;
	public boolean bOverMultiSqlMeasure = false;
	public boolean bMultiSqlMeasure = false;
	/**
	 * The restriction arrays start empty rather than null, so a consumer can loop over them
	 * without a null check; nothing here keeps them in step with TmapRestById or TmapRestByName.
	 */
	public int ObjRestById[] = new int[0];
	public String ObjRestByName[] = new String[0];
	public Collection rowOverloads = new Vector();			// Membres
	/**
	 * Each new instance asks the factory for these map and rights objects when it is constructed.
	 */
	public MapIntInt TmapRestById = IResourceFactory.instance().createMapIntInt(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public MapStringString TmapRestByName = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public ObjectRights overloadsRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public int repoObjectType = 0;
	public int unvId = -1;
	public boolean bAndOrOption = false;
}
