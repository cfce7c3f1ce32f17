package com.bo.repo_proxy;

/**
 * Type codes of the repository objects and the strings they stand for.
 * <p>
 * A progId is the prefix spelled by the queries of this library followed by the plugin kind. The
 * strings handed out by progId(int) are constants, so callers may compare them with ==.
 * Two codes stand for no plugin: -1 gives "ALL" (no filter) and 0 gives "" (folders only). An
 * unknown code gives "" as well.
 */
public class RepoProxyConstants
{
	/** Prefix of every progId */
	private static final String PROGID_PREFIX = "CrystalEnterprise.";

	private static final String PROGID_FC_DOCUMENT = PROGID_PREFIX + "FullClient";
	private static final String PROGID_WI_DOCUMENT = PROGID_PREFIX + "Webi";
	private static final String PROGID_FC_ADDIN = PROGID_PREFIX + "FullClientAddin";
	private static final String PROGID_FC_TEMPLATE = PROGID_PREFIX + "FullClientTemplate";
	private static final String PROGID_EXCEL = PROGID_PREFIX + "Excel";
	private static final String PROGID_PDF = PROGID_PREFIX + "Pdf";
	private static final String PROGID_FOLDER = PROGID_PREFIX + "Folder";
	private static final String PROGID_FAVORITES_FOLDER = PROGID_PREFIX + "FavoritesFolder";
	private static final String PROGID_INBOX = PROGID_PREFIX + "Inbox";
	private static final String PROGID_UNIVERSE = PROGID_PREFIX + "Universe";
	private static final String PROGID_DATA_CONNECTION = PROGID_PREFIX + "MetaData.DataConnection";
	private static final String PROGID_DSL_FILE = PROGID_PREFIX + "DSL.MetaDataFile";
	private static final String PROGID_COMMON_CONNECTION = PROGID_PREFIX + "CommonConnection";
	private static final String PROGID_CCIS_CONNECTION = PROGID_PREFIX + "CCIS.DataConnection";
	private static final String PROGID_TXT = PROGID_PREFIX + "Txt";
	private static final String PROGID_REPORT = PROGID_PREFIX + "CrystalReport";

	/** No plugin filter */
	private static final String PROGID_ALL = "ALL";
	/** No plugin: folders only */
	private static final String PROGID_NONE = "";

	/** Specific kinds of the DSL files (kind DSL.MetaDataFile) */
	private static final String DSL_UNIVERSE = "DSL.Universe";
	private static final String DSL_BSP = "DSL.BusinessSecurityProfile";
	private static final String DSL_BSO = "DSL.BusinessSecurityOptions";
	private static final String DSL_DSP = "DSL.DataSecurityProfile";
	private static final String DSL_DSO = "DSL.DataSecurityOptions";

	/** Kinds of the data provider files */
	private static final String DP_EXCEL = "Excel";
	private static final String DP_TXT = "Txt";

	/**
	 * Folders a tree may start from. getKey() is the folderType callers give, getCuid() the CUID of
	 * the object holding all folders of that sort.
	 */
	public enum Folders
	{
		FAVORITE_FOLDER(1, "FavoritesFolders.Root"),
		INBOXES_FOLDER(2, "Inboxes.Root");

		private final int key;
		private final String cuid;

		private Folders(int key, String cuid) {
			this.key = key;
			this.cuid = cuid;
		}

		public int getKey() {
			return key;
		}

		public String getCuid() {
			return cuid;
		}
	}

	/**
	 * Folder sorts among the object types, as getType(String) gives them.
	 */
	public enum Types
	{
		FOLDER_TYPE(64),
		FAVORITEFOLDER_TYPE(128),
		INBOX_TYPE(1024);

		private final int key;

		private Types(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}

	/**
	 * @return the progId of the type code: "ALL" for -1, "" for 0 and for unknown codes
	 */
	public static String progId(int type)
	{
		switch (type) {
		case -1:
			return PROGID_ALL;
		case 1:
			return PROGID_FC_DOCUMENT;
		case 2:
			return PROGID_WI_DOCUMENT;
		case 4:
			return PROGID_FC_ADDIN;
		case 8:
			return PROGID_FC_TEMPLATE;
		case 16:
			return PROGID_EXCEL;
		case 32:
			return PROGID_PDF;
		case 64:
			return PROGID_FOLDER;
		case 128:
			return PROGID_FAVORITES_FOLDER;
		case 512:
			return PROGID_UNIVERSE;
		case 1024:
			return PROGID_INBOX;
		case 2048:
			return PROGID_DATA_CONNECTION;
		// every DSL file has the one plugin of kind DSL.MetaDataFile
		case 4096:
		case 8192:
		case 16384:
		case 32768:
		case 65536:
			return PROGID_DSL_FILE;
		case 131072:
			return PROGID_COMMON_CONNECTION;
		case 1048576:
			return PROGID_CCIS_CONNECTION;
		case 2097152:
			return PROGID_TXT;
		case 4194304:
			return PROGID_REPORT;
		default:
			return PROGID_NONE;
		}
	}

	/**
	 * The codes progId(int) spells, in the order getType(String) tries them.
	 */
	private static final int[] TYPES = {-1, 1, 2, 4, 8, 16, 32, 64, 128, 512, 1024, 2048, 4096, 131072, 1048576,
		2097152, 4194304};

	/** The DSL file codes */
	private static final int[] DSL_FILE_TYPES = {4096, 8192, 16384, 32768, 65536};

	/** The data provider file codes */
	private static final int[] DP_FILE_TYPES = {16, 2097152};

	/**
	 * Inverse of progId(int). A DSL file gives 4096, the code of its most common sort (universe);
	 * an unknown progId gives 0.
	 */
	public static int getType(String progId)
	{
		for (int type : TYPES) {
			if (progId(type).equals(progId))
				return type;
		}
		return 0;
	}

	public static boolean isValidFolderType(int folderType)
	{
		return getFolder(folderType) != null;
	}

	/**
	 * @return the folder of that key, or null
	 */
	public static Folders getFolder(int folderType)
	{
		for (Folders folder : Folders.values()) {
			if (folder.getKey() == folderType)
				return folder;
		}
		return null;
	}

	/**
	 * @return the DSL file code of the specific kind, or -1 when it is no DSL file
	 */
	public static int getDSLFileType(String specificKind)
	{
		for (int type : DSL_FILE_TYPES) {
			if (getDSLSpecificKind(type).equals(specificKind))
				return type;
		}
		return -1;
	}

	/**
	 * @return the specific kind of the DSL file code, or "" when it is no DSL file code
	 */
	public static String getDSLSpecificKind(int fileType)
	{
		switch (fileType) {
		case 4096:
			return DSL_UNIVERSE;
		case 8192:
			return DSL_BSP;
		case 16384:
			return DSL_BSO;
		case 32768:
			return DSL_DSP;
		case 65536:
			return DSL_DSO;
		default:
			return "";
		}
	}

	/**
	 * @return the SELECT list to read a DSL file of that code; all DSL file attributes for any
	 *         other code
	 */
	public static String getDSLFileAttributes(int fileType)
	{
		switch (fileType) {
		case 4096:
			return Sql.dsluniverse_attr;
		case 8192:
			return Sql.bsp_file_attr;
		case 16384:
			return Sql.bso_file_attr;
		case 32768:
			return Sql.dsp_file_attr;
		case 65536:
			return Sql.dso_file_attr;
		default:
			return Sql.all_dslfile_attr;
		}
	}

	/**
	 * @return the kind of the data provider file code, or "" when it is none
	 */
	public static String getDPKind(int fileType)
	{
		switch (fileType) {
		case 16:
			return DP_EXCEL;
		case 2097152:
			return DP_TXT;
		default:
			return "";
		}
	}

	/**
	 * Inverse of getDPKind(int); an unknown kind gives -1.
	 */
	public static int getDPFileType(String kind)
	{
		for (int type : DP_FILE_TYPES) {
			if (getDPKind(type).equals(kind))
				return type;
		}
		return -1;
	}

	/**
	 * Doubles every single quote, so the value fits a single-quoted query literal. null stays
	 * null.
	 */
	public static String escape(String value)
	{
		if (value == null)
			return null;
		return value.replace("'", "''");
	}
}
