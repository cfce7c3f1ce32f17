package com.bo.repo_proxy;

/**
 * Class wrapping the SQL
 */

public class Sql {
	
	
/**
 * all bo classes have this last 2 attributes 
 */
	final static String ml_specific_attr = ", SI_ML_NAME, SI_ML_DESCRIPTION";	
	
	/*
	 * Connections attributes.
	 */
	final static String common_connection_attr = "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, "
					      + "SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO";
	
	/**
	 * Every *_specific_* fragment starts with ", " and has no trailing comma, so it can only
	 * follow a complete list such as common_connection_attr. Used on its own it would leave a
	 * SELECT with a leading comma.
	 */
	final static String dc_specific_connection_attr = ", SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR";
	
	final static String cc_specific_connection_attr = ", SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, "
			+ "SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE";
	
	final static String ccis_specific_connection_attr = ", SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, "
			+ "SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS";
	
	/*
	 * All connections requires all  attributes
	 */
	final static String all_connection_attr = common_connection_attr + dc_specific_connection_attr + cc_specific_connection_attr + ccis_specific_connection_attr; 
	
	/*
	 * Dc requires common attributes and dc specific attributes.
	 */
	final static String dc_connection_attr = common_connection_attr + dc_specific_connection_attr;
	
	/*
	 * Cc requires common attributes and cc specific attributes but it does not matter if it is a cc in ccis...
	 */
	final static String cc_connection_attr = common_connection_attr + cc_specific_connection_attr;
	
	/*
	 * Ccis requires attributes that are common to all classes and the ccis specific attributes.
	 */
	final static String ccis_connection_attr = common_connection_attr + ccis_specific_connection_attr;
	
	/*
	 * DSL - attributes of the dsl file
	 */
	final static String common_dslfile_attr = "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, "
							  + "SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, "
							  + "SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, "
							  + "SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET"
							  + ml_specific_attr;
	
	/**
	 * These fragments keep the same leading-comma rule and go after common_dslfile_attr, which
	 * already ends with the ml attributes.
	 */
	final static String dsluniverse_specific_attr = ", SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_DSL_COREUNIVERSE, SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN";
	final static String dsp_file_specific_attr = ", SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_CONNECTIONS";
	final static String bsp_file_specific_attr = ", SI_SL_PRINCIPAL_CHILDREN, SI_SL_CONNECTIONS"; 
	final static String bso_file_specific_attr = ", SI_SL_CONNECTIONS";
	final static String dso_file_specific_attr = ", SI_SL_CONNECTIONS";
	
	/**
	* All dsl universe requires all attributes
	*/
	final static String dsluniverse_attr = common_dslfile_attr + dsluniverse_specific_attr;
	/**
	* Dsp query for a dsp file requires all attributes
	*/
	final static String dsp_file_attr = common_dslfile_attr + dsp_file_specific_attr;
	/**
	* Bsp query for a bsp file requires all attributes
	*/
	final static String bsp_file_attr = common_dslfile_attr + bsp_file_specific_attr;
	/**
	* DSO file attributes
	*/
	final static String dso_file_attr = common_dslfile_attr + dso_file_specific_attr;
	/**
	* BSO file attributes
	*/
	final static String bso_file_attr = common_dslfile_attr + bso_file_specific_attr;
	
	/*
	 * all dsl files: the common dsl file attributes followed by the specific attributes of every dsl file kind
	 */
	final static String all_dslfile_attr = "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, "
			+ "SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, "
			+ "SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, "
			+ "SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET"
			+ ml_specific_attr + dsluniverse_specific_attr + dsp_file_specific_attr + bsp_file_specific_attr + bso_file_specific_attr + dso_file_specific_attr;
	
		
		/**
		 * all dsl universe requires the most important attributes
		 */
		final static String all_dsl_light_universe_attr = "SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, "
				+ "SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, "
				+ "SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_DSL_COREUNIVERSE, "
				+ "SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN" + ml_specific_attr;
		
	/*
	 * Principal - users and user groups.
	 */
	final static String principal_attr = "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS";
	
	/*
	 * Persistent queries - for query service.
	 */
	final static String pquery_attr = "SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES";
	
	/*
	 * Select the bare minimum of Folders to set correctly the navigation tree in the web ui  
	 */
	final static String folder_attr = " SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, "
      				+ "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, "
      				+ "SI_UPDATE_TS" + ml_specific_attr;
	/*
	 * Select the more of Folders  to get the rights set  correctly in the web ui  
	 */
	final static String folder_with_rights_attr = " SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, "
		      				+ "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, "
		      				+ "SI_UPDATE_TS" + ml_specific_attr + ", SI_SECURITY_INFO";
	/*
	 * Select  category  to set correctly the navigation tree in the web ui  
	 */
	final static String category_attr = " SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, "
			+ "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, "
			+ "SI_UPDATE_TS, SI_KEYWORD, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_DOCUMENTS, "
			+ "SI_CATEGORY_HAS_CHILDREN" + ml_specific_attr;
	/*
	 * Complete document attributes to select
	 */
	final static String all_document_attr = " SI_ID, SI_CUID, SI_AUTHOR, SI_AUTOSAVE_ORIGINAL_DOCID, SI_COMMENTS, SI_CORPORATE_CATEGORIES, "
			+ "SI_CREATION_TIME, SI_CHILDREN, SI_NAME, SI_DESCRIPTION, SI_DOC_SENDER, SI_FILES, SI_HAS_PROMPTS, "
			+ "SI_HAS_CHILDREN, SI_INSTANCE, SI_INSTANCE_OBJECT, SI_ISREFRESHONOPEN, SI_IS_SCHEDULABLE, SI_KIND, "
			+ "SI_KEYWORD, SI_MARKED_AS_READ, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_PATH, SI_PARENTID, "
			+ "SI_PARENT_CUID, SI_PARENT_FOLDER, SI_PARENT_FOLDER_CUID, SI_PERSONAL_CATEGORIES, SI_PROCESSINFO, "
			+ "SI_PROGID, SI_PROGID_MACHINE, SI_QAAWS, SI_SECURITY_INFO, SI_SCHEDULE_STATUS, SI_SUBJECT, "
			+ "SI_SIZE, SI_SPECIFIC_KIND, SI_TABLE, SI_TEMPLATE_CUID, SI_IS_PUBLICATION_JOB, SI_TIMESTAMP, "
			+ "SI_UNIVERSE, SI_UPDATE_TS, SI_WEBI_DOC_PROPERTIES" + ml_specific_attr;
	/*
	 * DP File - data provider definitions.
	 */
	final static String all_dpfile_attr = " SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, "
        				+ "SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, "
        				+ "SI_FILES" + ml_specific_attr;
	
	/*
	 * MINIMUM attributes to select for a BiVariant
	 */
	 final static String light_bivariant_attr =  " SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, "
			 									 + "SI_USER_OF_BIVARIANT, SI_MODEL";
	/*
	 * All attributes to select for a BiVariant
	 */
	final static String all_bivariant_attr = " SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, "
			+   "SI_USER_OF_BIVARIANT, SI_MODEL, SI_FILES, SI_SECURITY_INFO";
	
	
	
  	
	/**
	 * %d needs an integer id; formatting a String into it throws IllegalFormatConversionException.
	 * The CUID variant below takes %s inside single quotes instead.
	 */
	final static String where_parentfolders_by_id        = " WHERE ANCESTORS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\")"; 
	final static String where_parentfolders_by_cuid      = " WHERE ANCESTORS(\"SI_NAME='Folder Hierarchy'\", \"SI_CUID='%s'\")";
	
	/*
	 * Select all connections, the three connection kinds are given as format arguments.
	 */
	final static String select_all_connections = "SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
									"SI_KIND IN  ('%s', '%s', '%s')"; 
	/**
	 * Five arguments: the attribute list, the three kinds, then a complete condition joined with
	 * AND.
	 */
	final static String select_all_connections_with_filter = select_all_connections + " AND %s";
	final static String select_with_filter = "SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s";
	
	
	/**
	 * The arguments are the attribute list, then a single SI_KIND value.
	 */
	final static String select_connection_with_kind = "SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND = '%s'";
	
	/*
	 * Select all dsl files in repository; the attributes (such as all_dslfile_attr) fill the %s
	 */
	final static String select_dslfile = "SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile'";
	/**
	 * Select dsl universe( those have a specific kind )
	 */
	final static String select_dsluniverse = "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'";
	/**
	 * Select by the cuid any dsl file in repository (the dslfile attributes are added like select_dslfile)
	 */
	final static String select_dslfile_by_cuid = "SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' AND SI_CUID = '%s'";
	/**
	 * The attribute list comes first, then the universe CUID.
	 */
	final static String select_dsluniverse_by_cuid = "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' AND SI_CUID = '%s'";
	/*
	 * Select any dsl file in repository (the dslfile attributes are added like select_dslfile)
	 */
	final static String select_dslfile_with_filter = select_dslfile + " AND %s";
	final static String select_dsluniverse_with_filter = select_dsluniverse + " AND %s";
	/**
	 * Matches on SI_SPECIFIC_KIND, not SI_KIND, so the argument must be a specific kind.
	 * 'DSL.MetaDataFile' is tested against SI_KIND elsewhere and would not fit here.
	 */
	final static String select_dslfile_by_kind = "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s'";
	final static String select_dslfile_by_kind_with_filter = select_dslfile_by_kind + " AND %s";
	/*
	 * Select all security input files.
	 */
	final static String selectFRSInput_with_clause = "SELECT SI_FILES FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE %s"; 
	/**
	 * Takes four arguments in order: the attribute list, a condition on the universe itself, then
	 * two conditions placed inside double-quoted PARENTS and CHILDREN arguments. A row matches if
	 * it meets the second argument, or is a parent of an object matching the third, or a child of
	 * one matching the fourth, through the 'Universe(Core)-DSL.Universe' relation. The last two
	 * arguments must not contain double quotes.
	 */
	final static String select_dsluniverse_linked = 
		"SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND='DSL.Universe'" +
		"AND (%s OR PARENTS(\"SI_NAME='Universe(Core)-DSL.Universe'\", \"%s\")" +
		"OR CHILDREN(\"SI_NAME='Universe(Core)-DSL.Universe'\", \"%s\"))";

	/*
	 * SQL for the DSP - Data security profiles.
	 */
	final static String selectDataSecurityProfiles_ForUniverseAndForUser = 
		"SELECT " + dsp_file_attr
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE   "
		+ "Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\")     "
        + "AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\")    "
        + "OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\"))"; 
 
	/**
	 * This is the same query as the universe-and-user variant without the principal part, so the
	 * only argument is the universe CUID. The user variant takes the CUID, then the user SI_ID
	 * twice. The second id reaches profiles linked to any group above the user; the doubled single
	 * quotes there escape the relation name inside the single-quoted inner argument.
	 */
	final static String selectDataSecurityProfiles_ForUniverse = 
		"SELECT " + dsp_file_attr
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE   "
		+ "Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\")"; 

	/*
	 * SQL for the BSP - Business Security Profiles.
	 */
	final static String selectBusinessSecurityProfiles_ForUniverseAndForUser = 
		"SELECT " + bsp_file_attr 
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE  "
		+ "Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\")   "
		+ "AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\")  "
        + "OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\"))";
 
	/**
	 * Same shape as the data security profile queries, with bsp_file_attr. The only argument is
	 * the universe CUID.
	 */
	final static String selectBusinessSecurityProfiles_ForUniverse = 
		"SELECT " + bsp_file_attr 
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE  "
		+ "Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\")"; 

	/*
	 * Selec the BSO.
	 */
	final static String selectBusinessSecurityOptions_ForUniverse = 
		"SELECT " + bso_file_attr
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.Universe-BusinessSecurityOptions'\", \"SI_CUID='%s'\")";
	/**
	 * Its only argument is the universe CUID. The column list is fixed when the class loads, so it
	 * cannot be changed through the format arguments.
	 */
	final static String selectDataSecurityOptions_ForUniverse = 
		"SELECT " + dso_file_attr
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.Universe-DataSecurityOptions'\", \"SI_CUID='%s'\")";
	
	/**
	 * Uses all_connection_attr because a universe's secured connections can be of any kind.
	 */
	final static String selectAllConnections_ForUniverse = 
		"SELECT " + all_connection_attr
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\")";
	
	/**
	 * The arguments are the universe CUID, then the progid to keep.
	 */
	final static String selectConnectionsOfType_ForUniverse = 
		"SELECT " + all_connection_attr
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\") AND SI_PROGID = '%s'";

	/**
	 * The CUID here is that of the data security profile, not the universe. The second argument is
	 * the progid.
	 */
	final static String selectConnectionsOfType_ForDataSecurityProfile = 
		"SELECT " + all_connection_attr
		+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\") AND SI_PROGID = '%s'";

	/*
	 * Select a principal according to this CUID
	 */
	
	final static String selectPrincipal = "SELECT %s FROM CI_SYSTEMOBJECTS WHERE CHILDREN( "
									+ "\"SI_NAME = 'DSL.SecurityProfile-Principal'\", \"SI_CUID = '%s'\")"
									+ " AND SI_KIND IN ( 'User', 'UserGroup' )";
	
	/**
	 * The relation is picked by a fixed CUID rather than by name, and the columns are fixed. The
	 * only argument is the SI_ID of the object whose ancestors are wanted.
	 */
	final static String selectFoldersInPath = "SELECT SI_NAME, SI_CUID, SI_ID, SI_PARENTID FROM CI_APPOBJECTS WHERE ANCESTORS( "
			+ "\"SI_CUID = 'kkIKRl0ABoMEBw0AAQcAA7qEU2E'\", \"SI_ID = %d\")";
	/**
	 * Takes the attribute list and the user SI_ID. The SI_KIND test keeps only groups among the
	 * ancestors.
	 */
	final static String selectAncestorGroups = "SELECT %s FROM CI_SYSTEMOBJECTS WHERE ANCESTORS ( \"SI_NAME = 'UserGroup-User'\", "
									+ "\"SI_ID = %d\") AND SI_KIND='UserGroup'";

	/*
	 * Select pquery.
	 */
	final static String selectPQuery = "SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s' AND SI_CUID='%s'";
	/**
	 * The attribute list comes first, then the kind. Unlike selectPQuery, there is no CUID
	 * argument.
	 */
	final static String selectAllPQueries = "SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s'";
	
	/**
	 * Both %d take the same root id: DESCENDANTS gives the subtree and the OR adds the root row
	 * itself.
	 */
	final static String selectTree =
		"SELECT SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE"
		+ " FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS"
		+ " WHERE ( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\")"
		+ " OR SI_ID=%d"
		+ " )";
	
	/**
	 * The limit comes first and the condition second. The condition is normally whereTopTree,
	 * formatted beforehand. For example, String.format(selectTopTree, 100,
	 * String.format(whereTopTree, 5, 5)) returns at most 100 rows of the tree rooted at id 5.
	 */
	final static String selectTopTree =
		"SELECT TOP %d SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE"
		+ " FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS"
		+ " WHERE %s";

	/**
	 * Same condition as selectTree, root id given twice. It contains no SELECT so it can fill the
	 * %s of selectTopTree.
	 */
	final static String whereTopTree =
		"( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\")"
		+ " OR SI_ID=%d"
		+ " )";
	
	/**
	 * Both tables are searched because the CUID may belong to either one.
	 */
	final static String select_id_by_cuid = "SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s'";
	final static String select_id_by_cuid_and_progid = "SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s' AND SI_PROGID = '%s'";
	/**
	 * The first %s is the table list, for example "CI_APPOBJECTS". The second is a complete
	 * condition.
	 */
	final static String countItems = "SELECT COUNT(SI_ID) FROM %s WHERE %s";
	
	/*
	 * DP files - Same as DSL file. One request for all the BO types.
	 */
	final static String select_dpfile_base =  "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, "
		+ "SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, "
		+ "SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0";

	/**
	 * select_dpfile_base has no placeholder. SI_INSTANCE = 0 leaves out instances, so any %s comes
	 * from the clause added here.
	 */
	final static String select_dpfile =  select_dpfile_base + " AND SI_KIND IN ('Txt', 'Excel')";
	final static String select_dpfile_with_filter =  select_dpfile_base
	+ " AND SI_KIND IN ('Txt', 'Excel') AND %s";

	/**
	 * Kind first, then filter. The filter must be a whole condition, since it is joined with AND.
	 */
	final static String select_dpfile_by_kind =  select_dpfile_base + " AND SI_KIND = '%s'";
	final static String select_dpfile_by_kind_with_filter =  select_dpfile_base
		+ " AND SI_KIND = '%s' AND %s";


	/**
	 * The columns equal light_bivariant_attr. The first %s is inserted unquoted after SI_ID= and
	 * so must be a numeric id as text. The second is a whole condition for the document side.
	 */
	final static String select_bivariants =  "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, "
											+  "SI_USER_OF_BIVARIANT, SI_MODEL FROM CI_APPOBJECTS WHERE SI_KIND='BIVariant'"
											+  " AND CHILDREN(\"SI_NAME='User-BIVariant'\", \"SI_ID=%s\") AND CHILDREN(\"SI_NAME='Document-BIVariant'\", \"%s\")";
	/**
	 * The columns equal all_bivariant_attr. The single %s is a complete condition.
	 */
	final static String select_bivariant     =  "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, "
		+  "SI_USER_OF_BIVARIANT, SI_MODEL, SI_FILES, SI_SECURITY_INFO FROM CI_APPOBJECTS WHERE SI_KIND='BIVariant' AND %s";
	
}
