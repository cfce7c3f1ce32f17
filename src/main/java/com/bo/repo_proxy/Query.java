/*
 * Builds and runs InfoStore query strings, and turns the property bags of the returned
 * IInfoObjects into plain Java values, folder paths, rights maps and serializable Item records. A
 * Query instance wraps one IInfoStore and a StringBuffer. append fills the buffer and the
 * no-argument execute runs it. The getObject(s) methods put together a SELECT from a property set
 * (getPropertySet, getSelectProperties), a table name (getTableName) and a where clause. They can
 * first run countObjects to add a TOP limit. The static helpers read typed values from
 * IProperties, and most of them wrap failures in RepoAccessException. newItem walks a requested
 * property list through SpecialArgumentsParser to build ItemPropertyValue entries. Known rights
 * per object type sit in one static map that all threads share, and each access to it is
 * synchronized on that map.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Criteria;
import com.bo.repo_proxy.serialization.CriteriaNode;
import com.bo.repo_proxy.serialization.Item;
import com.bo.repo_proxy.serialization.ItemPropertyValue;
import com.bo.repo_proxy.serialization.LocaleInfo;
import com.bo.repo_proxy.serialization.MapStringSerializable;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.OrderBy;
import com.bo.repo_proxy.serialization.OrderByClause;
import com.bo.repo_proxy.serialization.TopStatement;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.enterprise.ocaframework.PropertyIDs;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.occa.security.ILimitResult;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecurityResult;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances are not synchronized, and the query buffer only grows: each append adds text to what
 * the no-argument execute will send.
 */
public class Query {
/***
 * Query
 * Utilities class for SDK query, and simple value transform for IInfoObjects Property bag. 
 ***/
    static public final String[] MANDATORY_PROPERTIES = {
        "SI_ID",
        "SI_CUID",
        "SI_NAME",
        "[ML]SI_ML_NAME",
        "SI_KIND",
        "SI_SPECIFIC_KIND",
        "SI_PARENTID",
        "SI_PARENT_CUID",
        "SI_PARENT_FOLDER",
        "SI_PARENT_FOLDER_CUID",
        "SI_OWNERID",
    };

    /**
     * getPropertySet adds these for every item type, on top of the mandatory list.
     */
    static public final String[] COMMON_BASE_PROPERTIES = {
        "SI_OWNER",
        "SI_DESCRIPTION",
        "[ML]SI_ML_DESCRIPTION",
        "SI_INSTANCE",
        "SI_TABLE",
        "SI_FLAGS",
        "SI_OBTYPE",
        "SI_CHILDREN",
        "SI_UPDATE_TS",
        "SI_CREATION_TIME",
        "SI_PROGID",
        "SI_IS_SCHEDULABLE",
        "SI_SENDABLE",
        "SI_FILES",
        "SI_SECURITY_INFO"
    };
    
    /**
     * Added by getPropertySet only when itemType is 3, the type that getTableName maps to
     * CI_INFOOBJECTS.
     */
    static public final String[] INFOOBJECTS_SPECIFIC_PROPERTIES = {
        "SI_PATH",
        "SI_SIZE",
        "SI_CORPORATE_CATEGORIES",
        "SI_PERSONAL_CATEGORIES"
    };
    
    /**
     * Added by getPropertySet(itemType, kind) only when kind is exactly "Webi"; the comparison is
     * case-sensitive.
     */
    static public final String[] WEBI_DOCUMENT_SPECIFIC_PROPERTIES = {
        "SI_FHSQL_RELATIONAL_CONNECTION",
        "SI_UNIVERSE",
        "SI_DSL_UNIVERSE",
        "SI_BIVARIANTS_OF_DOCUMENT",
        "SI_DOC_COMMON_CONNECTION",
        "SI_EXCEL_OF_DOCUMENT",
        "SI_QAAWS",
        "SI_SHAREDELEMENTS_OF_DOCUMENT",
        "SI_TEMPLATE_CUID",
        "SI_IS_PUBLICATION_JOB"
    };
    
    /**
     * Added when kind is exactly "Universe".
     */
    static public final String[] UNIVERSE_SPECIFIC_PROPERTIES = {
        "SI_COREUNIVERSE",
        "SI_DATACONNECTION",
        "SI_DERIVEDUNIVERSE",
        "SI_SHAREDELEMENTS_OF_DATASOURCE",
        "SI_WEBI"
        };
    /**
     * Added when kind is exactly "DSL.Universe". SI_SHAREDELEMENTS_OF_DATASOURCE also appears in
     * the universe list, but the receiving HashSet collapses duplicates.
     */
    static public final String[] DSL_UNIVERSE_SPECIFIC_PROPERTIES = {
        "SI_DSL_COREUNIVERSE",
        "SI_DSL_DERIVEDUNIVERSE",
        "SI_SHAREDELEMENTS_OF_DATASOURCE",
        "SI_SL_BSOS",
        "SI_SL_BSPS",
        "SI_SL_CONTENT_IDS",
        "SI_SL_DOCUMENTS",
        "SI_SL_DSOS",
        "SI_SL_DSPS",
        "SI_SL_PARAMETER_SET",
        "SI_SL_LAST_SUBMITTER",
        "SI_SL_UNIVERSE_TO_CONNECTIONS",
        "SI_SL_UPDATE_TS",
        "SI_SL_VERSION_NUMBER"
        };
    /**
     * Empty, so itemType 2 gets only the mandatory and common base properties.
     */
    static public final String[] APPLICATION_SPECIFIC_PROPERTIES = {
    };
    
    /**
     * Added for itemType 1 and itemType 4. Type 4 queries all three tables together.
     */
    static public final String[] SYSTEM_SPECIFIC_PROPERTIES = {
        "SI_USER_FLAGS",
        "SI_NAMEDUSER",
        "SI_PASSWORD",
        "SI_CHANGEPASSWORD",
        "SI_PASSWORDEXPIRE",
        "SI_FAILEDLOGONCOUNT",
        "SI_LASTLOGONTIME",
        "SI_USERGROUPS",
        "SI_SUBGROUPS"
    };

    /**
     * getObjects and getObjectsWithWhereClause use it to log each query string at info level
     * before it runs, and parsePropertySpec uses it to log each entry of a wildcard expansion.
     */
    private static ILogger LOGGER = LoggerManager.getLogger(Query.class);
    private IInfoStore _infoStore = null;
    /**
     * Filled only by append and read by the no-argument execute. Nothing here clears it, so a
     * second execute() sends the same text again, plus anything appended since.
     */
    private StringBuffer _query = null;
    
    // CACHING RIGHTS
    private static HashMap _rightCache = new HashMap();

    /**
     * The store passed here serves every execute call, and getWhereClause also hands it to
     * CriteriaNode.getClause.
     */
    public Query(IInfoStore infoStore) {
        _infoStore = infoStore;
        _query     = new StringBuffer();
    }
    
    /***** QUERY *****/

    public void append(String queryPart) {
        // No separator is inserted, so callers must include their own spaces between fragments.
        _query.append(queryPart);
    }
    
    public IInfoObjects execute() throws Exception {
        return execute(_query.toString());
    }
    
    public IInfoObjects execute(String query) throws Exception {
        // The string reaches infoStore.query unchanged. Values placed in it must already be quoted
        // or escaped by the caller, as getObjectByPath does with RepoProxyConstants.escape.
        return _infoStore.query(query);
    }

    /**
     * A COUNT query returns a single aggregate pseudo-object with ID 0. The count sits inside its
     * SI_AGGREGATE_COUNT bag under the numeric SI_ID property. Any other result shape returns -1.
     * For example, itemType 2 with where clause SI_KIND='Folder' sends SELECT COUNT(SI_ID) FROM
     * CI_APPOBJECTS WHERE SI_KIND='Folder'.
     */
    public int countObjects(String whereClause, int itemType) throws Exception {
        IInfoObjects iObjs = execute(String.format("SELECT COUNT(SI_ID) FROM %s WHERE %s", getTableName(itemType), whereClause));
        if (iObjs.size() == 1) {
            IInfoObject iObj = (IInfoObject) iObjs.get(0);
            if (iObj != null && iObj.getID() == 0) {
                IProperty aggCount = iObj.properties().getProperty("SI_AGGREGATE_COUNT");
                // The casts to the SDK's internal Property and SDKPropertyBag give access to the
                // bag keyed by numeric property ID, which the next line needs.
                SDKPropertyBag bag = (SDKPropertyBag) ((Property) aggCount).getPropertyBag();
                // The lookup uses the numeric PropertyIDs.SI_ID constant rather than a property
                // name string.
                IProperty propTotal = bag.getProperty(PropertyIDs.SI_ID);
                if (propTotal != null) {
                    return ((Integer) propTotal.getValue());
                }
            }
        }
        return -1;
    }
        
    /**
     * IProperties/IInfoObject helpers
     */

    public static int getIntValue(IProperties props, String name) throws RepoAccessException {
        try {
            IProperty property = props.getProperty(name);
            if (property == null) {
                return -1;
            }
            Object val = property.getValue();
            if (val == null) {
                return -1;
            }
            if (val instanceof Integer) {
                return ((Integer)val).intValue();
            }
            else {
                throw new Exception("Property " + name + " is not of type Integer !");
            }
        } catch (Throwable e) {
            throw new RepoAccessException("Query::getIntValue", e, RepoAccessErrors.SDKError);
        }
    }
    
    /**
     * A missing property or a null value gives false. A non-Boolean value is wrapped in
     * RepoAccessException with SDKError.
     */
    public static boolean getBoolValue(IProperties props, String name) throws RepoAccessException {
        try {
            IProperty property = props.getProperty(name);
            if (property == null) {
                return false;
            }
            Object val = property.getValue();
            if (val == null) {
                return false;
            }
            if (val instanceof Boolean) {
                return (Boolean) property.getValue();
            }
            else {
                throw new Exception("Property " + name + " is not of type Boolean !");
            }
        }
        catch (Throwable e) {
            throw new RepoAccessException("Query::getBoolValue", e, RepoAccessErrors.SDKError);
        }
    }
    
    /**
     * A missing property gives "". A container gives the literal marker PROPERTYBAG rather than
     * its content. Any other property is converted by the private overload below.
     */
    public static String getStringValue(IProperties props, String name) throws RepoAccessException {
        try {
            IProperty property = props.getProperty(name);
            if (property == null) {
                return "";
            } else if (property.isContainer()) {
                return "PROPERTYBAG";
            } else {
                return getStringValue(property);
            }
        } catch (Throwable e) {
            throw new RepoAccessException("Query::getStringValue", e, RepoAccessErrors.SDKError);
        }
    }

    /**
     * Converts String, Integer, Boolean and Date values to text. A Date goes through
     * Date.toString, which formats in the JVM default time zone. A null value or any other type
     * gives "".
     */
    private static String getStringValue(IProperty property) throws RepoAccessException {
        try {
            Object val  = property.getValue();
            if (val instanceof String) {
                return val.toString();
            }
            else if (val instanceof Integer) {
                return Integer.toString(((Integer)val).intValue());
            }
            else if (val instanceof Boolean) {
                return Boolean.toString(((Boolean)val).booleanValue());
            }
            else if (val instanceof Date) {
                return ((Date) val).toString();
            }
            else {
                // Nothing to do
                return "";
            }
        } catch (Throwable e) {
            throw new RepoAccessException("Query::getStringValue", e, RepoAccessErrors.SDKError);
        }
    }

    /**
     * A missing property or a null value gives null. A non-Date value and any other failure are
     * rethrown as RepoAccessException with SDKError.
     */
    public static Date getDateValue(IProperties props, String name) throws Exception {
        try {
            IProperty property = props.getProperty(name);
            if (property == null) {
                return null;
            }

            Object val = property.getValue();
            if (val == null) {
                return null;
            }
            if (val instanceof Date) {
                return (Date) val;
            }
            else {
                throw new Exception("Property " + name + " is not of type Date !");
            }
        } catch (Throwable e) {
            throw new RepoAccessException("Query::getDateValue", e, RepoAccessErrors.SDKError);
        }
    }

    /**
     * Returns epoch milliseconds in UTC. Both a missing date and any exception collapse to -1,
     * which is also the valid instant one millisecond before the epoch.
     */
    public static long getTime(IProperties props, String name) {
        try {
            Date date = getDateValue(props, name);
            if (date == null) {
                return -1;
            }
            return date.getTime();
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * Same as the two-argument form, but the instant is first shifted by the offset of the zone
     * that TimeZoneHelper returns for the timeZone code, using convertUTCtoUserDate. Missing dates
     * and failures still give -1.
     */
    public static long getTime(IProperties props, String name, int timeZone) {
        try {
            Date date = getDateValue(props, name);
            if (date == null) {
                return -1;
            }
            Date userDate = convertUTCtoUserDate(date, TimeZoneHelper.getTimeZone(timeZone));
            return userDate.getTime();
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * The bag's children are keyed by the strings "1" to size. Each child that is itself a
     * container adds one entry, with its key and value properties read as strings. A missing key
     * property becomes "", and a later duplicate key overwrites an earlier one. Failures are
     * wrapped with QueryError.
     */
    public static HashMap getHashMap(IProperties props, String propertyBagName, String key, String value) throws RepoAccessException {
        try {
            HashMap ret     = new HashMap();
            IProperty propertyBag = props.getProperty(propertyBagName);
            if (propertyBag != null && propertyBag.isContainer()) {
                IProperties properties  = (IProperties) propertyBag.getValue();
                int         size        = properties.size();
                // The range is 1-based and inclusive, to match the numeric child names.
                for (int i = 1; i <= size; i++) {
                    IProperty p = properties.getProperty(String.valueOf(i));
                    if (p != null && p.isContainer()) {
                        IProperties ps = (IProperties) p.getValue();
                        String K = getStringValue(ps, key);
                        String V = getStringValue(ps, value);
                        ret.put(K, V);
                    }
                }
            }
            return ret;
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getHashMap", e.toString());
        }
    }
    
    /**
     * A missing date reaches Calendar.setTime(null) in convertUTCtoUserDate, which throws, so the
     * catch returns -1. Other failures return -1 too.
     */
    public static long getDateInSeconds(IProperties properties, String propertyName, int timeZone) {
        try {
            Date date = getDateValue(properties, propertyName);
            return getDateInSeconds(date, timeZone);
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * Adds the zone offset and the DST offset in force at that instant, so the returned Date, read
     * as UTC, shows the wall-clock time in timeZone. Example: a fixed offset of 3,600,000 ms plus
     * a DST offset of 3,600,000 ms adds 7,200,000 ms, so 12:00 UTC becomes an instant that prints
     * as 14:00 UTC.
     */
    public static Date convertUTCtoUserDate( Date date, TimeZone timeZone ) {
        Calendar cal = Calendar.getInstance( timeZone );
        cal.setTime( date );
        int zoneOffset = cal.get( Calendar.ZONE_OFFSET );
        int dstOffset  = cal.get( Calendar.DST_OFFSET );
        cal.add( Calendar.MILLISECOND, ( zoneOffset + dstOffset ) );

        return cal.getTime();
    }

    /**
     * Integer division truncates toward zero, so any sub-second part is dropped. date must be
     * non-null.
     */
    public static long getDateInSeconds(Date date, int timeZone) {
        Date userDate = convertUTCtoUserDate(date, TimeZoneHelper.getTimeZone(timeZone));
        return userDate.getTime() / 1000;
    }

    /**
     * The same offset shift as convertUTCtoUserDate, applied to raw milliseconds with the
     * session's own time-zone code. info and its sessionInfo must be non-null.
     */
    public static long convertUTCToLocalTime( InternalSessionInfo info, long milisec ) {
        Calendar cal = Calendar.getInstance( TimeZoneHelper.getTimeZone(info.sessionInfo().timeZone()) );
        cal.setTimeInMillis(milisec);
        int zoneOffset = cal.get( Calendar.ZONE_OFFSET );
        int dstOffset  = cal.get( Calendar.DST_OFFSET );
        cal.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));
        return cal.getTime().getTime();
    }

    /**
     * IInfoObject Helpers
     * Values extractors
     */
    public static int getIntValue(IInfoObject iObj, String name) throws Exception {
        return getIntValue(iObj.properties(), name);
    }
    
    public static boolean getBoolValue(IInfoObject iObj, String name) throws Exception {
        return getBoolValue(iObj.properties(), name);
    }

    public static String getStringValue(IInfoObject iObj, String name) throws Exception {
        return getStringValue(iObj.properties(), name);
    }

    public static java.util.Date getDateValue(IInfoObject iObj, String name) throws Exception {
        return getDateValue(iObj.properties(), name);
    }

    /**
     * The -1 result on a missing date or on any failure comes from the IProperties form.
     */
    public static long getTime(IInfoObject iObj, String name) {
        return getTime(iObj.properties(), name);
    }

    public static HashMap getHashMap(IInfoObject iObj, String propertyBagName, String name, String value) throws RepoAccessException {
        return getHashMap(iObj.properties(), propertyBagName, name, value);
    }

    /**
     * IProperties Helpers
     * Values setters.
     */    

    public static IProperty putProperty(IProperties props, String name, String value) {
        IProperty prop = props.getProperty(name);
        if (prop == null) {
            prop = props.add(name, value, 65536);
        } else {
            prop.setValue(value);
        }
        return prop;
    }
    
    /**
     * Same add-or-update rule as the String overload, with the int boxed into an Integer.
     */
    public static IProperty putProperty(IProperties props, String name, int value) {
        IProperty prop = props.getProperty(name);
        if (prop == null) {
            prop = props.add(name, new Integer(value), 65536);
        } else {
            prop.setValue(new Integer(value));
        }
        return prop;
    }

    /**
     * Same add-or-update rule, with the boolean boxed into a Boolean.
     */
    public static IProperty putProperty(IProperties props, String name, boolean value) {
        IProperty prop = props.getProperty(name);
        if (prop == null) {
            prop = props.add(name, new Boolean(value), 65536);
        } else {
            prop.setValue(new Boolean(value));
        }
        return prop;
    }

    /**
     * Adds a container property with a null value and its own flag value. An existing property of
     * the same name is returned unchanged, even if it is not a container.
     */
    public static IProperty addPropertyBag(IProperties props, String name) {
        IProperty prop = props.getProperty(name);
        if (prop == null) {
            prop = props.add(name, null, 134217728);
        }
        return prop;
    }

    /**
     * Class to represent a business objects path to any item
     */

    public static class Path {
        public String path       = "";
        public String[] items    = {};
        public int[]    parentIds= {};

        /**
         * Finds the first index holding rootId and joins every later item, each with a leading
         * "/". Example: parentIds {10, 20, 30}, items {"A", "B", "C"} and rootId 10 give "/B/C".
         * rootId 30 gives "", and so does a rootId that is not in the list. items is rebuilt from
         * path only when it is empty.
         */
        public String getPathFromRoot(int rootId) {
            boolean isFound = false;
            String relativePath = "";
            int i;

            for (i = 0; i < parentIds.length; i++) {
                if (parentIds[i] == rootId) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                return "";
            }
            if (items.length <= 0) {
                splitPath();
            }
            for (int j = i+1; j < items.length; j++) {
                relativePath += ("/" + items[j]);
            }
            return relativePath;
        }

        /**
         * String.split drops trailing empty strings. An empty path leaves items unchanged.
         */
        private void splitPath() {
            if (!path.equals("")) {
                items = path.split("/");
            }
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Reads the SI_PATH bag. A missing bag gives an empty Path.
     */
    public static Path extractPath(IInfoObject iObj) throws Exception {
        return extractPath(iObj.properties().getProperty("SI_PATH"));
    }

    /**
     * Reads SI_NUM_FOLDERS, then walks the indices from depth down to 1, filling parentIds in that
     * order and joining the names into path. Example: depth 2 gives parentIds {SI_FOLDER_ID2,
     * SI_FOLDER_ID1} and path "name2/name1". Depth 0 leaves path "" and both arrays empty.
     */
    public static Path extractPath(IProperty pathProp) throws Exception {
        Path        path    = new Path();      
        Vector      items   = new Vector();

        if (pathProp != null) {
        // disregard pathProp.isContainer()
            IProperties props = (IProperties) pathProp.getValue();
            int depth = 0;
            boolean isFirst = true;
            int index = 0;
            if (props != null) {
                depth = getIntValue(props, "SI_NUM_FOLDERS");
                path.parentIds = new int[depth];
                if (depth != 0) {
                    for (int j = depth; j >= 1; j--) {
                        String item;
                        String tagFolderId = "SI_FOLDER_ID" + j;
                        path.parentIds[index++] = getIntValue(props, tagFolderId);

                        String tagFolderName = "SI_FOLDER_NAME" + j;
                        if (!isFirst) {
                            path.path += "/";
                        }
                        item = getStringValue(props, tagFolderName);
                        path.path += item;
                        items.add(item);
                        isFirst = false;
                    }
                }
            }
        }
        // items is set from the collected names even when the loop never ran, so a Path never
        // keeps stale items.
        path.items = (String[]) items.toArray(new String[0]);

        return path;
    }

    /**
     * Appends folderId and folderDsc to the end of the two arrays and leaves path unchanged.
     * Precondition: items is at least as long as parentIds, otherwise System.arraycopy throws.
     */
    public static void updatePath( Path thePath, int folderId, String folderDsc ){

        int currSize = thePath.parentIds.length;
        int[] tmpFolderIds = new int[currSize + 1];
        System.arraycopy( thePath.parentIds, 0, tmpFolderIds, 0, currSize );
        tmpFolderIds[currSize] = folderId;

        String[] tmpPathItems = new String[currSize + 1];
        System.arraycopy( thePath.items, 0, tmpPathItems, 0, currSize );
        tmpPathItems[currSize] = folderDsc;

        thePath.parentIds = tmpFolderIds;
        thePath.items = tmpPathItems;
    }

    /**
     * Reads one folder's SI_PATH and appends the folder itself. parentIds has depth+1 slots, with
     * its own ID last, and path ends with its title. Example: folder 42, "Reports", whose bag
     * names one ancestor "Root" with ID 23, gives path "Root/Reports" and parentIds {23, 42}.
     * items is left empty, so a later getPathFromRoot splits path. Anything other than exactly one
     * match returns an empty Path. tableName and progId are inserted as given.
     */
    public Path getAbsolutePath( int folderId, String tableName, String progId ) throws Exception {
        Path        path    = new Path();

        // SELECT SI_PATH FROM <table> WHERE SI_PROGID='<progId>' AND SI_ID = <folderId>
        StringBuffer query = new StringBuffer();
        query.append("SELECT SI_PATH FROM ");
        query.append(tableName);
        query.append(" WHERE SI_PROGID='");
        query.append( progId );
        query.append("' AND SI_ID = ");
        query.append( Integer.toString(folderId) );
        IInfoObjects iObjs = execute(query.toString());
        if (iObjs != null && iObjs.size() == 1) {
            IInfoObject iObj = (IInfoObject) iObjs.get(0);
            IProperty property = iObj.properties().getProperty("SI_PATH");
            // A missing SI_PATH, or one with a null value, leaves room for the object's own ID
            // alone.
            IProperties props = (property == null) ? null : (IProperties) property.getValue();
            int depth = 0;
            boolean isFirst = true;
            int index = 0;
            if (props != null) {
                depth = getIntValue(props, "SI_NUM_FOLDERS");
                path.parentIds = new int[depth + 1];
                if (depth != 0) {
                    for (long j = depth; j >= 1; j--) {
                        String tagFolderId = "SI_FOLDER_ID" + j;
                        path.parentIds[index++] = getIntValue(props, tagFolderId);
                        String tagFolderName = "SI_FOLDER_NAME" + j;
                        if (!isFirst) {
                            path.path += "/";
                        }
                        path.path += getStringValue(props, tagFolderName);
                        isFirst = false;
                    }
                }
            } else {
                path.parentIds = new int[1];
            }
            // The separator is added only when at least one ancestor name was written.
            if (!isFirst) {
                path.path += "/";
            }
            path.parentIds[index++] = iObj.getID();
            path.path += iObj.getTitle();
        }
        return path;
    }

    /**
     * Resolves the folder in CI_APPOBJECTS with the folder type's prog ID, then trims the path to
     * the part below rootId (see Path.getPathFromRoot). Any failure becomes RepoAccessException
     * with FolderInfoError.
     */
    public static String getRelativePath(IInfoStore infoStore, int folderId, int[] pathFolderIds, int rootId)
        throws RepoAccessException {
        try {
            Query query = new Query(infoStore);
            Path path = query.getAbsolutePath(folderId, "CI_APPOBJECTS", RepoProxyConstants.progId(RepoProxyConstants.Types.FOLDER_TYPE.getKey()));
            pathFolderIds = path.parentIds;
            return path.getPathFromRoot(rootId);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError,
                                              "Query::getRelativePath",
                                              e.toString());
        }
    }

    /**
     * Searches CI_INFOOBJECTS and CI_APPOBJECTS together and returns the whole absolute path. It
     * has no leading slash and ends with the folder's own title, for example "Root/Reports".
     */
    public static String getRelativePath(IInfoStore infoStore, int folderId, int[] pathFolderIds)
        throws RepoAccessException {
        try {
            Query query = new Query(infoStore);
            Path path = query.getAbsolutePath(folderId, "CI_INFOOBJECTS, CI_APPOBJECTS", RepoProxyConstants.progId(RepoProxyConstants.Types.FOLDER_TYPE.getKey()));
            pathFolderIds = path.parentIds;
            return path.getPath();
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError,
                                              "Query::getRelativePath",
                                              e.toString());
        }
    }

    /**
     * Splits both paths on "/" with StringTokenizer, which skips empty tokens, then counts the
     * leading tokens they share. Identical strings give "./". No shared token gives toPath as an
     * absolute path with a trailing slash. When fromPath is wholly shared, the rest of toPath
     * follows "./". Otherwise each unshared token of fromPath becomes "../". Examples: "/a/b/c" to
     * "/a/d" gives "../../d/", "/a" to "/a/b/c" gives "./b/c/", and "/x" to "y" gives "/y/".
     */
    public String getRelativePath( String fromPath, String toPath ) {

        if( fromPath.equals( toPath ) ) {
            return "./";
        }

        StringTokenizer st = new StringTokenizer( fromPath, "/" );
        String[] tokens1 = new String[st.countTokens()];
        int index = 0;
        while( st.hasMoreTokens() ) {
            tokens1[index++] = st.nextToken(); 
        }

        st = new StringTokenizer( toPath, "/" );
        String[] tokens2 = new String[st.countTokens()];
        index = 0;
        while( st.hasMoreTokens() ) {
            tokens2[index++] = st.nextToken(); 
        }

        int commonTokenCount = 0;

        int maxCommonSize = (tokens1.length < tokens2.length) ? tokens1.length : tokens2.length;

        for( int i=0; i<maxCommonSize; i++ ) {
            if (tokens1[i].equals(tokens2[i])) {
                commonTokenCount++;
            } else {
                break;
            }
        }
        if( commonTokenCount == 0 ) {
            return (toPath.charAt(0) == '/') ? toPath + "/" : "/" + toPath + "/";
        } else if( commonTokenCount == tokens1.length ) {
            String path = "./";
            for( int i=commonTokenCount; i<tokens2.length; i++ ) {
                path += tokens2[i] + '/';
            }
            return path;
        } else {
            String path = "";
            for( int i=0; i<tokens1.length - commonTokenCount; i++ ) {
                path += "../";
            }
            for( int i=commonTokenCount; i<tokens2.length; i++ ) {
                path += tokens2[i] + '/';
            }
            return path;
        }
    }

    /**
     * IObjectPrincipal Helpers 
     * Rights extractor
     */
    public static void extractRights(IObjectPrincipal principal, HashMap rights) throws Exception {
        ISecurityRights secRights = null;
        if (principal.isInherited()) {
            secRights = principal.getInheritedRights();
        } else {
            secRights = principal.getRights();
        }
        if (secRights == null) {
            return;
        }
        Iterator iter = secRights.iterator();
        while(iter.hasNext()) {
            ISecurityRight secRight = (ISecurityRight) iter.next();
            byte isGranted = secRight.isGranted() ? (byte) 1 : (byte) 0;
            rights.put(new Integer(secRight.getID()), new Byte(isGranted));
        }
    }

    /**
     * The rights checked are the known rights for the object's SI_OBTYPE. They come from the cache
     * or, the first time a type is seen, from getKnownRights. All IDs are checked in one
     * checkRights call, and the boolean result lines up with ids by index. An object without
     * SI_OBTYPE is keyed under -1. An object without security info leaves rights untouched.
     */
    public static void extractRights(int userId, IInfoObject iObj, HashMap rights) throws Exception {
        int obType = getIntValue(iObj.properties(), "SI_OBTYPE");

        IRightID[] rightIds = null;
        ISecurityInfo info = iObj.getSecurityInfo();
        if (info == null) {
            return ;
        }

        boolean isFound = false;
        synchronized (_rightCache) {
            rightIds = (IRightID[]) _rightCache.get(new Integer(obType));
        }
        // The lookup and the later store are separate synchronized blocks, so two threads may both
        // call getKnownRights for a new type, and the last put wins.
        if (rightIds == null) {
            rightIds = info.getKnownRights();
        } else {
            isFound = true;
        }

        int[] ids = new int[rightIds.length];
        for (int i = 0; i < rightIds.length; i++) {
            ids[i] = rightIds[i].getID();
        }
        boolean[] checked = info.checkRights(ids, true);

        for (int i = 0; i < rightIds.length; i++) {

            byte value = 0;
            if (checked[i]) {
                value = 1;
            }
            rights.put(new Integer(ids[i]) , new Byte(value));
        }

        // The cache is filled only after a successful check, so a type whose check throws is not
        // cached.
        if (!isFound) {
            synchronized (_rightCache) {
                _rightCache.put(new Integer(obType) , rightIds);
            }
        }
    }

    /**
     * Returns a fresh map of right ID to granted byte for the current session, built by the
     * three-argument form with -1 as the user ID.
     */
    public static HashMap extractRights(IInfoObject obj) throws Exception {
        HashMap rights = new HashMap();
        extractRights(-1, obj, rights);
        return rights;
    }
    
    /**
     * Same body as the one-argument form below. The object must implement the SDK's internal
     * IInternalInfoObject, or the cast throws. A status of 0 returns the limit's maximum value,
     * and any other status returns 0.
     */
    @Deprecated
    public static int getMaxObjectLevelSecurity(int userId, IInfoObject iObj) throws Exception { 
        IInternalInfoObject internalObj = (IInternalInfoObject) iObj;
        
        ISecuritySession session = internalObj.getSession();
        ISecRights secRights = session.getRightsEx();
        ISecurityResult secResult = secRights.checkLimit(1555, "", iObj.getID());
        if (0 == secResult.getStatus())
          return ((ILimitResult)secResult.getResult()).getMaxValue();
        else
            return 0;
      }
    
    /**
     * Asks the object's own session for the limit with ID 1555 on this object. A status of 0
     * returns the limit's maximum value, and any other status returns 0.
     */
    public static int getMaxObjectLevelSecurity(IInfoObject iObj) throws Exception { 
      IInternalInfoObject internalObj = (IInternalInfoObject) iObj;
      
      ISecuritySession session = internalObj.getSession();
      ISecRights secRights = session.getRightsEx();
      ISecurityResult secResult = secRights.checkLimit(1555, "", iObj.getID());
      if (0 == secResult.getStatus())
        return ((ILimitResult)secResult.getResult()).getMaxValue();
      else
          return 0;
    }

      /**
         Utility
       **/

    public String buildWhereClause(int[] ids) {
        if (ids.length == 0) {
            return "";
        }
        if (ids.length == 1) {
            return "SI_ID = " + ids[0];
        }
        StringBuffer clause = new StringBuffer();
        clause.append("SI_ID IN (");
        boolean isFirst = true;
        for (int i = 0; i < ids.length; i++) {
            if (isFirst) {
                isFirst = false;
            }
            else {
                clause.append(", ");
            }
            clause.append(Integer.toString(ids[i]));
        }
        clause.append(")");
        return clause.toString();
    }

    /**
     * Compares the bits above the low 16 with the type. Example: rightId 196609, which is 3
     * shifted left 16 plus 1, with repoObjType 3 gives true. The shift is signed, so negative IDs
     * give negative high parts.
     */
    public static boolean isCustomRight(int rightId, int repoObjType) {
        return ((rightId >> 16) == repoObjType);
    }

    /**
     * Uses the last path segment as the object name and rebuilds the parent path from the segments
     * before it, skipping empty ones. Example: "/A/B/Rep" gives the name Rep and the parent path
     * "/A/B". The query finds every object with that name under rootId in the folder hierarchy.
     * The first candidate whose path below rootId matches is returned. A direct child of the root
     * matches parent path "".
     */
    public IInfoObject getObjectByPath(int objType, int rootId, String fullPath) throws Exception {
        if (!(fullPath == null || fullPath.equals("") || fullPath.equals("/"))) {
            String[] tokens = fullPath.split("/");
            // A path made only of slashes, such as "///", splits into an empty array and is
            // rejected here.
            if (tokens.length < 1) {
                throw (new Exception("Invalid path"));
            }
            String folderName = tokens[tokens.length - 1];
            String path = ""; // relative path
            for(int i = 0; i < tokens.length - 1; i++) {
                if (!tokens[i].equals("")) {
                    path += ("/" + tokens[i]);
                }
            }
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("SI_NAME='");
            whereClause.append(RepoProxyConstants.escape(folderName));
            whereClause.append("' AND DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=");
            whereClause.append(rootId);
            whereClause.append("\")");
            // This overload enables the TOP limit, so countObjects runs first as a separate query.
            IInfoObjects iObjs = getObjectsWithWhereClause(whereClause.toString(), objType);
            if (iObjs == null) {
                throw new QueryException("ISInfoObject has not been found", QueryException.OBJECT_NOT_FOUND);
            }
            for (int i = 0; i < iObjs.size(); i++) {
                IInfoObject iObj = (IInfoObject) iObjs.get(i);
                Path objPath = extractPath(iObj);
                String objRelativePath = objPath.getPathFromRoot(rootId);
                if (objRelativePath.equals(path)) {
                  return iObj;
                }
            }
            throw (new Exception("No ISInfoObject found with path"));
        } else {
            throw (new Exception("Invalid path"));
        }
    }

    /**
     * Converts the property's numeric ID back to its name. A null property, an unknown or empty
     * name, or any exception (whose stack trace is printed) gives null.
     */
    public static String getPropertyName(IProperty prop)  throws Exception {
        if (prop == null) {
            return null;
        }
        try {
            String name = CePropertyID.idToName(prop.getID());
            if (name == null || name.length() == 0) {
                return null;
            }
            return name;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static void parsePropertySpec(String propSpec, IInfoObject iObj, HashMap props) throws Exception {
        StringTokenizer st     = new StringTokenizer(propSpec, "/");
        IProperties     topProps = iObj.properties();
        Vector          tokens = new Vector();

        while(st.hasMoreTokens()) {
            tokens.add(st.nextToken());
        }
        if (tokens.size() == 0) {
            return ;
        }
        // A single token that matches no property adds nothing and keeps the map. A token whose ID
        // has no name clears the map.
        if (tokens.size() == 1) {
            IProperty prop = topProps.getProperty((String)tokens.elementAt(0));
            if (prop != null) {
                String name = getPropertyName(prop);
                if (name == null) {
                    props.clear();
                    return ;
                }
                props.put(name, prop);
            }
            return ;
        }
        String prefix = "";
        // A missing intermediate property reaches getPropertyName as null, which clears the map.
        // That happens before the container check below, which would otherwise fail on null.
        for (int i = 0; i < tokens.size() - 1; i++) {
            IProperty prop = topProps.getProperty((String)tokens.elementAt(i));
            if (prefix.length() != 0) {
                prefix += "/";
            }
            String name = getPropertyName(prop);
            if (name == null) {
                props.clear();
                return ;
            }
            prefix += name;
            if (!prop.isContainer()) {
                throw new Exception ("bad property spec");
            }
            topProps = (IProperties) prop.getValue();
        }
        String leaf = (String)tokens.lastElement();
        // Any leaf other than "*" is looked up directly. A missing leaf also clears the map,
        // through the null name.
        if (!leaf.equals("*")) {
            IProperty lastProp = topProps.getProperty(leaf);
            String propName = prefix;
            if (prefix.length() != 0) {
                propName += "/";
            }
            String name = getPropertyName(lastProp);
            if (name == null) {
                props.clear();
                return ;
            }
            propName += name;
            props.put(propName, lastProp);
        } else {
            // The wildcard expansion adds scalar children directly and hands container children to
            // retrieveSubProperties with the joined prefix.
            Iterator iter = topProps.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Logs every expanded entry at info level.
                LOGGER.info(entry.getKey().toString() + "=" +entry.getValue().toString());
                IProperty lastProp = (IProperty) entry.getValue();
                String propName = prefix;
                if (prefix.length() != 0) {
                    propName += "/";
                }
                String name = getPropertyName(lastProp);
                if (name == null) {
                    props.clear();
                    return ;
                }
                propName += name;
                if (!lastProp.isContainer()) {
                    props.put(propName, lastProp);
                } else {
                    retrieveSubProperties(propName, lastProp, props);
                }
            }
        }
    }

    /**
     * Recursively flattens a container into props with "/"-joined keys, keeping only scalar
     * leaves. Unlike parsePropertySpec, a child whose name cannot be resolved is not rejected:
     * string concatenation puts the literal text null in its key.
     */
    public static void retrieveSubProperties(String prefixPath, IProperty prop, HashMap props) throws Exception {
        if (!prop.isContainer()) {
            return ;
        }
        IProperties topProps = (IProperties) prop.getValue();
        Iterator iter = topProps.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            IProperty p = (IProperty) entry.getValue();
            String propName = prefixPath;
            if (prefixPath.length() != 0) {
                propName += "/";
            }
            propName += getPropertyName(p);
            if (!p.isContainer()) {
                props.put(propName, p);
            }
            else {
                retrieveSubProperties(propName, p, props);
            }
        }
    }

    /**
     * Boolean gives "true" or "false", Integer gives decimal text, and String is returned as is. A
     * Date, a null value or any other type gives "".
     */
    public static String retrievePropertyValue(IProperty prop) throws Exception {
    	Object val = prop.getValue();
	   	if(val instanceof Boolean) {
	    		boolean bVal = ((Boolean)val).booleanValue();
	    		return (bVal ? "true" : "false");
	    }
    	else if(val instanceof Integer) {
    		int iVal = ((Integer)val).intValue();
        return Integer.toString(iVal);
    	}
    	else if(val instanceof String) {
    		return (String)val;
    	}
	    else {
	    		return "";
	    }
    }

    // helper method returning the localized object name.
    public static String getMLName(InternalSessionInfo info, IInfoObject iObj) throws Exception {
        return getMLName(info, iObj, null);
    }

    // helper method returning the localized/requested object name.
    public static String getMLName(InternalSessionInfo info, IInfoObject iObj, String localeStr) throws Exception {
        try {
            String  ret     = "";
            Locale  locale  = (new LocaleInfo((localeStr == null || localeStr.isEmpty() ? info.sessionInfo().preferredViewingLocale() : localeStr))).locale();
            if (locale != null) {
                ret = iObj.getTitle(locale);
            }
            if (ret == null || ret.isEmpty()) {
                ret = iObj.getTitle();
            }
            return ret;
        } catch (Throwable t) {
            throw new Exception("Query::getMLName unknown exception");
        }
    }

    // helper method returning the localized object description.
    public static String getMLDescription(InternalSessionInfo info, IInfoObject iObj) throws Exception {
        // Same as the three-argument form with no locale.
        return getMLDescription(info, iObj, null);
    }

    /**
     * Same locale choice and fallback as getMLName, applied to descriptions. Failures are likewise
     * replaced by a generic Exception.
     */
    public static String getMLDescription(InternalSessionInfo info, IInfoObject iObj, String localeStr) throws Exception {
        try {
            String  ret     = "";
            Locale  locale  = (new LocaleInfo((localeStr == null || localeStr.isEmpty() ? info.sessionInfo().preferredViewingLocale() : localeStr))).locale();
            if (locale != null) {
                ret = iObj.getDescription(locale);
            }
            if (ret == null || ret.isEmpty()) {
                ret = iObj.getDescription();
            }
            return ret;
        } catch (Throwable t) {
            throw new Exception("Query::getMLDescription unknown exception");
        }
    }

    // helper method returning if the object is localized.
    public static boolean isLocalized(IInfoObject iObj) {
        final String[] propertyStrings = { "SI_ML_NAME", "SI_ML_DESCRIPTION" };
        for (String pStr : propertyStrings) {
            final IProperty property = iObj.properties().getProperty(pStr);
            if (property != null && property.isContainer()) {
                final IProperties properties = (IProperties) property.getValue();
                if (!properties.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the size of the first file only. It gives 0 when SI_FILES is absent, when getFiles
     * returns null, or on SDKException. The long size is cast to int, so sizes above 2,147,483,647
     * bytes wrap around.
     */
    public static int getFileSize(IInfoObject iObj) {
        try {
            final IProperty property = iObj.properties().getProperty("SI_FILES");
            if (property == null) {
                return 0;
            } else {
                final IFiles files = iObj.getFiles();
                if (files == null) {
                    return 0;
                }
                final IRemoteFile contentFile = (IRemoteFile) files.get(0);
                return (int) contentFile.getSize();
            }
        } catch (SDKException e) {
            return 0;
        }
    }

    //Special Arguments Parser
    public static class SpecialArgumentsParser {
        private List<String> args = new ArrayList<String>();
        private final static String regexp = "([\\w\\s\\-]+)";
        private final static Pattern pattern = Pattern.compile(regexp);

        public SpecialArgumentsParser(final String propertyName) throws Exception {
            {
                final Matcher m = pattern.matcher(propertyName);
                // hitEnd stops the loop once the matcher has reached the end of the input.
                while (!m.hitEnd() && m.find()) {
                    args.add(m.group());
                }
                // A spec with no matching run at all, such as "[]", throws, so every parser holds
                // at least one token.
                if (args.isEmpty()) {
                    throw new Exception("Query::SpecialArgumentsParser:SpecialArgumentsParser : Error parsing " + propertyName);
                }
            }
        }

        public int size() {
            return args.size();
        }

        /**
         * A case-insensitive match against the tokens. A null or empty value gives false.
         */
        public boolean find(final String value) {
            if (value == null || value.isEmpty()) {
                return false;
            }
            for(final String arg : args) {
                if (value.equalsIgnoreCase(arg)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first token that starts with the case-sensitive prefix SI_, and throws when
         * there is none.
         */
        public String getPropertyName() throws Exception {
            for(final String arg : args) {
                if (arg.startsWith("SI_")) {
                    return arg;
                }
            }
            throw new Exception("Query::SpecialArgumentsParser:getPropertyName : No SI property !");
        }

        /**
         * Only an exactly three-token spec carries a locale: the first token that is neither
         * SI_-prefixed nor WEBI nor ML. With the example above, that is fr-FR.
         */
        public String getLocale() {
            if (!args.isEmpty() && args.size() == 3) {
                for(final String arg : args) {
                    if ((!arg.startsWith("SI_")) && (!arg.equals("WEBI")) && (!arg.equals("ML"))) {
                        return arg;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Each non-empty requested spec becomes one entry, keyed by the spec text exactly as given,
     * brackets included. A spec whose value resolves to null, for a missing property or an
     * unsupported type, is left out. Rights are added only when withACL is set. A null object
     * gives null.
     */
    public Item newItem(final InternalSessionInfo info, final IInfoObject iObj, final Set<String> propList, final boolean withACL) throws Exception {
        if (iObj == null) {
            return null;
        }
        final Item item = IResourceFactory.instance().createItem(info.negociatedVersion());
        for(final String siProp : propList) {
            if (siProp == null || siProp.isEmpty()) {
                continue;
            }
            final ItemPropertyValue value = newItemPropertyValue(info, iObj, siProp);
            if (value != null) {
                item.properties.put(siProp, value);
            }
        }
        if (withACL) {
            item.rights = RightsHelper.getObjectRights(info, iObj);
        }
        return item;
    }

    /**
     * A single-token spec is read as a plain property, and that token must start with SI_. ML or
     * WEBI specs give the localized name or description. TS specs give a timestamp that is raw UTC
     * when UTC is present and shifted to the session's zone otherwise, in milliseconds with MS and
     * in seconds without it. Example: "[TS,UTC]SI_UPDATE_TS" gives epoch seconds. A missing time
     * is -1 in milliseconds but 0 in seconds, because -1 / 1000 is 0.
     */
    private ItemPropertyValue newItemPropertyValue(final InternalSessionInfo info, final IInfoObject iObj, final String siProp) throws Exception {
        final SpecialArgumentsParser sap = new SpecialArgumentsParser(siProp);
        final IProperties properties = iObj.properties();
        if (sap.size() == 1) {
            return newItemPropertyValue(info, properties.getProperty(sap.getPropertyName()));
        } else {
            final ItemPropertyValue value = IResourceFactory.instance().createItemPropertyValue(info.negociatedVersion());
            if (sap.find("ML") || sap.find("WEBI")) {
                if (sap.find("SI_ML_NAME")) {
                    value.setValue(getMLName(info, iObj, sap.getLocale()));
                } else if (sap.find("SI_ML_DESCRIPTION")) {
                    value.setValue(getMLDescription(info, iObj, sap.getLocale()));
                } else {
                    throw new Exception("Query::newItemPropertyValue : unknown ML property!");
                }
            } else if (sap.find("TS")) {
                final boolean inUTC = sap.find("UTC");
                final boolean inMillisec = sap.find("MS");
                final long time = inUTC? getTime(properties, sap.getPropertyName()) : getTime(properties, sap.getPropertyName(), info.sessionInfo().timeZone());
                value.setValue(inMillisec ? time : time / 1000);
            } else {
                throw new Exception("Query::newItemPropertyValue : unknown special arguments!");
            }
            return value;
        }
    }

    /**
     * A container becomes a map whose keys come from PropertyIDs.idToName over the bag's Integer
     * IDs. Each child is converted recursively, and null children are left out. The map uses the
     * current marshalling version rather than the negotiated one. Scalars keep Boolean, Integer
     * and String values, and Dates become seconds in the session's zone. Other types, and
     * containers with a null value, give null.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private ItemPropertyValue newItemPropertyValue(final InternalSessionInfo info, final IProperty property) throws RepoAccessException {
        if (property == null) {
            return null;
        }
        final ItemPropertyValue ipVal = IResourceFactory.instance().createItemPropertyValue(info.negociatedVersion());
        if (property.isContainer()) {
            final IProperties properties = (IProperties) property.getValue();
            if (properties != null) {
                final MapStringSerializable bag = IResourceFactory.instance().createMapStringItemPropertyValue(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
                final Set propIds = properties.keySet();
                if (propIds != null) {
                    for(final Object pId : propIds) {
                        final String key = PropertyIDs.idToName(((Integer)pId).intValue());
                        final ItemPropertyValue value = newItemPropertyValue(info, properties.getProperty(key));
                        if (value != null) {
                            bag.put(key, value);
                        }
                    }
                }
                return ipVal.setValue(bag);
            }
        } else {
            final Object val = property.getValue();
            if (val instanceof Boolean) {
                return ipVal.setValue(((Boolean)val).booleanValue());
            } else if (val instanceof Integer) {
                return ipVal.setValue(((Integer)val).intValue());
            } else if (val instanceof Date) {
                return ipVal.setValue(getDateInSeconds((Date)val, info.sessionInfo().timeZone()));
            } else if (val instanceof String) {
                return ipVal.setValue((String)val);
            }
        }
        return null;
    }

    /**
     * Requires exactly one match for the identifier's where clause (see getObjectWithWhereClause).
     */
    public IInfoObject getObject(final ObjectIdentifier itemId, final int itemType, final Set<String> properties) throws Exception {
        return getObjectWithWhereClause(itemId.whereClause(), itemType, properties);
    }

    /**
     * Builds SELECT [TOP ...] <properties> FROM <table> WHERE <criteria clause + ORDER BY>.
     * Example: a range 1 to 20 on itemType 3 gives SELECT TOP 1-20 SI_ID, ... FROM CI_INFOOBJECTS
     * WHERE ....
     */
    public IInfoObjects getObjects(final int itemType, final Criteria criteria, final Set<String> properties) throws Exception {
        final StringBuffer query = new StringBuffer();
        query.append("SELECT ");
        query.append(getTopStatement(criteria, itemType));
        query.append(getSelectProperties(properties));
        query.append(" FROM ");
        query.append(getTableName(itemType));
        query.append(" WHERE ");
        query.append(getWhereClause(criteria));
        LOGGER.info("Executing query:" + query.toString());
        return execute(query.toString());
    }

    /**
     * Chooses one of three modes. The safety limit counts the matches and adds 100, so 250 matches
     * give "TOP 350 ". A positive last bound gives "TOP first-last " when first is positive and
     * "TOP last " otherwise. Anything else gives an empty prefix. A count of 0, or -1 on failure,
     * also gives no TOP. The where clause passed to the count includes any ORDER BY suffix.
     */
    private StringBuffer getTopStatement(final Criteria criteria, final int itemType) throws Exception {
        final StringBuffer top = new StringBuffer();
        final TopStatement topStatement = criteria.getTopStatement();
        if (topStatement == null) {
            return top;
        } else {
            if (topStatement.isUseSafetyLimit()) {
                final int maxItems = countObjects(getWhereClause(criteria).toString(), itemType);
                if (maxItems > 0) {
                    final int fetchItems = maxItems + 100;
                    LOGGER.info("Fetching up to " + fetchItems + " items");
                    top.append(fetchItems);
                } else {
                    return top;
                }
            } else if (topStatement.getLast() > 0) {
                if (topStatement.getFirst() > 0) {
                    top.append(topStatement.getFirst()).append("-");
                }
                top.append(topStatement.getLast());
            } else {
                return top;
            }
            // The TOP keyword and trailing space are added only on the paths that appended a
            // number, which keeps them apart from the property list that follows.
            top.insert(0, ("TOP ")).append(" ");
            return top;
        }
    }

    /**
     * A null criteria or a null root gives "". Otherwise the root renders itself against this
     * store, and the ORDER BY suffix is appended.
     */
    private String getWhereClause(final Criteria criteria) throws Exception {
        final StringBuffer clause = new StringBuffer();
        if (criteria == null || criteria.getRoot() == null) {
            return clause.toString();
        }
        final CriteriaNode root = criteria.getRoot();
        clause.append(root.getClause(_infoStore));
        clause.append(getOrderByClause(criteria.getOrderByClause()));
        return clause.toString();
    }

    /**
     * Columns follow the iteration order of the items map. Each column name is followed directly
     * by the text of ob.getLiteral(), with no separator in between. Columns are joined by commas.
     */
    private String getOrderByClause(final OrderByClause orderBy) {
        final StringBuffer orderByClause = new StringBuffer();
        if (orderBy == null || orderBy.items.isEmpty()) {
            return orderByClause.toString();
        } else {
            orderByClause.append(" ORDER BY ");
            final Iterator<String> iter = orderBy.items.keySet().iterator();
            boolean first = true;
            while (iter.hasNext()) {
                final String property = iter.next();
                final OrderBy ob = orderBy.items.get(property);
                if (!first) {
                    orderByClause.append(",");
                } else {
                    first = false;
                }
                orderByClause.append(property);
                orderByClause.append(ob.getLiteral());
            }
            return orderByClause.toString();
        }
    }

    /**
     * No TOP limit is used. A null result fails with a plain QueryException. Zero matches, and
     * also more than one match, fail with OBJECT_NOT_FOUND.
     */
    public IInfoObject getObjectWithWhereClause(final String whereClause, final int itemType, final Set<String> properties) throws Exception {
        final IInfoObjects iObjs = getObjectsWithWhereClause(whereClause, itemType, properties, false);
        if (iObjs == null) {
            throw new QueryException("The query execution has failed");
        }
        if (iObjs.size() != 1) {
            throw new QueryException("No objects has been found", QueryException.OBJECT_NOT_FOUND);
        }
        return (IInfoObject) iObjs.get(0);
    }

    /**
     * Uses the default property set for the item type.
     */
    public IInfoObject getObjectWithWhereClause(final String whereClause, final int itemType) throws Exception {
        return getObjectWithWhereClause(whereClause, itemType, getPropertySet(itemType));
    }

    /**
     * Same query as getObjectWithWhereClause, but zero or several matches give null instead of
     * throwing. A null result still throws.
     */
    public IInfoObject getObjectWithWhereClause_NoException(final String whereClause, final int itemType) throws Exception {
        final IInfoObjects iObjs = getObjectsWithWhereClause(whereClause, itemType, getPropertySet(itemType), false);
        if (iObjs == null) {
            throw new QueryException("The query execution has failed");
        }
        if (iObjs.size() != 1) {
            return null;
        }
        return (IInfoObject) iObjs.get(0);
    }

    /**
     * With withTop, the match count plus 100 headroom becomes the TOP limit. Example: 40 matches
     * give SELECT TOP 140 .... A count of 0, or -1 on failure, leaves no TOP. The count and the
     * select are two separate round trips to the store.
     */
    public IInfoObjects getObjectsWithWhereClause(final String whereClause, final int itemType, final Set<String> properties, final boolean withTop) throws Exception {
        final StringBuffer top = new StringBuffer();
        if (withTop) {
            final int maxItems = countObjects(whereClause, itemType);
            if (maxItems > 0) {
                final int fetchItems = maxItems + 100;
                LOGGER.info("Fetching up to " + fetchItems + " items");
                top.append("TOP ").append(fetchItems).append(" ");
            }
        }
        final StringBuffer query = new StringBuffer();
        query.append("SELECT ");
        query.append(top);
        query.append(getSelectProperties(properties));
        query.append(" FROM ");
        query.append(getTableName(itemType));
        query.append(" WHERE ");
        query.append(whereClause);
        LOGGER.info("Executing query:" + query.toString());
        return execute(query.toString());
    }

    /**
     * Uses the default property set and always applies the TOP limit.
     */
    public IInfoObjects getObjectsWithWhereClause(final String whereClause, final int itemType) throws Exception {
        return getObjectsWithWhereClause(whereClause, itemType, getPropertySet(itemType), true);
    }    

    /**
     * Adds the kind-specific properties and always applies the TOP limit.
     */
    public IInfoObjects getObjectsWithWhereClause(final String whereClause, final int itemType, final String kind) throws Exception {
        return getObjectsWithWhereClause(whereClause, itemType, getPropertySet(itemType, kind), true);
    }

    /**
     * Extends the default set only for the exact kinds Webi, Universe and DSL.Universe. Any other
     * kind, null or empty returns the default set unchanged.
     */
    private Set<String> getPropertySet(final int itemType, final String kind) {
        final Set<String> propertySet = getPropertySet(itemType);
        if (kind == null || kind.isEmpty()) {
            return propertySet;
        } else if (kind.equals("Webi")) {
            propertySet.addAll(Arrays.asList(Query.WEBI_DOCUMENT_SPECIFIC_PROPERTIES));
        } else if (kind.equals("Universe")) {
            propertySet.addAll(Arrays.asList(Query.UNIVERSE_SPECIFIC_PROPERTIES));
        } else if (kind.equals("DSL.Universe")) {
            propertySet.addAll(Arrays.asList(Query.DSL_UNIVERSE_SPECIFIC_PROPERTIES));
        }
        return propertySet;
    }

    /**
     * Always starts from the mandatory and common lists. Type 3 adds the InfoObject properties, 2
     * the (empty) application list, and 1 or 4 the system list; other types add nothing. Each call
     * returns a new mutable HashSet, so callers may add to it without touching the static arrays.
     */
    private Set<String> getPropertySet(final int itemType) {
        final Set<String> propertySet = new HashSet<String>();
        propertySet.addAll(Arrays.asList(Query.MANDATORY_PROPERTIES));
        propertySet.addAll(Arrays.asList(Query.COMMON_BASE_PROPERTIES));
        if (itemType == 3) {
            propertySet.addAll(Arrays.asList(Query.INFOOBJECTS_SPECIFIC_PROPERTIES));
        } else if (itemType == 2) {
            propertySet.addAll(Arrays.asList(Query.APPLICATION_SPECIFIC_PROPERTIES));
        } else if (itemType == 1 ||
                        itemType == 4) {
            propertySet.addAll(Arrays.asList(Query.SYSTEM_SPECIFIC_PROPERTIES));
        }
        return propertySet;
    }

    /**
     * The mandatory properties are always included. Each requested entry is upper-cased with the
     * English locale and stripped of all whitespace, so " [ml] si_name " becomes "[ML]SI_NAME".
     * Duplicates collapse in the set.
     */
    public static Set<String> convertProperties(final String[] properties) {
        final Set<String> propList = new HashSet<String>(Arrays.asList(MANDATORY_PROPERTIES));
        if (properties != null && properties.length > 0) {
            for(final String p : properties) {
                propList.add(p.toUpperCase(Locale.ENGLISH).replaceAll("[\\s]+", ""));
            }
        }
        return propList;
    }

    /**
     * Keeps the text after the last "]", so "[TS,UTC]SI_UPDATE_TS" becomes "SI_UPDATE_TS". A "]"
     * at index 0 is not stripped, because idx must be positive. Empty results are dropped, and
     * duplicates collapse.
     */
    public static Set<String> getStrippedProperties(final Set<String> propertyList) {
        final Set<String> newPropertyList = new HashSet<String>();
        if (propertyList == null || propertyList.isEmpty()) {
            return newPropertyList;
        }
        for (String prop : propertyList) {
            String p = null;
            final int idx = prop.lastIndexOf("]");
            if (idx > 0 && idx < prop.length()) {
                p = prop.substring(idx+1);
            } else {
                p = prop;    
            }
            if (p != null && !p.isEmpty()) {
            newPropertyList.add(p);
        }
        }
        return newPropertyList;
    }

    /**
     * Joins the stripped names with ", " and skips null or empty entries. The isFirst flag is
     * cleared only after a name has actually been appended. An empty result falls back to SI_ID,
     * so the SELECT always names at least one column.
     */
    private String getSelectProperties(final Set<String> properties) {
        final StringBuffer s = new StringBuffer();
        { // clean up.
            boolean isFirst = true;
            for (String property : properties) {
                {
                    if (property == null || property.isEmpty()) {
                        continue;
                    }
                    if (!isFirst) {
                        s.append(", ");
                    }
                    s.append(stripProperty(property));                                        
                }
                isFirst = false;
            }
        }
        String result = s.toString();
        if (result == null || result.isEmpty()) {
            result = "SI_ID";
        }
        return result;
    }
    
    /**
     * Removes every bracketed group, matching non-greedily, then trims the ends. Example:
     * "[ML]SI_ML_NAME" becomes "SI_ML_NAME".
     */
    private String stripProperty(final String property) {
        if (property == null) {
            return null;        
        }
        return property.replaceAll("\\[(.*?)\\]", "").trim();
    }

    /**
     * Maps item types 1 to 3 to a single table each. Type 4 gives the three tables as one
     * comma-separated list. Any other value throws QueryException.
     */
    static String getTableName(final int objType) throws QueryException {
        switch (objType) {
            case 1:
                return "CI_SYSTEMOBJECTS";
            case 2:
                return "CI_APPOBJECTS";
            case 3:
                return "CI_INFOOBJECTS";
            case 4:
                return "CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS";
            default:
                throw new QueryException("invalid object type");
        }
    }
}
