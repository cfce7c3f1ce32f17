/*
 * Serves repository requests tied to a logon token: DSL universes with their security profile,
 * option and connection objects, principals, pQueries, Txt and Excel data provider files, BI
 * variants, and generic items, trees and blobs. Most public methods follow the same path: resolve
 * the token to an InternalSessionInfo through the proxy, build a query string, run it on that
 * session's info store, and turn the rows into serialization objects that IResourceFactory creates
 * for the session's negotiated version. The private new... and extract... builders fill those
 * objects, and getFiles, getFile, getFRSInput and inputStream2Bytes read attached file content as
 * bytes. Most failures are rethrown as RepoAccessException labelled with the method name, while
 * manageBIVariant and manageItem report known errors as a status in their result. The only state
 * kept is the proxy handed to the constructor.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.dsl.BSOFile;
import com.bo.repo_proxy.dsl.BSPFile;
import com.bo.repo_proxy.dsl.DSLFile;
import com.bo.repo_proxy.dsl.DSLFileImportSpec;
import com.bo.repo_proxy.dsl.DSLFileList;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLLightUniverseList;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.DSLPrincipalList;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.dsl.DSOFile;
import com.bo.repo_proxy.dsl.DSPFile;
import com.bo.repo_proxy.serialization.BIVariant;
import com.bo.repo_proxy.serialization.BIVariantList;
import com.bo.repo_proxy.serialization.BIVariantManagementResult;
import com.bo.repo_proxy.serialization.BIVariantSpec;
import com.bo.repo_proxy.serialization.BlobRequest;
import com.bo.repo_proxy.serialization.ComparisonCriterion;
import com.bo.repo_proxy.serialization.ComparisonOperator;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.Criteria;
import com.bo.repo_proxy.serialization.CriteriaNode;
import com.bo.repo_proxy.serialization.DataProviderFile;
import com.bo.repo_proxy.serialization.DataProviderFileList;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.Item;
import com.bo.repo_proxy.serialization.ItemBlob;
import com.bo.repo_proxy.serialization.ItemBlobList;
import com.bo.repo_proxy.serialization.ItemList;
import com.bo.repo_proxy.serialization.ItemManagementResult;
import com.bo.repo_proxy.serialization.ItemPropertyValue;
import com.bo.repo_proxy.serialization.ItemSpec;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.ItemsTree;
import com.bo.repo_proxy.serialization.ItemsTreeNode;
import com.bo.repo_proxy.serialization.ManagementResultStatus;
import com.bo.repo_proxy.serialization.NodeObject;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.PQueryList;
import com.bo.repo_proxy.serialization.QueryDescription;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStoreException;
import com.crystaldecisions.sdk.occa.infostore.internal.SecurityInfoException;
import com.crystaldecisions.sdk.occa.security.internal.SecurityIDs;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Repository access to DSL files, data provider files, BI variants and generic items.
 */
public class DSLFacade {

    /**
     * Repository proxy
     */
    private RepositoryProxy _proxy = null;

    /**
     * Used only in getTree, to log the row bound of a tree query that was sized from a prior
     * count.
     */
    private static final ILogger LOGGER  = LoggerManager.getLogger(DSLFacade.class);

    /**
     * Cstr with RepositoryProxy
     */
    public DSLFacade (RepositoryProxy proxy) {
        // The proxy is used by the request methods to resolve logon tokens into sessions and to
        // reach the folder and connection facades.
        this._proxy = proxy;
    }

    //-----------------------------------
    //
    //  DSL File Interface Implementation
    //
    //-----------------------------------

    public DSLFile getDSLFile (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        // Looks up one DSL file by CUID among all DSL.MetaDataFile objects and builds it with
        // newDSLFile, which picks the concrete class from SI_SPECIFIC_KIND. The result is null
        // when no object matches, when more than one matches, and also when the specific kind maps
        // to none of the five types newDSLFile handles. SDK errors keep their exception as the
        // cause; every other failure is reduced to its toString text.
        try {
            // Stays null unless the single-match branch below assigns it, so "not found" and
            // "ambiguous" look the same to the caller.
            DSLFile file = null;

            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            // The CUID sits inside a single-quoted literal, so escapeQueryValue doubles its single
            // quotes; a value O'Brien becomes O''Brien and cannot end the literal early.
            // SI_SPECIFIC_KIND and SI_FILES must stay in the column list, because newDSLFile
            // dispatches on the first and extractDSLFile reads the blob only when the second is
            // present.
            String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' AND SI_CUID = '%s'",
                "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_DSL_COREUNIVERSE, SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_CONNECTIONS, SI_SL_PRINCIPAL_CHILDREN, SI_SL_CONNECTIONS, SI_SL_CONNECTIONS, SI_SL_CONNECTIONS",
                escapeQueryValue(fileCuid));

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            // only an exact single match is returned
            if (col.size() == 1) {
                // col.get returns an Object, hence the cast; withACL is handed down so rights are
                // read only when they were asked for.
                file = newDSLFile(info, (IInfoObject) col.get(0), withACL);
            }

            // A null here is a normal outcome, not an error; callers have to test for it.
            return file;

        } catch (SDKException e) {
            // The two RepoAccessException constructors differ: this one keeps the SDK exception as
            // the cause, while the Throwable branch passes only the text of e.toString().
            throw new RepoAccessException(e, "DSLFacade::getDSLFile", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFile", e.toString());
        }
    }

    @Deprecated
    public DSLUniverse getDSLUniverse (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        // The CUID is wrapped in an ObjectIdentifier and handed to the identifier-based overload,
        // so both overloads run the same query and the same matching.
        return getDSLUniverse(logonToken, new ObjectIdentifier(fileCuid), withACL);
    }

    /**
     * returns a dsl universe from the repository.
     */
    public DSLUniverse getDSLUniverse (String logonToken, ObjectIdentifier unxId, boolean withACL) throws RepoAccessException {
        // Fetches the universe named by unxId together with the universes linked to it as core or
        // derived, then returns the row for which unxId.equals holds on an identifier built from
        // that row's id, CUID, title and parent id. Null is returned when no row passes that test.
        // The other rows stay in col because extractDSLUniverse resolves the core and derived
        // universe ids only against this collection.
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);
            // The same condition is used three times: as is in the outer query, and with double
            // quotes doubled inside the double-quoted second arguments of PARENTS and CHILDREN; a
            // clause containing "a" appears there as ""a"".
            String unxWhereClause = unxId.whereClause();

            // The first alternative returns the requested universe itself, and PARENTS and
            // CHILDREN over the Universe(Core)-DSL.Universe relation return the universes on
            // either side of that relation from it.
            String query = String.format("SELECT %s FROM CI_APPOBJECTS " + "WHERE SI_SPECIFIC_KIND='DSL.Universe'"
                + "AND (%s OR PARENTS(\"SI_NAME='Universe(Core)-DSL.Universe'\", \"%s\")"
                + "OR CHILDREN(\"SI_NAME='Universe(Core)-DSL.Universe'\", \"%s\"))",
                "SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_DSL_COREUNIVERSE, SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN, SI_ML_NAME, SI_ML_DESCRIPTION",
                unxWhereClause, unxWhereClause.replace("\"", "\"\""), unxWhereClause.replace("\"", "\"\""));

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);
            // Stays null when the loop finds no match, which the method returns as its "not found"
            // answer.
            DSLUniverse unx = null;
            // The loop stops at the first matching row; the remaining rows are kept only as lookup
            // targets for linked universes.
            for (int i = 0; i < col.size(); i++) {
                IInfoObject iObj = (IInfoObject) col.get(i);
                ObjectIdentifier objId = new ObjectIdentifier(iObj.getID(), iObj.getCUID(), iObj.getTitle(), iObj.getParentID());
                if (unxId.equals(objId)) {
                    unx = extractDSLUniverse(info, col, iObj, withACL);
                    break;
                }
            }

            return unx;

        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException("DSLFacade::getDSLUniverse", e, RepoAccessErrors.DSLError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getDSLUniverse", e, RepoAccessErrors.DSLError);
        }
    }

    /**
     * Get the list of DSL files from the specified folder.
     */
    public DSLFileList getDSLFileList (String logonToken, ObjectIdentifier folderId, int fileType, boolean withACL) throws RepoAccessException {
        // Lists the DSL files directly under folderId. Every row goes through newDSLFile, so rows
        // of a kind it does not handle come back null and are skipped, and the list can be shorter
        // than the query result. withACL is passed to each builder so rights are read per file
        // only on request.
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            // The list is created before the query so an empty folder gives an empty list rather
            // than null.
            DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());

            // -1: any DSL file, otherwise filter on the specific kind
            String query;
            // parentWhereClause supplies the folder restriction and is appended as is, so it must
            // already be valid query text; only the fileType branch changes the kind filter and,
            // through getDSLFileAttributes, the selected columns.
            if ( fileType == -1 )
                query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' AND %s",
                    "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_DSL_COREUNIVERSE, SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_CONNECTIONS, SI_SL_PRINCIPAL_CHILDREN, SI_SL_CONNECTIONS, SI_SL_CONNECTIONS, SI_SL_CONNECTIONS",
                    folderId.parentWhereClause());
            else
                query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s' AND %s",
                    RepoProxyConstants.getDSLFileAttributes(fileType),
                    RepoProxyConstants.getDSLSpecificKind(fileType),
                    folderId.parentWhereClause());

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                DSLFile file = newDSLFile(info, (IInfoObject) col.get(i), withACL);
                // A null from newDSLFile marks an unhandled kind and is dropped instead of being
                // added as an empty entry.
                if(file != null) {
                    files.add(file);
                }
            }

            return files;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getDSLFileList", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFileList", e.toString());
        }
    }

    /**
     * Resolves a slash-separated path whose last segment is the universe name and whose part
     * before the last slash is the folder path. For "Sales/Europe/eFashion" the name is eFashion
     * and the path Sales/Europe; for "eFashion" alone lastIndexOf gives -1 and the path is empty.
     * A folder that cannot be found gives null, not an error.
     */
    public DSLUniverse getDSLUniverseByPath (String logonToken, String fullPath, boolean withACL) throws RepoAccessException {
        try {
            DSLUniverse unx = null;

            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);
            FolderFacade folderFacade = this._proxy.getFolderFacade();

            // String.split drops trailing empty strings, so a path made only of slashes such as
            // "/" yields zero tokens and is rejected here, while an empty string still yields one
            // empty token.
            String[] tokens = fullPath.split("/");
            if(tokens.length < 1) {
                throw new Exception("Invalid path");
            }
            String unxName = tokens[tokens.length - 1];
            int ind = fullPath.lastIndexOf("/");
            String path = (ind < 0) ? "" : fullPath.substring(0, ind);

            // The folder is looked up with the fixed arguments 95 and 2; the universe is then
            // matched by folder id and name through the identifier-based getDSLUniverse, which
            // resolves the same token again.
            Folder folder = folderFacade.getFolderByPath(info, 95, path, 2, withACL);
            if(folder != null) {
                unx = getDSLUniverse(logonToken, new ObjectIdentifier(folder.folderId, unxName), withACL);
            }

            return unx;

        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getDSLUniverseByPath", e, RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException("DSLFacade::getDSLUniverseByPath", e, RepoAccessErrors.DSLError);
        }
    }

    /**
     * Reads the universe named by the CUID in spec.itemId, with rights included, passes it to
     * copyInUniverseFolder and returns it. A RepoAccessException from the lookup passes through
     * unchanged so its error code is kept; any other failure becomes a DSLError. A universe that
     * is not found is passed on and returned as null.
     */
    public DSLUniverse importDSLUniverse (String logonToken, DSLFileImportSpec spec) throws RepoAccessException {
        try {
            DSLUniverse unx = getDSLUniverse(logonToken, spec.itemId.getCuid(), true);

            copyInUniverseFolder(unx);

            return unx;
        } catch (RepoAccessException e) {
            throw e;
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::importDSLUniverse", e.toString());
        }
    }

    //-----------------------------------------------------
    //
    //  Data Security Profile File Interface Implementation
    //
    //-----------------------------------------------------

    public DSLFileList getDataSecurityProfileForSessionUser (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        // Returns the data security profiles of the universe with CUID fileCuid that are assigned
        // to the session user, either directly or through a group found with Ancestors over the
        // user-group relation. Each row is built with newDSPFile, and null results are skipped.
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());

            // Get user Id
            int userId = info.getUserId();

            // The CUID is a single-quoted literal inside a double-quoted relation argument, so
            // escapeNestedQueryValue doubles both kinds of quote. Inside Ancestors the relation
            // name sits in single quotes within the double-quoted argument, which is why it is
            // written with doubled single quotes. The user id goes in twice through %d as an int,
            // so it needs no escaping.
            String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_CONNECTIONS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS "
                + "WHERE   Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\") " + "    AND "
                + " (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\") "
                + "   OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\")" + ")",
                escapeNestedQueryValue(fileCuid), userId, userId);

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                DSPFile file = newDSPFile(info, (IInfoObject) col.get(i), withACL);
                if(file != null) {
                    files.add(file);
                }
            }

            return files;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getDataSecurityProfileForSessionUser", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfileForSessionUser", e.toString());
        }
    }

    /**
     * Business counterpart of getDataSecurityProfileForSessionUser: same selection by user and
     * ancestor groups, but over the DSL.Universe-BusinessSecurityProfile relation, with rows built
     * by newBSPFile and a column list without SI_SL_DSP_CONNECTION_CHILDREN.
     */
    public DSLFileList getBusinessSecurityProfileForSessionUser (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());

            // Get user Id
            int userId = info.getUserId();

            // The first Parents test finds profiles assigned to the user id itself; the second
            // finds profiles assigned to any group that Ancestors returns for that user.
            String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN, SI_SL_CONNECTIONS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "
                + " Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\") " + "  AND "
                + " (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\") "
                + " OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\")" + ")",
                escapeNestedQueryValue(fileCuid), userId, userId);

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                BSPFile file = newBSPFile(info, (IInfoObject) col.get(i), withACL);
                if(file != null) {
                    files.add(file);
                }
            }

            return files;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getBusinessSecurityProfileForSessionUser", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityProfileForSessionUser", e.toString());
        }
    }

    //--------------------------------------------
    //
    //  Data Security Options File Implementation
    //
    //--------------------------------------------

    public DSOFile getDataSecurityOptions (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        // Returns the single data security options object linked to the universe with CUID
        // fileCuid, built with newDSOFile, or null when none or more than one is linked.
        try {
            DSOFile file = null;

            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            // Rows are selected by the DSL.Universe-DataSecurityOptions relation, not by kind, and
            // both CI_APPOBJECTS and CI_SYSTEMOBJECTS are searched; whatever is linked that way is
            // built as a DSOFile.
            String query = String.format(
                "SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_CONNECTIONS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " + "WHERE Children(\"SI_NAME='DSL.Universe-DataSecurityOptions'\", \"SI_CUID='%s'\")",
                escapeNestedQueryValue(fileCuid));

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            // only an exact single match is returned
            if (col.size() == 1) {
                file = newDSOFile(info, (IInfoObject) col.get(0), withACL);
            }

            return file;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getDataSecurityOptions", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityOptions", e.toString());
        }
    }

    /**
     * Business counterpart of getDataSecurityOptions: same rule of exactly one match, the
     * DSL.Universe-BusinessSecurityOptions relation, and a result built with newBSOFile.
     */
    public BSOFile getBusinessSecurityOptions (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        try {
            BSOFile file = null;

            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            String query = String.format(
                "SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_CONNECTIONS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " + "WHERE Children(\"SI_NAME='DSL.Universe-BusinessSecurityOptions'\", \"SI_CUID='%s'\")",
                escapeNestedQueryValue(fileCuid));

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            // only an exact single match is returned
            if (col.size() == 1) {
                file = newBSOFile(info, (IInfoObject) col.get(0), withACL);
            }

            return file;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getBusinessSecurityOptions", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityOptions", e.toString());
        }
    }

    //---------------------------------------
    //
    //  Data Security Profiles Implementation
    //
    //---------------------------------------

    public DSLFileList getDataSecurityProfiles (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        // Unlike getDataSecurityProfileForSessionUser, returns every data security profile linked
        // to the universe, whichever principals it is assigned to.
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());

            String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_CONNECTIONS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE   "
                + "Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\")", escapeNestedQueryValue(fileCuid));

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                DSPFile file = newDSPFile(info, (IInfoObject) col.get(i), withACL);
                if(file != null) {
                    files.add(file);
                }
            }

            return files;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getDataSecurityProfiles", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfiles", e.toString());
        }
    }

    /**
     * Returns every business security profile linked to the universe with CUID fileCuid, without
     * the principal filter used by getBusinessSecurityProfileForSessionUser.
     */
    public DSLFileList getBusinessSecurityProfiles (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());

            String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN, SI_SL_CONNECTIONS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "
                + " Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\")", escapeNestedQueryValue(fileCuid));

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                BSPFile file = newBSPFile(info, (IInfoObject) col.get(i), withACL);
                if(file != null) {
                    files.add(file);
                }
            }

            return files;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getBusinessSecurityProfiles", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityProfiles", e.toString());
        }
    }

    //---------------------------------
    //
    //  Principal Interface Implementation
    //
    //---------------------------------

    public DSLPrincipalList getPrincipalsByFile (String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
        // Lists the users and user groups assigned to the security profile with CUID fileCuid.
        // newDSLPrincipal computes the effective rights of each principal in every case, so the
        // list always carries rights.
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            DSLPrincipalList principals = IResourceFactory.instance().createDSLPrincipalList(info.negociatedVersion());

            // SI_KIND IN ('User', 'UserGroup') keeps objects of other kinds linked through the
            // same relation out of the list.
            String query = String.format(
                "SELECT %s FROM CI_SYSTEMOBJECTS WHERE CHILDREN( \"SI_NAME = 'DSL.SecurityProfile-Principal'\", \"SI_CUID = '%s'\") "
                    + "AND SI_KIND IN ( 'User', 'UserGroup' )",
                "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS", escapeNestedQueryValue(fileCuid));

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                DSLPrincipal p = newDSLPrincipal(info, (IInfoObject) col.get(i));
                if (null != p) {
                    principals.add(p);
                }
            }

            return principals;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getPrincipalList", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getPrincipalList", e.toString());
        }
    }

    /**
     * Returns the user groups that ANCESTORS over the UserGroup-User relation yields for
     * principalId, restricted to SI_KIND='UserGroup'. The id is an int formatted with %d, so it
     * needs no escaping; an id that matches nothing gives an empty list.
     */
    public DSLPrincipalList getAncestorGroups (String logonToken, int principalId, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            DSLPrincipalList principals = IResourceFactory.instance().createDSLPrincipalList(info.negociatedVersion());

            String query = String.format("SELECT %s FROM CI_SYSTEMOBJECTS " + "WHERE ANCESTORS ( \"SI_NAME = 'UserGroup-User'\", \"SI_ID = %d\") "
                + "AND SI_KIND='UserGroup'", "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS", principalId);

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                DSLPrincipal p = newDSLPrincipal(info, (IInfoObject) col.get(i));
                if (null != p) {
                    principals.add(p);
                }
            }

            return principals;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getAncestorGroups", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAncestorGroups", e.toString());
        }
    }

    //-----------------------------------------------
    //
    //  Connection File Interface implementation
    //
    //-----------------------------------------------

    /**
     * Returns the list of connections of a DSL universe.
     * 
     * @param fileCuid
     *            CUID of the universe.
     * @param connectionType
     *            connection type, -1 for all types
     */
    public ConnectionList getDSLUniverseConnections (String logonToken, String fileCuid, int connectionType, boolean withACL) throws RepoAccessException {
        // Lists the connections linked to the universe with CUID fileCuid through
        // DSL.Universe-SecuredConnections. A connectionType of -1 takes every connection; any
        // other value adds a SI_PROGID filter taken from RepoProxyConstants.progId. Each row
        // becomes a Connection through the connection facade, and null results are dropped.
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            ConnectionList cnxList = IResourceFactory.instance().createConnectionList(info.negociatedVersion());

            // Build the query
            String query = "";

            // The facade is fetched once before the loop; newConnection receives the logon token
            // rather than the session info.
            ConnectionFacade cnxFacade = this._proxy.getConnectionFacade();

            if (connectionType == -1)
                query = String.format("SELECT SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "
                    + "Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\")", escapeNestedQueryValue(fileCuid));
            else
                query = String.format(
                    "SELECT SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "
                        + "Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\") " + "AND SI_PROGID = '%s'",
                    escapeNestedQueryValue(fileCuid), RepoProxyConstants.progId(connectionType));

            // Execute
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                Connection cnx = cnxFacade.newConnection(logonToken, (IInfoObject) col.get(i), withACL);
                if(cnx != null) {
                    cnxList.add(cnx);
                }
            }

            return cnxList;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getConnectionList", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getConnectionList", e.toString());
        }
    }

    public ConnectionList getDataSecurityProfileConnections (String logonToken, String fileCuid, int connectionType, boolean withACL)
        throws RepoAccessException {
        // Same as getDSLUniverseConnections, but follows
        // DSL.DataSecurityProfile-SecuredConnections from the CUID of a data security profile.
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            ConnectionList cnxList = IResourceFactory.instance().createConnectionList(info.negociatedVersion());

            // Build the query
            String query = "";

            ConnectionFacade cnxFacade = this._proxy.getConnectionFacade();

            if (connectionType == -1)
                query = String.format("SELECT SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "
                    + "Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\")", escapeNestedQueryValue(fileCuid));
            else
                query = String.format(
                    "SELECT SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "
                        + "Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\") " + "AND SI_PROGID = '%s'",
                    escapeNestedQueryValue(fileCuid), RepoProxyConstants.progId(connectionType));

            // Execute
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                Connection cnx = cnxFacade.newConnection(logonToken, (IInfoObject) col.get(i), withACL);
                if(cnx != null) {
                    cnxList.add(cnx);
                }
            }

            return cnxList;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getDataSecurityProfileConnections", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfileConnections", e.toString());
        }
    }

    /**
     * Returns every DSL.Universe the session user may see. Each one is built with
     * extractDSLUniverse against the whole result, so core and derived links resolve only to other
     * universes that are in this same result.
     */
    public DSLFileList getAllDSLUniverses (String logonToken, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            DSLFileList universes = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());

            String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'",
                "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_DSL_COREUNIVERSE, SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN");

            // Only the universes the user is allowed to see
            int universeType = RightsHelper.getPluginType(info.getInfoStore(), "DSL.Universe");
            // getPluginType gives the plugin type of DSL.Universe; only when it is positive is an
            // IsAllowed filter appended, built from the user id and the right id
            // getAuthenticRightID(8, type) returns. For any other value the query runs without a
            // rights filter.
            if (universeType > 0) {
                int realRightId = SecurityIDs.getAuthenticRightID(8, universeType);
                query += " AND " + "IsAllowed( " + info.getUserId() + "," + realRightId + " )";
            }

            // Execute
            IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {
                // Passing col lets the extractor find linked universes among the rows already
                // fetched, with no further query per universe.
                DSLUniverse unx = extractDSLUniverse(info, col, (IInfoObject) col.get(i), withACL);
                if(unx != null) {
                    universes.add(unx);
                }
            }

            return universes;

        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException("DSLFacade::getAllDSLUniverses", e, RepoAccessErrors.DSLError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getAllDSLUniverses", e, RepoAccessErrors.DSLError);
        }
    }

    /**
     * Light counterpart of getDSLUniverse: the same query and the same matching on unxId, but the
     * matching row is built with extractDSLLightUniverse. Returns null when no row matches.
     */
    public DSLLightUniverse getDSLLightUniverse (String logonToken, ObjectIdentifier unxId, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);
            String unxWhereClause = unxId.whereClause();

            String query = String.format("SELECT %s FROM CI_APPOBJECTS " + "WHERE SI_SPECIFIC_KIND='DSL.Universe'"
                + "AND (%s OR PARENTS(\"SI_NAME='Universe(Core)-DSL.Universe'\", \"%s\")"
                + "OR CHILDREN(\"SI_NAME='Universe(Core)-DSL.Universe'\", \"%s\"))",
                "SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_DSL_COREUNIVERSE, SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN, SI_ML_NAME, SI_ML_DESCRIPTION",
                unxWhereClause, unxWhereClause.replace("\"", "\"\""), unxWhereClause.replace("\"", "\"\""));

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);
            DSLLightUniverse lightUnx = null;
            for (int i = 0; i < col.size(); i++) {
                IInfoObject iObj = (IInfoObject) col.get(i);
                ObjectIdentifier objId = new ObjectIdentifier(iObj.getID(), iObj.getCUID(), iObj.getTitle(), iObj.getParentID());
                if (unxId.equals(objId)) {
                    lightUnx = extractDSLLightUniverse(info, col, iObj, withACL);
                    break;
                }
            }

            return lightUnx;

        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getDSLLightUniverse", e, RepoAccessErrors.DSLError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getDSLLightUniverse", e, RepoAccessErrors.DSLError);
        }
    }

    /**
     * @return the light universes of the given folder
     */
    public DSLLightUniverseList getDSLLightUniverses (String logonToken, ObjectIdentifier folderId, boolean withACL) throws RepoAccessException {
        // Returns the light universes directly under folderId that pass the same IsAllowed filter
        // as getAllDSLUniverses. Rows go through newDSLLightUniverse, not extractDSLLightUniverse,
        // so no core or derived universes are attached in this list.
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);
            DSLLightUniverseList universes = IResourceFactory.instance().createDSLLightUniverseList(info.negociatedVersion());

            String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' AND %s",
                "SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_DSL_COREUNIVERSE, SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN, SI_ML_NAME, SI_ML_DESCRIPTION",
                folderId.parentWhereClause());

            // Add the rights
            int universeType = RightsHelper.getPluginType(info.getInfoStore(), "DSL.Universe");
            if (universeType > 0) {
                int realRightId = SecurityIDs.getAuthenticRightID(8, universeType);
                query += " AND " + "IsAllowed( " + info.getUserId() + "," + realRightId + " )";
            }

            // Execute
            IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {
                IInfoObject iObj = (IInfoObject) col.get(i);
                // Null results are left out, so the list holds only universes that were built.
                DSLLightUniverse lightUnx = newDSLLightUniverse(info, iObj, withACL);
                if(lightUnx != null) {
                    universes.add(lightUnx);
                }
            }

            return universes;

        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getDSLLightUniverses", e, RepoAccessErrors.DSLError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getDSLLightUniverses", e, RepoAccessErrors.DSLError);
        }
    }

    /**
     * Light counterpart of getAllDSLUniverses: every universe that passes the rights filter, with
     * core and derived links resolved within the result by extractDSLLightUniverse.
     */
    public DSLLightUniverseList getAllDSLLightUniverses (String logonToken, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);
            DSLLightUniverseList universes = IResourceFactory.instance().createDSLLightUniverseList(info.negociatedVersion());

            String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'",
                "SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_DSL_COREUNIVERSE, SI_DSL_DERIVEDUNIVERSE, SI_PARENT_FOLDER, SI_CHILDREN, SI_ML_NAME, SI_ML_DESCRIPTION");

            // Add the rights
            int universeType = RightsHelper.getPluginType(info.getInfoStore(), "DSL.Universe");
            if (universeType > 0) {
                int realRightId = SecurityIDs.getAuthenticRightID(8, universeType);
                query += " AND " + "IsAllowed( " + info.getUserId() + "," + realRightId + " )";
            }

            // Execute
            IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {
                DSLLightUniverse lightUnx = extractDSLLightUniverse(info, col, (IInfoObject) col.get(i), withACL);
                if(lightUnx != null) {
                    universes.add(lightUnx);
                }
            }

            return universes;

        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getAllDSLUniverses", e, RepoAccessErrors.DSLError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getAllDSLUniverses", e, RepoAccessErrors.DSLError);
        }
    }

    /**
     * Looks up one pQuery object in CI_INFOOBJECTS by CUID and builds it with newPQuery; null
     * unless exactly one object matches.
     */
    public PQuery getPQuery (String logonToken, String pQueryCuid, boolean withACL) throws RepoAccessException {
        try {
            PQuery ret = null;
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);
            String query = String.format("SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s' AND SI_CUID='%s'",
                "SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES", "pQuery", escapeQueryValue(pQueryCuid));
            // The kind is inserted as a format argument and the CUID through escapeQueryValue, so
            // a quote in the CUID stays inside its literal.
            IInfoObjects col = info.getInfoStore().query(query);
            // only an exact single match is returned
            if (col.size() == 1) {
                ret = newPQuery(info, (IInfoObject) col.get(0));
            }
            return ret;
        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getPQuery", RepoAccessErrors.DSLError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getPQuery", e.toString());
        }
    }

    /**
     * Returns every pQuery object in CI_INFOOBJECTS, each built with newPQuery; the query has no
     * folder or rights filter.
     */
    public PQueryList getAllPQueries (String logonToken, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);
            PQueryList ret = IResourceFactory.instance().createPQueryList(info.negociatedVersion());
            String query = String.format("SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s'", "SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES", "pQuery");
            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {
                PQuery pq = newPQuery(info, (IInfoObject) col.get(i));
                if(pq != null) {
                    ret.add(pq);
                }
            }
            return ret;
        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getAllPQueries", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllPQueries", e.toString());
        }
    }

    /**
     * Builds an ItemTree of folders, and optionally one item type, under rootFolderId or under the
     * root folder of a valid folderType. It counts the matching objects first to bound the fetch
     * with TOP, creates a synthetic ROOT node, turns every row into a node placed by its parent
     * id, and calls processOrphans at the end. Returns null when folderType is valid but its root
     * folder cannot be read.
     */
    public ItemTree getTree (String logonToken, int rootFolderId, int folderType, int itemType, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            // The prog id steers the filter below: "ALL" means no type filter, and an empty string
            // means folders only.
            String itemTypeString = RepoProxyConstants.progId(itemType);

            String rootName = "ROOT";
            String rootLocalizedName = "ROOT";
            int rootId = rootFolderId;

            // Both %d slots are filled with rootId, so the root folder itself is returned together
            // with its descendants in the Folder Hierarchy relation.
            String whereClauseFmt = "( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )";

            // Retrieve the correct folder id if a folder type has been given
            if (RepoProxyConstants.isValidFolderType(folderType)) {
                // A valid folderType replaces rootFolderId with the id of that type's root folder
                // as the folder facade reports it.
                Folder rf = this._proxy.getFolderFacade().internalGetRootFolderInfo(info,
                    RepoProxyConstants.getFolder(folderType), withACL);
                if(rf == null) {
                    return null;
                }
                rootId = rf.folderId;

                // Favorites and Inbox take the names of their folder object
                if ( folderType == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey()
                    || folderType == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey() ) {
                    // getParentNames reads the title and localized name of the folder object by
                    // its CUID; it throws unless exactly one object matches, which ends getTree
                    // with a DSLError.
                    String[] names = getParentNames(info, RepoProxyConstants.getFolder(folderType));
                    rootName = names[0];
                    rootLocalizedName = names[1];
                }

            }

            // For an item type with prog id P the clause gains SI_PROGID IN ( '<folder prog id>',
            // 'P' ), so folders are always kept and the chosen items have parents to hang under.
            if (!itemTypeString.equals("ALL")) {
                if (itemTypeString.equals("")) {
                    whereClauseFmt += " AND SI_PROGID = '" + RepoProxyConstants.progId(RepoProxyConstants.Types.FOLDER_TYPE.getKey()) + "'";
                } else {
                    whereClauseFmt += " AND SI_PROGID IN ( '" + RepoProxyConstants.progId(RepoProxyConstants.Types.FOLDER_TYPE.getKey()) + "'";
                    whereClauseFmt += ", '" + itemTypeString + "' )";
                }
            }

            IInfoStore infoStore = info.getInfoStore();
            // The formatted clause is reused both for the count and for the fetch, so the two see
            // the same filter.
            String whereClause = String.format(whereClauseFmt, rootId, rootId);

            // countObjects returns how many objects match the where clause, with 4 passed as its
            // second argument; the count sets the TOP bound below.
            int maxItems = new Query(infoStore).countObjects(whereClause, 4);

            String query;
            // A count of zero or less leaves out TOP altogether, so the fetch is not capped.
            if (maxItems <= 0) {
                query = String.format("SELECT SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE "
                    + "FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s", whereClause);
            } else {
                // The count is padded by 100 rows; a count of 250 gives SELECT TOP 350.
                maxItems += 100;

                LOGGER.info("Fetching up to " + maxItems + " connections");

                query = String.format("SELECT TOP %d "
                    + "SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE "
                    + "FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s", maxItems, whereClause);
            }

            // Execute query
            IInfoObjects col = infoStore.query(query);

            // The synthetic root holds rootId and the names ROOT, or the favorites or inbox folder
            // names read above; when the root folder itself is among the rows, that row's data
            // replaces this object.
            NodeObject rootObj = IResourceFactory.instance().createNodeObject(info.negociatedVersion());
            rootObj.setId(rootId);
            rootObj.setName(rootName);
            rootObj.setType(RepoProxyConstants.Types.FOLDER_TYPE.getKey());
            rootObj.setLocalizedName(rootLocalizedName);

            // Build from DB data BI tree
            ItemTree tree = IResourceFactory.instance().createItemTree(info.negociatedVersion());
            ItemTreeNode root = IResourceFactory.instance().createItemTreeNode(info.negociatedVersion());
            root.setNodeObject(rootObj);
            tree.setRoot(root);

            // Each row becomes a NodeObject with id, title, CUID, localized name, parent id and a
            // type mapped from its prog id.
            for (int i = 0; i < col.size(); i++) {
                IInfoObject io = (IInfoObject) col.get(i);

                NodeObject obj = IResourceFactory.instance().createNodeObject(info.negociatedVersion());
                obj.setId(io.getID());
                obj.setName(io.getTitle());
                obj.setCuid(io.getCUID());
                // Query.getMLName supplies the localized name from SI_ML_NAME, which is why that
                // column is in the select list.
                obj.setLocalizedName(Query.getMLName(info, io));
                int pid = io.getParentID();
                // A parent id of 0 is replaced by 23 unless the parent CUID equals the fixed CUID
                // tested here, so such objects are placed under the object with id 23 in the tree.
                if (pid == 0 && !io.getParentCUID().equals("AXNWWTizCNNBrOt2AVUPfyE")) {
                    pid = 23;
                }
                obj.setParentid(pid);
                // RepoProxyConstants.getType maps the prog id back to the numeric item type used
                // by callers.
                obj.setType(RepoProxyConstants.getType(io.getProgID()));

                // The row for the root folder does not become a child node: its data replaces the
                // synthetic root's object, with parent id -1 marking the top; favorites and inbox
                // roots keep the names read earlier.
                if (rootId == io.getID()) {
                    //here the rootId is already set
                    obj.setParentid(-1);

                    if ( folderType == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey()
                        || folderType == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey() ) {
                        obj.setName(rootName);
                        obj.setLocalizedName(rootLocalizedName);
                    }

                    tree._root.setNodeObject(obj);
                    // Rights are computed per row only when withACL is set, the root included.
                    if(withACL) {
                        tree._root._rights = RightsHelper.getObjectRights(info, io);
                    }
                } else {
                    ItemTreeNode node = IResourceFactory.instance().createItemTreeNode(info.negociatedVersion());
                    node.setNodeObject(obj);
                    if(withACL) {
                        node._rights = RightsHelper.getObjectRights(info, io);
                    }
                    // Rows arrive in query order, not sorted by depth, so a node can be inserted
                    // before its parent has been seen; processOrphans runs after the loop for
                    // those cases.
                    tree.insertNode(node);
                }
            }

            // process Dangling Objects
            tree.processOrphans();

            // The tree always has the synthetic or replaced root, even when the query returned no
            // rows.
            return tree;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getTree", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getTree", e.toString());
        }
    }

    /**
     * Returns the SI_ID of the object with the given CUID, or -1 when no object or more than one
     * matches. An item type whose prog id is empty or "ALL" searches every kind; any other prog id
     * must also match.
     */
    public int getIdFromCuid (String logonToken, String cuid, int itemType) throws RepoAccessException {
        try {
            int id = -1;

            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            String progId = RepoProxyConstants.progId(itemType);
            String query;
            // The prog id comes from RepoProxyConstants and is inserted unescaped; only the CUID
            // passes through escapeQueryValue.
            if (progId.equals("") || progId.equals("ALL")) {
                query = String.format("SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s'", escapeQueryValue(cuid));
            } else {
                query = String.format("SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s' AND SI_PROGID = '%s'", escapeQueryValue(cuid), progId);
            }

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            // only an exact single match is returned
            if (col.size() == 1) {
                IInfoObject iObj = (IInfoObject) col.get(0);
                // Only SI_ID was selected, so the id is the one value read from the row.
                id = iObj.getID();
            }

            return id;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getDSLFile", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFile", e.toString());
        }
    }

    /**
     * Returns the single non-instance Txt or Excel object matching fileId, built with
     * newDataProviderFile; withBlob loads the first file's content, and a non-empty cachePath also
     * writes that content to disk. Null when the match is not unique.
     */
    public DataProviderFile getDataProviderFile (String logonToken, ObjectIdentifier fileId, String cachePath, boolean withBlob, boolean withACL) throws RepoAccessException {
        try {
            DataProviderFile file = null;

            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            // SI_INSTANCE = 0 excludes instance objects, so only the stored files themselves can
            // match.
            String query = String.format(
                "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, "
                    + "SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION "
                    + "FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND IN ('Txt', 'Excel') AND %s", fileId.whereClause());

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            // only an exact single match is returned
            if (col.size() == 1) {
                file = newDataProviderFile(info, (IInfoObject) col.get(0), cachePath, withBlob, withACL);
            }

            return file;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getDataProviderFile", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataProviderFile", e.toString());
        }
    }

    /**
     * Lists Txt and Excel files, or only the kind getDPKind gives for fileType, either under
     * folderId or across the whole repository when folderId is null or empty. Every row must pass
     * isSupportedDPFile, so csv files and objects without attached files are dropped, and no blob
     * or cache copy is made.
     */
    public DataProviderFileList getDataProviderFileList (String logonToken, ObjectIdentifier folderId, int fileType, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            DataProviderFileList dpFiles = IResourceFactory.instance().createDataProviderFileList(info.negociatedVersion());

            // -1: all supported kinds; no folder: whole repository
            String query;
            if ( fileType == -1 ) {
                // A null or empty folder identifier drops the folder restriction instead of
                // failing.
                if((folderId != null) && (!folderId.isEmpty())) {
                    query = String.format(
                        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, "
                            + "SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION "
                            + "FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND IN ('Txt', 'Excel') AND %s", folderId.parentWhereClause());
                } else {
                    query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, "
                        + "SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION "
                        + "FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND IN ('Txt', 'Excel')");
                }
            } else {
                if((folderId != null) && (!folderId.isEmpty())) {
                    query = String.format(
                        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, "
                            + "SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION "
                            + "FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND = '%s' AND %s",
                        RepoProxyConstants.getDPKind(fileType), folderId.parentWhereClause());
                } else {
                    query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, "
                        + "SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION "
                        + "FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND = '%s'", RepoProxyConstants.getDPKind(fileType));
                }
            }

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            // Loop through the list
            for (int i = 0; i < col.size(); i++) {
                IInfoObject iObj = (IInfoObject) col.get(i);
                // Rows are filtered after the query, so the count returned can be lower than the
                // rows fetched.
                if (isSupportedDPFile(iObj)) {
                    DataProviderFile dpFile = newDataProviderFile(info, iObj, null, false, withACL);
                    if(dpFile != null) {
                        dpFiles.add(dpFile);
                    }
                }
            }

            return dpFiles;

        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::getDataProviderFileList", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataProviderFileList", e.toString());
        }
    }

    /**
     * Finds Excel and text files restricted by spec.ancestorWhereClause(), with spec.m_iDTypes as
     * a bit mask: bit 0x10 adds Excel and bit 0x200000 adds text. Every failure still leaves as
     * RepoAccessException, despite the broader throws clause. Rows pass the same isSupportedDPFile
     * filter as getDataProviderFileList and are built without blobs.
     */
    public DataProviderFileList findDPFiles (String logonToken, DocumentFindSpec spec) throws Exception {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            int docTypes = spec.m_iDTypes;
            boolean withACL = spec.m_withACL;

            // This Exception is caught below and surfaces as a DSLError carrying its toString
            // text.
            if (docTypes == 0) {
                throw new Exception("invalid document types");
            }

            String progIds = "";
            int progIdCount = 0;

            // Microsoft Excel Documents
            if ((docTypes & 0x10) != 0) {
                if (!progIds.equals("")) {
                    progIds += " OR ";
                }
                progIds += "SI_PROGID='CrystalEnterprise.Excel'";
                progIdCount++;
            }
            // Text files
            if ((docTypes & 0x200000) != 0) {
                if (!progIds.equals("")) {
                    progIds += " OR ";
                }
                progIds += "SI_PROGID='CrystalEnterprise.Txt'";
                progIdCount++;
            }

            String listOfProgIds = "";

            // With both bits set the pair is wrapped in parentheses, giving
            // (SI_PROGID='CrystalEnterprise.Excel' OR SI_PROGID='CrystalEnterprise.Txt'); without
            // them the following AND would bind to the text condition alone. A single prog id
            // needs no parentheses.
            if (progIdCount > 1) {
                listOfProgIds += "(";
            }
            listOfProgIds += progIds;
            if (progIdCount > 1) {
                listOfProgIds += ")";
            }

            // Build the query
            Query query = new Query(info.getInfoStore());

            // A positive m_nSelectTop caps the rows, so 50 gives SELECT TOP 50; zero or a negative
            // value fetches every match.
            if (spec.m_nSelectTop > 0) {
                query.append("SELECT TOP " + spec.m_nSelectTop + " ");
            } else {
                query.append("SELECT ");
            }

            query.append(" SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION");
            // Both CI_INFOOBJECTS and CI_APPOBJECTS are searched, and the prog id condition comes
            // first so the AND clauses below apply to it as a whole.
            query.append(" FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE " + listOfProgIds);
            query.append(" AND ");
            // ancestorWhereClause is appended as is, so the spec must produce valid query text.
            query.append(spec.ancestorWhereClause());
            query.append(" AND SI_INSTANCE = 0");

            IInfoObjects iObjs = query.execute();

            // A null result is treated as an error rather than as an empty list.
            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            // The list is created only after the query succeeds, so any failure above returns no
            // partial list.
            DataProviderFileList dpFiles = IResourceFactory.instance().createDataProviderFileList(info.negociatedVersion());

            // Loop through the list of DPFiles
            for (int i = 0; i < iObjs.size(); i++) {
                IInfoObject iObj = (IInfoObject) iObjs.get(i);
                if (isSupportedDPFile(iObj)) {
                    DataProviderFile dpFile = newDataProviderFile(info, iObj, null, false, withACL);
                    if(dpFile != null) {
                        dpFiles.add(dpFile);
                    }
                }
            }

            return dpFiles;

        } catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException(e, "DSLFacade::findDPFiles", RepoAccessErrors.DSLError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::findDPFiles", e.toString());
        }
    }

    /**
     * Returns the BI variants of the document named by docId that belong to the session user, each
     * as a light variant with only id, CUID, name and description. The user id goes in through %s,
     * and docId.whereClause() is inserted as is into the double-quoted relation argument.
     */
    public BIVariantList getBIVariantList (String logonToken, ObjectIdentifier docId, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            BIVariantList variants = IResourceFactory.instance().createBIVariantList(info.negociatedVersion());

            // Variants of the session user for the given document
            String query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, "
                + "SI_USER_OF_BIVARIANT, SI_MODEL " + "FROM CI_APPOBJECTS WHERE SI_KIND='BIVariant' " + "AND CHILDREN(\"SI_NAME='User-BIVariant'\", \"SI_ID=%s\") "
                + "AND CHILDREN(\"SI_NAME='Document-BIVariant'\", \"%s\")", info.getUserId(), docId.whereClause());

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            for (int i = 0; i < col.size(); i++) {
                // newLightBIVariant reads no blob and no rights, so this list stays small even
                // when withACL is set.
                BIVariant lightVariant = newLightBIVariant(info, (IInfoObject) col.get(i), withACL);
                if(lightVariant != null) {
                    variants.add(lightVariant);
                }
            }

            return variants;

        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getBIVariantList", e, RepoAccessErrors.BIVariantInfoError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getBIVariantList", e, RepoAccessErrors.BIVariantInfoError);
        }
    }

    /**
     * Returns the full BI variant matching bivId, with the blob of its first file and, when
     * withACL is set, its rights; null unless exactly one matches. SI_FILES is selected because
     * newBIVariant reads the blob through getBlob.
     */
    public BIVariant getBIVariant (String logonToken, ObjectIdentifier bivId, boolean withACL) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            String query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, "
                + "SI_USER_OF_BIVARIANT, SI_MODEL, SI_FILES, SI_SECURITY_INFO FROM CI_APPOBJECTS WHERE SI_KIND='BIVariant' AND %s", bivId.whereClause());

            // Execute query
            IInfoObjects col = info.getInfoStore().query(query);

            // only an exact single match is returned
            if (col.size() != 1)
                return null;
            else
                return newBIVariant(info, (IInfoObject) col.get(0), withACL);

        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getBIVariant", e, RepoAccessErrors.BIVariantInfoError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getBIVariant", e, RepoAccessErrors.BIVariantInfoError);
        }
    }

    /**
     * Creates, updates or deletes a BI variant according to spec.getAction(). Known QueryException
     * codes from the init step become error statuses in the returned result, and the commit is
     * then skipped. Any other failure is thrown as RepoAccessException with spec.errorCode().
     */
    public BIVariantManagementResult manageBIVariant (String logonToken, BIVariantSpec spec) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            BIVariantManagementResult result = IResourceFactory.instance().createBIVariantManagementResult(info.negociatedVersion());

            // The same object type value 2 is handed to BIVariantExport.init and to
            // ObjectDeleter.init.
            int objType = 2;

            switch (spec.getAction()) {
                // create / update
                case BIVariantSpec.UPDATE_ACTION:
                // UPDATE_ACTION falls through to CREATE_ACTION, so both run the same export path;
                // the exporter receives spec.overwrite() at construction.
                case BIVariantSpec.CREATE_ACTION: {
                    BIVariantExport exporter = new BIVariantExport(info.getInfoStore(),
                        info.getPluginMgr(), "CrystalEnterprise.BIVariant", spec.overwrite());

                    try {
                        // init gets the spec, the object type and the session user id; the object
                        // is stored only by the commit below.
                        exporter.init(spec, objType, info.getUserId());
                    } catch (QueryException e) {
                        // a known error ends the action without committing
                        if (e.getCode() == QueryException.OBJECT_NOT_FOUND) {
                            result.init(-1, "", ManagementResultStatus.ERR_NOT_FOUND);
                            // This break leaves the switch, not just the catch, so commit is never
                            // reached and the error status set just before is returned. Codes
                            // other than the three tested are rethrown and end up wrapped with
                            // spec.errorCode().
                            break;
                        } else if (e.getCode() == QueryException.CREATE_SAME_OBJECT) {
                            result.init(-1, "", ManagementResultStatus.ERR_SAME_NAME);
                            break;
                        } else if (e.getCode() == QueryException.GENERIC_ERROR) {
                            result.init(-1, "", ManagementResultStatus.ERR_UNKNOWN);
                            break;
                        }
                        throw e;
                    }

                    // commit runs only after a clean init, so nothing is written when init
                    // reported an error.
                    exporter.commit();
                    // The result reports the id and CUID the exporter holds after the commit.
                    result.init(exporter.getId(), exporter.getCuid(), ManagementResultStatus.OK);
                } break;

                // delete
                case BIVariantSpec.DELETE_ACTION: {
                    // Deletion goes through ObjectDeleter with the same init-then-commit order as
                    // the export branch.
                    ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());
                    ObjectIdentifier objId = new ObjectIdentifier();
                    // A positive id identifies the variant; an id of 0 or below falls back to
                    // spec.getCuid().
                    if (spec.getId() > 0) {
                        objId.setId(spec.getId());
                    } else {
                        objId.setCuid(spec.getCuid());
                    }
                    try {
                        // Here only OBJECT_NOT_FOUND and GENERIC_ERROR are turned into statuses;
                        // other codes are rethrown.
                        deleter.init(objId, objType);
                    } catch (QueryException e) {
                        if (e.getCode() == QueryException.OBJECT_NOT_FOUND) {
                            result.init(-1, "", ManagementResultStatus.ERR_NOT_FOUND);
                            break;
                        } else if (e.getCode() == QueryException.GENERIC_ERROR) {
                            result.init(-1, "", ManagementResultStatus.ERR_UNKNOWN);
                            break;
                        }
                        throw e;
                    }
                    deleter.commit();
                    // A successful delete reports id -1 and an empty CUID, like the error cases;
                    // only the status tells them apart.
                    result.init(-1, "", ManagementResultStatus.OK);
                } break;

                // An unknown action throws here, and the Throwable handler wraps it with
                // spec.errorCode().
                default: {
                    throw new Exception("Invalid BIVariant management action");
                }
            }

            return result;

        } catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::manageBIVariant", e, spec.errorCode());
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::manageBIVariant", e, spec.errorCode());
        }
    }

    /**
     * Reads one item of itemType named by itemId with the requested properties, adding SI_FILES
     * when blobs are asked for and SI_OBTYPE when rights are. The repository request uses the
     * stripped property set, while Query.newItem receives the full one. Returns null when Query
     * reports OBJECT_NOT_FOUND; other QueryException codes become ItemInfoError.
     */
    public Item getItem (String logonToken, ObjectIdentifier itemId, int itemType, String[] properties, BlobRequest blobRequest, boolean withACL)
        throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            Query query = new Query(info.getInfoStore());

            // Build the set of properties that shall be included in the request
            Set<String> propertySet = Query.convertProperties(properties);

            // Add SI_FILES if blobs has to be provided
            if((blobRequest != null) && (blobRequest.isWithBlobs())) {
                // SI_FILES must be in the request, because getFiles returns null when the object's
                // properties lack it and no blobs could be read.
                propertySet.add("SI_FILES");
            }

            // SI_OBTYPE to get the right level
            if(withACL) {
                // The comment's "right level" refers to the rights computation in newItem, which
                // depends on SI_OBTYPE being fetched.
                propertySet.add("SI_OBTYPE");
            }

            // getStrippedProperties derives the set actually sent to the repository from the
            // property names gathered above.
            IInfoObject iObj = query.getObject(itemId, itemType, Query.getStrippedProperties(propertySet));

            Item item = query.newItem(info, iObj, propertySet, withACL);

            // Add the requested blobs to the item
            if ((blobRequest != null) && (blobRequest.isWithBlobs())) {
                // getItemBlobList returns null when the object has no SI_FILES, so blobList stays
                // null in that case; the indexes it takes are one-based.
                item.blobList = getItemBlobList(info, iObj, blobRequest.getBlobIndexes(), blobRequest.getCachePath());
            }

            return item;

        } catch (QueryException e) {
            // not found
            if (e.getCode() == QueryException.OBJECT_NOT_FOUND) {
                // Not found is an ordinary answer here and yields null, while every other
                // QueryException code becomes an ItemInfoError.
                return null;
            }

            throw new RepoAccessException("DSLFacade::getItem", e, RepoAccessErrors.ItemInfoError);
        } catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getItem", e, RepoAccessErrors.ItemInfoError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getItem", e, RepoAccessErrors.ItemInfoError);
        }
    }

    /**
     * Returns the items of itemType that match criteria, each with the requested properties. The
     * session lookup runs outside the try, so whatever it throws reaches the caller unwrapped. The
     * list is created first so an OBJECT_NOT_FOUND from Query can return it empty.
     */
    public ItemList getItemList (String logonToken, int itemType, Criteria criteria, String[] properties, boolean withACL) throws RepoAccessException {
        InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

        ItemList items = IResourceFactory.instance().createItemList(info.negociatedVersion());

        try {
            // Get the item list as InfoObjects
            Query query = new Query(info.getInfoStore());

            // Build the set of properties that shall be included in the request
            Set<String> propList = Query.convertProperties(properties);

            // SI_OBTYPE is needed for the rights computation
            if(withACL) {
                propList.add("SI_OBTYPE");
            }

            // The criteria go to Query.getObjects unchanged; this method adds only SI_OBTYPE when
            // rights are wanted.
            IInfoObjects iObjs = query.getObjects(itemType, criteria, Query.getStrippedProperties(propList));

            for (int i = 0; i < iObjs.size(); i++) {
                Item item = query.newItem(info, (IInfoObject) iObjs.get(i), propList, withACL);
                if(item != null) {
                    items.add(item);
                }
            }

            return items;

        } catch (QueryException e) {
            // not found
            if (e.getCode() == QueryException.OBJECT_NOT_FOUND) {
                // Items already added stay in the returned list when this exception arrives.
                return items;
            }

            throw new RepoAccessException("DSLFacade::getItemList", e, RepoAccessErrors.ItemInfoError);
        } catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getItemList", e, RepoAccessErrors.ItemInfoError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getItemList", e, RepoAccessErrors.ItemInfoError);
        }
    }

    /**
     * Fetches only SI_FILES for the item and returns the blob at the one-based blobIndex, reading
     * its bytes and copying them to cachePath when that is non-empty. Null when the object has no
     * files. An index outside 1..file count fails in getFile and, like every other failure here,
     * surfaces as BlobError.
     */
    public ItemBlob getItemBlob (String logonToken, ObjectIdentifier itemId, int itemType, int blobIndex, String cachePath) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            Query query = new Query(info.getInfoStore());

            // Needed member properties
            Set<String> properties = new HashSet<String>();
            // SI_FILES is the only property requested, since nothing else is read from the object.
            properties.add("SI_FILES");

            // Get the IInfoObject with its files only
            IInfoObject iObj = query.getObject(itemId, itemType, properties);

            // getFile may return null, and newItemBlob then returns null as well.
            return newItemBlob(info, blobIndex, getFile(info, iObj, blobIndex), cachePath);

        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException("DSLFacade::getItemBlob", e, RepoAccessErrors.BlobError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getItemBlob", e, RepoAccessErrors.BlobError);
        }
    }

    /**
     * Gets the items matching the criteria as a tree.
     */
    public ItemsTree getItemTree (String logonToken, int itemType, Criteria criteria, String[] properties, boolean withACL) throws RepoAccessException {
        // Builds an ItemsTree rooted at the folder with id 4 and inserts every item of itemType
        // matching criteria beneath it, leaving out favorites and inbox folders owned by other
        // users. As in getItemList, the session lookup and the empty tree come before the try, so
        // OBJECT_NOT_FOUND returns the tree built so far.
        InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

        ItemsTree tree = IResourceFactory.instance().createItems(info.negociatedVersion());

        try {
            Query query = new Query(info.getInfoStore());

            // Get user id so Inbox depends to users
            int userId = info.getUserId();

            // Build the set of properties that shall be included in the request
            Set<String> propList = Query.convertProperties(properties);

            // SI_OBTYPE is needed for the rights computation
            if(withACL) {
                propList.add("SI_OBTYPE");
            }

            // The stripped set is computed once and used both for the root folder and for the item
            // query.
            Set<String> strippedPropList = Query.getStrippedProperties(propList);

            // Create Root Object
            ObjectIdentifier folderId = new ObjectIdentifier(4);
            // Asks for this one folder through its where clause with the stripped properties; the
            // second argument 1 is passed as is.
            IInfoObject iFolder = query.getObjectWithWhereClause(folderId.whereClause(), 1, strippedPropList);
            // The root item is built with the same full property list as the other items.
            Item rootItem = query.newItem(info, iFolder, propList, withACL);
            ItemsTreeNode rootNode = IResourceFactory.instance().createItemsNode(info.negociatedVersion());

            //Set the KIND with a fixed value
            ItemPropertyValue unknownIPV = IResourceFactory.instance().createItemPropertyValue(info.negociatedVersion());
            // SI_KIND and SI_PARENT_CUID of the root are overwritten with fixed values, so the
            // root reads as kind Unknown with an empty parent CUID, whatever the folder holds.
            unknownIPV.setValue("Unknown");
            rootItem.properties.put("SI_KIND", unknownIPV);

            ItemPropertyValue voidIPV = IResourceFactory.instance().createItemPropertyValue(info.negociatedVersion());
            voidIPV.setValue("");
            rootItem.properties.put("SI_PARENT_CUID", voidIPV);

            rootNode.setItem(rootItem);
            // The root is set before any insert, so inserted nodes can find it as a parent.
            tree.setRoot(rootNode);

            // Get the item list as InfoObjects
            IInfoObjects iObjs = query.getObjects(itemType, criteria, strippedPropList);

            // Null items from newItem are skipped before any filtering.
            for (int i = 0; i < iObjs.size(); i++) {
                Item item = query.newItem(info, (IInfoObject) iObjs.get(i), propList, withACL);
                if(item != null) {
                    // Favorites and Inbox folders are only kept for their owner
                    String kind = item.getKind();
                    if ( kind.equals("FavoritesFolder")
                        || kind.equals("Inbox") ) {
                        // filter on owner id
                        ItemPropertyValue ownerId = (ItemPropertyValue) item.properties.get("SI_OWNERID");

                        // An item without SI_OWNERID is kept; only an owner id that is present and
                        // differs from the session user drops the folder.
                        if ((ownerId != null) && (userId != ownerId.getInt())) {
                            continue;
                        }
                    }

                    ItemsTreeNode itemsNode = IResourceFactory.instance().createItemsNode(info.negociatedVersion());
                    itemsNode.setItem(item);

                    // Nodes are inserted in query order; processOrphans afterwards deals with
                    // nodes whose parent was not present at insert time.
                    tree.insertNode(itemsNode);

                }
            }

            // process Dangling Objects
            tree.processOrphans();

            return tree;

        } catch (QueryException e) {
            // not found
            if (e.getCode() == QueryException.OBJECT_NOT_FOUND) {
                // Not found is answered with the tree as it stands, which holds at least the root
                // when the failure came from the item query.
                return tree;
            }

            throw new RepoAccessException("DSLFacade::getItemTree", e, RepoAccessErrors.ItemInfoError);
        } catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::getItemTree", e, RepoAccessErrors.ItemInfoError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getItemTree", e, RepoAccessErrors.ItemInfoError);
        }
    }

    /**
     * Applies the ItemSpec through ItemManager in two steps, init then commit, and reports the
     * outcome as a status with the exception's localized message instead of throwing. Init errors
     * map to NOT_FOUND, SAME_NAME, BAD_REQUEST or UNKNOWN; a missing right and other info store
     * errors during commit map to NO_RIGHT and INFOSTORE. On success the result carries
     * manager.getId() and manager.getCuid().
     */
    public ItemManagementResult manageItem (String logonToken, ItemSpec spec) throws RepoAccessException {
        try {
            // Check the session
            InternalSessionInfo info = this._proxy.getSessionRegistry(logonToken);

            ItemManagementResult result = IResourceFactory.instance().createItemManagementResult(info.negociatedVersion());

            // The manager gets the session's info store and plugin manager; it holds the pending
            // change between init and commit.
            ItemManager manager = new ItemManager(info.getInfoStore(), info.getPluginMgr());

            try {
                // init validates the spec and prepares the change; nothing reaches the repository
                // before commit.
                manager.init(spec);
            } catch (QueryException e) {
                if (e.getCode() == QueryException.OBJECT_NOT_FOUND) {
                    result.init(-1, "", ManagementResultStatus.ERR_NOT_FOUND, e.getLocalizedMessage());
                    return result;
                }
                if (e.getCode() == QueryException.CREATE_SAME_OBJECT) {
                    result.init(-1, "", ManagementResultStatus.ERR_SAME_NAME, e.getLocalizedMessage());
                    return result;
                }
                if (e.getCode() == QueryException.MISSING_PARAMETERS) {
                    result.init(-1, "", ManagementResultStatus.ERR_BAD_REQUEST, e.getLocalizedMessage());
                    return result;
                }
                if (e.getCode() == QueryException.GENERIC_ERROR) {
                    result.init(-1, "", ManagementResultStatus.ERR_UNKNOWN, e.getLocalizedMessage());
                    return result;
                }
            } catch (Exception e) {
                // Any exception from init that is not a QueryException is reported as a bad
                // request.
                result.init(-1, "", ManagementResultStatus.ERR_BAD_REQUEST, e.getLocalizedMessage());
                return result;
            }

            try {
                // Commit failures are split into two statuses below; other exceptions from commit
                // fall to the outer handlers and leave with spec.errorCode().
                manager.commit();
            } catch (SecurityInfoException.NoRight e) {
                // A missing right gets its own status, ERR_NO_RIGHT; other info store failures
                // during commit are reported as ERR_INFOSTORE.
                result.init(-1, "", ManagementResultStatus.ERR_NO_RIGHT, e.getLocalizedMessage());
                return result;
            } catch (InfoStoreException e) {
                result.init(-1, "", ManagementResultStatus.ERR_INFOSTORE, e.getLocalizedMessage());
                return result;
            }

            // The id and CUID are read from the manager only after a successful commit.
            result.init(manager.getId(), manager.getCuid(), ManagementResultStatus.OK);
            return result;

        } catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException("DSLFacade::manageItem", e, spec.errorCode());
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::manageItem", e, spec.errorCode());
        }
    }

    //---------------------------------
    //
    //  Subfonctions
    //
    //---------------------------------

    /**
     * Fills the common DSL file fields from the info object.
     */
    private void extractDSLFile (DSLFile file, InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        // Fills the fields that every DSL file type shares, and is called first by each new...File
        // builder before that builder adds its own connection ids. The path goes through
        // getAbsolutePath so the parent id chain is kept as well. The blob is read from the first
        // attached file, so the caller's query must have selected SI_FILES.
        try {
            file.setId(obj.getID());
            file.setCuid(obj.getCUID());
            file.setKind(obj.getKind());
            file.setSpecificKind(obj.getSpecificKind());
            file.setName(obj.getTitle());
            file.setDescription(Query.getMLDescription(info, obj));
            file.setParentId(obj.getParentID());
            file.setOwner(Query.getStringValue(obj, "SI_OWNER"));
            file.setVersion(Query.getIntValue(obj, "SI_SL_VERSION_NUMBER"));
            // The value from Query.getTime is divided by 1000 before the int cast; 86,400,500
            // becomes 86,400.
            file.setLastUpdateTime((int) (Query.getTime(obj, "SI_UPDATE_TS") / 1000));
            file.setCreationTime((int) (Query.getTime(obj, "SI_CREATION_TIME") / 1000));
            file.setBusinessName(Query.getStringValue(obj, "SI_SL_BUSINESS_NAME"));
            file.setDataDigest(Query.getStringValue(obj, "SI_SL_DATA_DIGEST"));
            file.setLastSubmitter(Query.getStringValue(obj, "SI_SL_LAST_SUBMITTER"));
            file.setUniqueName(Query.getStringValue(obj, "SI_SL_UNIQUE_NAME"));
            // Each getHashMap call names the property bag and the two sub-properties used as key
            // and value.
            file.setContentIds(Query.getHashMap(obj, "SI_SL_CONTENT_IDS", "SI_TYPE", "SI_VALUE"));
            file.setParameterSet(Query.getHashMap(obj, "SI_SL_PARAMETER_SET", "SI_SL_PARAMETER_NAME", "SI_SL_PARAMETER_VALUE"));
            // read the folder path here: Query.getRelativePath cannot hand its parent ids back
            Query.Path path = new Query(info.getInfoStore()).getAbsolutePath(obj.getParentID(), "CI_APPOBJECTS", RepoProxyConstants.progId(RepoProxyConstants.Types.FOLDER_TYPE.getKey()));
            // The path is taken from the root with the fixed argument 95, and the parent id list
            // comes from the same Path object.
            file.setPath(path.getPathFromRoot(95));
            file.setParentIds(path.parentIds);

            if(withACL) {
                // Rights are read only on request, because they need a separate computation per
                // object.
                file.setRights(RightsHelper.getObjectRights(info, obj));
            }
            // The access level is set whether or not rights were asked for, since it comes from
            // the object's own properties.
            file.setAccessLevel(Query.getMaxObjectLevelSecurity(obj));

            // the blob of the DSL file
            file.setBlob(getBlob(info, obj, 0));

        } catch (RepoAccessException e) {
            // A RepoAccessException from a helper such as getBlob is rethrown as is, keeping its
            // own error code; anything else becomes a DSLError labelled initDSLFile.
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::initDSLFile", e.toString());
        }
    }

    /**
     * Builds a full universe: the common DSL file fields, the connection ids from
     * SI_SL_UNIVERSE_TO_CONNECTIONS and the localized name. Core and derived universes are not
     * read here; extractDSLUniverse adds them afterwards.
     */
    private DSLUniverse newDSLUniverse (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        try {
            DSLUniverse unx = IResourceFactory.instance().createDSLUniverse(info.negociatedVersion());

            extractDSLFile(unx, info, obj, withACL);

            // The extractor turns the SI_SL_UNIVERSE_TO_CONNECTIONS collection into an id array.
            LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_UNIVERSE_TO_CONNECTIONS");
            unx.setConnectionIds(idsCollection.get());

            unx.setLocalizedName(Query.getMLName(info, obj));

            return unx;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSLUniverse", e.toString());
        }
    }

    /**
     * Builds a light universe field by field from obj, without blob, creation time or parent id
     * chain. Unlike extractDSLFile it uses getRelativePath for the path, and it also stores the
     * owner id and SI_OBTYPE as the repository object type. Core and derived universes are added
     * only by extractDSLLightUniverse.
     */
    public DSLLightUniverse newDSLLightUniverse (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        try {
            DSLLightUniverse lightUnx = IResourceFactory.instance().createDSLLightUniverse(info.negociatedVersion());

            // Id, CUID, ParentID, Name
            lightUnx.setId(obj.getID());
            lightUnx.setCuid(obj.getCUID());
            lightUnx.setParentId(obj.getParentID());
            lightUnx.setName(obj.getTitle());
            lightUnx.setLocalizedName(Query.getMLName(info, obj));
            lightUnx.setDescription(Query.getMLDescription(info, obj));

            // Owner - Owner ID
            lightUnx.setOwner(Query.getStringValue(obj, "SI_OWNER"));
            // SI_OWNERID is read as an int next to the owner's name.
            lightUnx.setOwnerId(Query.getIntValue(obj, "SI_OWNERID"));

            // Last update date
            lightUnx.setLastUpdateDate((int) (Query.getTime(obj, "SI_UPDATE_TS") / 1000));

            // SI_SL_VERSION_NUMBER
            lightUnx.setVersion(Query.getIntValue(obj, "SI_SL_VERSION_NUMBER"));

            // Path
            int[] parentIds = {};
            // getRelativePath receives an empty array for parent ids; only the returned path
            // string is used.
            lightUnx.setPath(Query.getRelativePath(info.getInfoStore(), obj.getParentID(), parentIds, 95));
            parentIds = null;

            // Connections into the universe
            LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_UNIVERSE_TO_CONNECTIONS");
            lightUnx.setConnIds(idsCollection.get());

            // Parameter Set
            lightUnx.setParameterSet(Query.getHashMap(obj, "SI_SL_PARAMETER_SET", "SI_SL_PARAMETER_NAME", "SI_SL_PARAMETER_VALUE"));

            // Rights
            if(withACL) {
                lightUnx.setRights(RightsHelper.getObjectRights(info, obj));
            }

            // SI_OBTYPE must be among the selected columns, as it is in every universe query in
            // this class.
            lightUnx.setRepoObjectType(Query.getIntValue(obj, "SI_OBTYPE"));

            //si_sl_last_submitter
            lightUnx.setLastSubmitter(Query.getStringValue(obj, "SI_SL_LAST_SUBMITTER"));

            return lightUnx;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSLLightUniverse", e.toString());
        }
    }

    /**
     * Creates a data security profile file from the info object.
     */
    private DSPFile newDSPFile (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        // Builds a data security profile in two steps: the common fields through extractDSLFile,
        // then the ids in SI_SL_CONNECTIONS. newBSPFile, newDSOFile and newBSOFile follow the same
        // two steps for their own classes.
        try {
            DSPFile file = IResourceFactory.instance().createDSPFile(info.negociatedVersion());

            // Initialize field member
            extractDSLFile(file, info, obj, withACL);

            // SI_SL_CONNECTIONS
            LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_CONNECTIONS");
            file.setConnectionIds(idsCollection.get());

            return file;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSPFile", e.toString());
        }
    }

    /**
     * Creates a business security profile file from the info object.
     */
    private BSPFile newBSPFile (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        // Same two steps as newDSPFile, producing a BSPFile with the ids from SI_SL_CONNECTIONS.
        try {
            BSPFile file = IResourceFactory.instance().createBSPFile(info.negociatedVersion());

            // Initialize field member
            extractDSLFile(file, info, obj, withACL);

            // SI_SL_CONNECTIONS
            LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_CONNECTIONS");
            file.setConnectionIds(idsCollection.get());

            return file;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newBSPFile", e.toString());
        }
    }

    /**
     * Creates a data security options file from the info object.
     */
    private DSOFile newDSOFile (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        // Same two steps as newDSPFile, producing a DSOFile; the options queries select
        // SI_SL_CONNECTIONS for these ids.
        try {
            DSOFile file = IResourceFactory.instance().createDSOFile(info.negociatedVersion());

            // Initialize field member
            extractDSLFile(file, info, obj, withACL);

            // SI_SL_CONNECTIONS
            LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_CONNECTIONS");
            file.setConnectionIds(idsCollection.get());

            return file;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSOFile", e.toString());
        }
    }

    /**
     * Creates a business security options file from the info object.
     */
    private BSOFile newBSOFile (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        // Same two steps as newDSPFile, producing a BSOFile with its SI_SL_CONNECTIONS ids.
        try {
            BSOFile file = IResourceFactory.instance().createBSOFile(info.negociatedVersion());

            // Initialize field member
            extractDSLFile(file, info, obj, withACL);

            // SI_SL_CONNECTIONS
            LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_CONNECTIONS");
            file.setConnectionIds(idsCollection.get());

            return file;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newBSOFile", e.toString());
        }
    }

    /**
     * Creates the DSL file matching the specific kind of the info object.
     */
    private DSLFile newDSLFile (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        // Chooses the builder from the numeric type getDSLFileType returns for SI_SPECIFIC_KIND.
        // Any value outside the five cases leaves file null, which every caller in this class
        // treats as "skip this row" or "not found".
        try {
            // Get the kind
            String specificKind = Query.getStringValue(obj, "SI_SPECIFIC_KIND");
            // Get the Id of the kind
            int type = RepoProxyConstants.getDSLFileType(specificKind);
            // Create the DSL file of that kind
            DSLFile file = null;
            switch (type) {
                // 4096 leads to newDSLUniverse, so a universe reached through this path gets no
                // core or derived universes, unlike the ones built by extractDSLUniverse.
                case 4096:
                    file = newDSLUniverse(info, obj, withACL);
                    break;
                case 8192:
                    file = newBSPFile(info, obj, withACL);
                    break;
                case 16384:
                    file = newBSOFile(info, obj, withACL);
                    break;
                case 32768:
                    file = newDSPFile(info, obj, withACL);
                    break;
                case 65536:
                    file = newDSOFile(info, obj, withACL);
                    break;
                default:
            }
            return file;
        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSLFile", e.toString());
        }
    }

    /**
     * Builds a user or group with id, CUID, name, kind and SI_USERGROUPS ids; SI_SUBGROUPS is read
     * only when isUserGroup reports a group. Effective rights are computed here in every case, so
     * each principal costs one rights lookup.
     */
    private DSLPrincipal newDSLPrincipal (InternalSessionInfo info, IInfoObject obj) throws RepoAccessException {
        try {
            DSLPrincipal principal = IResourceFactory.instance().createDSLPrincipal(info.negociatedVersion());

            // ID
            principal.setId(obj.getID());
            // CUID
            principal.setCuid(obj.getCUID());
            // Name
            principal.setName(obj.getTitle());
            // Kind
            principal.setKind(obj.getKind());

            // UserGroups
            LongCollectionExtractor userGroups = new LongCollectionExtractor(obj, "SI_USERGROUPS");
            principal.setUserGroups(userGroups.get());

            // SubGroups is only for userGroups
            if (principal.isUserGroup()) {
                // Users skip this read, so their sub-group list keeps whatever the factory set.
                LongCollectionExtractor subGroups = new LongCollectionExtractor(obj, "SI_SUBGROUPS");
                principal.setSubGroups(subGroups.get());
            }

            // Rights are taken from the principal object itself, not from the profile it was found
            // through.
            principal.setEffectiveRights(RightsHelper.getObjectRights(info, obj));

            return principal;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSLPrincipal", e.toString());
        }
    }

    /**
     * Builds a pQuery from its SI_CONNECTION bag, which gives the connection CUID through
     * SI_VALUE, and its SI_QUERIES bag, each entry of which is itself a bag turned into a
     * QueryDescription. A missing SI_QUERIES adds no query descriptions. Every failure, including
     * one already wrapped, becomes a DSLError.
     */
    public PQuery newPQuery (InternalSessionInfo info, IInfoObject obj) throws RepoAccessException {
        try {
            PQuery pq = IResourceFactory.instance().createPQuery(info.negociatedVersion());

            pq.setId(obj.getID());
            pq.setCuid(obj.getCUID());
            pq.setName(obj.getTitle());

            // The connection CUID is read from the SI_VALUE entry of the SI_CONNECTION bag.
            IProperties cnxProps = obj.properties().getProperties("SI_CONNECTION");
            pq.setConnectionCuid(Query.getStringValue(cnxProps, "SI_VALUE"));

            IProperties qProps = obj.properties().getProperties("SI_QUERIES");
            // The null test lets a pQuery without stored queries come back with only its id, CUID,
            // name and connection.
            if (null != qProps) {

                Set parameterKeys = qProps.keySet();
                Iterator keyIterator = parameterKeys.iterator();

                while (keyIterator.hasNext()) {

                    // Each entry is cast to IProperty and its value to IProperties; an entry of
                    // another shape throws ClassCastException, reported as a DSLError.
                    IProperty qdParam = (IProperty) qProps.get(keyIterator.next());
                    IProperties qdProps = (IProperties) qdParam.getValue();
                    // SI_TIMESTAMP is read as a Date; its millisecond time divided by 1000 gives
                    // seconds, so 90,061,000 ms becomes 90,061.
                    QueryDescription qd = new QueryDescription(Query.getStringValue(qdProps, "SI_PLUGIN_VERSION"),
                        Query.getStringValue(qdProps, "SI_SERIALIZATION"),
                        (int) (Query.getDateValue(qdProps, "SI_TIMESTAMP").getTime() / 1000),
                        Query.getStringValue(qdProps, "SI_TYPE"),
                        Query.getStringValue(qdProps, "SI_VALUE"));

                    pq.addQueryDescription(qd);

                }
            }
            return pq;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newPQuery", e.toString());
        }
    }

    /**
     * Intentionally empty.
     */
    private void copyInLsi (DSLFile file) {}

    /**
     * Intentionally empty.
     */
    private void copyInUniverseFolder (DSLFile file) {}

    /**
     * Intentionally empty.
     */
    private void copyInFileCache (DSLFile file) {}

    /**
     * Escapes a value placed inside a single-quoted query literal.
     */
    private static String escapeQueryValue (String value) {
        // Null passes through as null; String.format would then write the text null into the
        // query.
        if (value == null) {
            return null;
        }
        // Doubling is the literal's own escape: O'Brien becomes O''Brien, which the query parser
        // reads back as one quote inside the literal.
        return value.replace("'", "''");
    }

    /**
     * Escapes a value placed inside a single-quoted literal that is itself
     * part of a double-quoted relation argument.
     */
    private static String escapeNestedQueryValue (String value) {
        if (value == null) {
            return null;
        }
        // Order matters: single quotes are doubled first for the inner literal, then double quotes
        // for the enclosing argument, so a"b'c becomes a"b''c and then a""b''c.
        return escapeQueryValue(value).replace("\"", "\"\"");
    }

    /**
     * Reads the title and localized name of the folder whose CUID the Folders constant holds, and
     * returns them as a two-element array of title then localized name. Any result count other
     * than one throws, so callers get both names or an exception.
     */
    private String[] getParentNames (InternalSessionInfo info, RepoProxyConstants.Folders folder) throws Exception {
        Query q = new Query(info.getInfoStore());
        q.append("SELECT SI_NAME, SI_ML_NAME FROM CI_INFOOBJECTS WHERE SI_CUID = '");
        q.append(folder.getCuid());
        q.append("'");
        IInfoObjects iOs = q.execute();

        if (iOs.size() != 1) {
            throw new Exception("IInfoObject has been found many folders");
        }

        IInfoObject iO = (IInfoObject) iOs.get(0);

        String[] ret = new String[2];
        ret[0] = iO.getTitle();
        ret[1] = Query.getMLName(info, iO);
        return ret;
    }

    /**
     * Builds a data provider file from a Txt or Excel object, reading only its first attached file
     * for size, extension and, when withBlob is set, content. Times are converted to seconds in
     * the session's time zone by getDateInSeconds, while updateTimestamp keeps the raw value of
     * SI_UPDATE_TS.
     */
    private DataProviderFile newDataProviderFile (InternalSessionInfo info, IInfoObject iObj, String cachePath, boolean withBlob, boolean withACL) throws RepoAccessException {
        try {
            DataProviderFile dpFile = IResourceFactory.instance().createDataProviderFile(info.negociatedVersion());
            // ID(int)
            dpFile.setId(iObj.getID());
            // CUID(string)
            dpFile.setCuid(iObj.getCUID());
            // Parent ID(int)
            dpFile.setParentId(iObj.getParentID());
            // Title(string)
            dpFile.setName(iObj.getTitle());
            // Localized name (string)
            dpFile.setLocalizedName(Query.getMLName(info, iObj));
            // Description (string)
            dpFile.setDescription(Query.getMLDescription(info, iObj));
            // Types (int)
            dpFile.setType(RepoProxyConstants.getDPFileType(iObj.getKind()));
            // owner (String)
            dpFile.setOwner(iObj.getOwner());
            // Owner Id (int)
            dpFile.setOwnerId(iObj.getOwnerID());
            // Last update (int)
            dpFile.setLastUpdateTime((int) Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS", info.sessionInfo().timeZone()));
            // SI_UPDATE_TS
            dpFile.setUpdateTimestamp(Query.getTime(iObj, "SI_UPDATE_TS"));
            // Creation time (int)
            dpFile.setCreationTime((int) Query.getDateInSeconds(iObj.properties(), "SI_CREATION_TIME", info.sessionInfo().timeZone()));
            // Path and parent id list built here
            Query.Path path = new Query(info.getInfoStore()).getAbsolutePath(iObj.getParentID(), "CI_INFOOBJECTS, CI_APPOBJECTS", RepoProxyConstants.progId(RepoProxyConstants.Types.FOLDER_TYPE.getKey()));
            // getPath is used here where extractDSLFile uses getPathFromRoot(95), and the folder
            // lookup covers both CI_INFOOBJECTS and CI_APPOBJECTS.
            dpFile.setPath(path.getPath());
            dpFile.setParentIds(path.parentIds);
            // Access Level
            dpFile.setAccessLevel(Query.getMaxObjectLevelSecurity(iObj));

            // size and extension from SI_FILES
            IProperty property = iObj.properties().getProperty("SI_FILES");
            if (property != null) {
                // getFiles is called only when SI_FILES was fetched, so size and extension stay
                // unset for objects without it.
                IFiles files = iObj.getFiles();
                if (files != null) {
                    // Only file 0 is examined; other attached files are not read.
                    IRemoteFile contentFile = (IRemoteFile) files.get(0);
                    // File size (int)
                    dpFile.setSize(contentFile.getSize());
                    // File extension (string)
                    dpFile.setExtension(getDPFileExtension(contentFile.getName()));
                    // blob and cache copy only when the blob is asked
                    if (withBlob) {
                        // The cache copy is named title, dot, extension: title Sales with
                        // extension xlsx gives Sales.xlsx, and an unrecognized extension leaves a
                        // trailing dot.
                        dpFile.setBlob(inputStream2Bytes(contentFile.getInputStream()));
                        if ( cachePath != null && cachePath.length() > 0 ) {
                            downloadFile(cachePath, iObj.getTitle() + '.' + dpFile.getExtension(), dpFile.getBlob());
                        }
                    }
                }
            }

            // Rights
            if(withACL) {
                // Rights are computed only on request.
                dpFile.setRights(RightsHelper.getObjectRights(info, iObj));
            }

            return dpFile;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDataProviderFile", e.toString());
        }
    }

    /**
     * Compares the end of the name, case-sensitively and without requiring a dot, against four
     * extensions and returns "" for anything else. Data.TXT gives "", and report.xlsx gives xlsx
     * because xlsx does not end in xls.
     */
    private String getDPFileExtension (String name) {
        if (name.endsWith("txt")) {
            return "txt";
        }
        if (name.endsWith("xlsx")) {
            return "xlsx";
        }
        if (name.endsWith("xls")) {
            return "xls";
        }
        if (name.endsWith("csv")) {
            return "csv";
        }
        return "";
    }

    @Deprecated
    private void downloadFile (String folder, String name, InputStream inputStream) throws RepoAccessException {
        final int BUFFER_SIZE = 8192;
        FileOutputStream fOut = null;
        String diskFile;
        // The separator is added only when folder lacks one, so "cache" and "cache/" give the same
        // target path.
        if (folder.endsWith(File.separator)) {
            diskFile = folder + name;
        } else {
            diskFile = folder + File.separator + name;
        }

        try {
            // Create the folder.
            File fParent = new File(folder);
            // Missing parent folders are created, including intermediate ones.
            if (!fParent.exists()) {
                fParent.mkdirs();
            }

            // Create the file.
            File fDisk = new File(diskFile);
            // Writes the stream to folder/name in 8192-byte chunks; an existing file is truncated
            // when the output stream opens. The input stream is not closed here, so the caller
            // still owns it.
            fDisk.createNewFile();
            fOut = new FileOutputStream(fDisk);

            byte[] readBuffer = new byte[BUFFER_SIZE];
            int bytesIn = 0;
            // read returns -1 only at end of stream, and each chunk writes just the bytesIn bytes
            // actually read.
            while ( (bytesIn = inputStream.read(readBuffer)) != -1)
                fOut.write(readBuffer, 0, bytesIn);

        } catch (FileNotFoundException fex) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::downloadFile " + diskFile, fex.toString());
        } catch (IOException ex) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::downloadFile " + diskFile, ex.toString());
        } finally {
            try {
                // The output stream is closed whether or not the copy succeeded; a close failure
                // is reported like a write failure.
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException ex) {
                throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::downloadFile " + diskFile, ex.toString());
            }
        }
    }

    private void downloadFile (String folder, String name, byte[] blob) throws RepoAccessException {
        FileOutputStream fOut = null;
        String diskFile;
        if (folder.endsWith(File.separator)) {
            diskFile = folder + name;
        } else {
            diskFile = folder + File.separator + name;
        }

        try {
            // Create the folder.
            File fParent = new File(folder);
            // Missing folders are created before the containment check, which compares against
            // this folder.
            if (!fParent.exists()) {
                fParent.mkdirs();
            }

            // Create the file, which the name may not lead out of the folder.
            File fDisk = new File(diskFile);
            // Canonical paths resolve .. segments and symbolic links first, so a name such as
            // ../x.bin fails here. Path.startsWith compares whole name elements, so a sibling
            // folder cache2 does not pass for cache.
            if (!fDisk.getCanonicalFile().toPath().startsWith(fParent.getCanonicalFile().toPath())) {
                throw new IOException("the file name leads out of the folder");
            }
            // createNewFile leaves an existing file in place, and the FileOutputStream opened next
            // truncates it, so the blob replaces any earlier copy.
            fDisk.createNewFile();
            fOut = new FileOutputStream(fDisk);

            // The whole blob is written in one call, since it is already in memory.
            fOut.write(blob);

        } catch (FileNotFoundException fex) {
            throw new RepoAccessException("DSLFacade::downloadFile " + diskFile, fex, RepoAccessErrors.DSLError);
        } catch (IOException ex) {
            throw new RepoAccessException("DSLFacade::downloadFile " + diskFile, ex, RepoAccessErrors.DSLError);
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException ex) {
                throw new RepoAccessException("DSLFacade::downloadFile " + diskFile, ex, RepoAccessErrors.DSLError);
            }
        }
    }

    // csv files are not supported
    private boolean isSupportedDPFile (IInfoObject iObj) throws SDKException {
        // An object counts as supported only when it has SI_FILES, an IFiles collection and a
        // first file whose name does not end in csv; every other case returns false, so objects
        // without files are dropped as well.
        boolean isSupported = false;
        IProperty property = iObj.properties().getProperty("SI_FILES");
        if (property != null) {
            IFiles files = iObj.getFiles();
            if (files != null) {
                // Only the first file is checked, matching what newDataProviderFile reads later.
                IRemoteFile contentFile = (IRemoteFile) files.get(0);
                if (contentFile != null) {
                    String ext = getDPFileExtension(contentFile.getName());
                    if (!ext.equals("csv")) {
                        isSupported = true;
                    }
                }
            }
        }
        return isSupported;
    }

    /**
     * Fills only id, CUID, name and localized description; newBIVariant builds its full variant on
     * top of this object.
     */
    private BIVariant newLightBIVariant (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        try {
            BIVariant lightBIV = IResourceFactory.instance().createBIVariant(info.negociatedVersion());

            lightBIV.setId(obj.getID());
            lightBIV.setCuid(obj.getCUID());
            lightBIV.setName(obj.getTitle());
            lightBIV.setDescription(Query.getMLDescription(info, obj));

            return lightBIV;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::newDSLLightUniverse", e, RepoAccessErrors.DSLError);
        }
    }

    /**
     * Extends the light variant with the first document id and first user id from their relation
     * collections, times in session time-zone seconds, the parent id, the model, the blob of file
     * 0 and, on request, rights. A null or empty id collection leaves the matching field unset.
     */
    private BIVariant newBIVariant (InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
        try {
            BIVariant variant = newLightBIVariant(info, obj, withACL);

            // Only the first document id is kept, since a variant is stored against one document
            // here.
            int[] docIds = new LongCollectionExtractor(obj, "SI_DOCUMENT_OF_BIVARIANT").get();
            if (docIds != null && docIds.length > 0) {
                variant.setDocId(docIds[0]);
            }

            int[] userIds = new LongCollectionExtractor(obj, "SI_USER_OF_BIVARIANT").get();
            if (userIds != null && userIds.length > 0) {
                variant.setUserId(userIds[0]);
            }

            // si_update_date
            variant.setLastUpdateTime((int) Query.getDateInSeconds(obj.properties(), "SI_UPDATE_TS", info.sessionInfo().timeZone()));

            // si_creation_date
            variant.setCreationTime((int) Query.getDateInSeconds(obj.properties(), "SI_CREATION_TIME", info.sessionInfo().timeZone()));

            // The parent id is taken straight from the object, next to the time zone converted
            // creation and update times.
            variant.setParentId(obj.getParentID());

            // si_model
            variant.setModel(Query.getStringValue(obj, "SI_MODEL"));

            // blob
            variant.setBlob(getBlob(info, obj, 0));

            // Rights
            if(withACL) {
                variant.setRights(RightsHelper.getObjectRights(info, obj));
            }

            return variant;

        } catch (RepoAccessException e) {
            throw e;
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::newDSLLightUniverse", e, RepoAccessErrors.DSLError);
        }
    }

    /**
     * Returns null for a null file; otherwise reads all bytes, records the one-based index, the
     * display name and the actual stored name, and copies the bytes into cachePath under the
     * actual name when a cache path is given. A copy failure throws and no blob is returned.
     */
    private ItemBlob newItemBlob (InternalSessionInfo info, int index, IRemoteFile contentFile, String cachePath) throws SDKException, RepoAccessException {
        if (contentFile == null) {
            return null;
        }

        ItemBlob itemBlob = IResourceFactory.instance().createItemBlob(info.negociatedVersion());

        itemBlob.setIndex(index);
        itemBlob.setBytes(inputStream2Bytes(contentFile.getInputStream()));

        itemBlob.setName(contentFile.getName());
        // getActualName is the name the cache copy is written under.
        itemBlob.setInternalName(contentFile.getActualName());

        // A null or empty cache path skips the disk copy entirely.
        if (cachePath != null && cachePath.length() > 0) {
            downloadFile(cachePath, itemBlob.getInternalName(), itemBlob.getBytes());
        }

        return itemBlob;
    }

    // blobIndex is zero-based here
    private InputStream getFRSInput (InternalSessionInfo info, IInfoObject iObj, int blobIndex) throws RepoAccessException {
        // Returns null when the object has no SI_FILES property; an index outside 0..size-1 throws
        // and is wrapped as FRSError. The caller owns the returned stream, and inputStream2Bytes
        // closes it.
        try {

            IFiles files = getFiles(info, iObj);
            if (files == null) {
                return null;
            }

            // With 3 files, indexes 0, 1 and 2 are valid, and -1 or 3 throw.
            if (blobIndex < 0 || blobIndex >= files.size()) {
                throw new Exception("DSLFacade::getFRSInput : blobIndex out of bounds");
            }

            IRemoteFile contentFile = (IRemoteFile) files.get(blobIndex);

            return contentFile.getInputStream();

        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException("DSLFacade::getFRSInput", e, RepoAccessErrors.FRSError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getFRSInput", e, RepoAccessErrors.FRSError);
        }
    }

    /**
     * SI_FILES absent from the object's properties returns null without calling getFiles, which is
     * how callers learn that no files were fetched.
     */
    private IFiles getFiles (InternalSessionInfo info, IInfoObject iObj) throws RepoAccessException {
        try {
            IProperty property = iObj.properties().getProperty("SI_FILES");
            if (property == null) {
                return null;
            }

            return iObj.getFiles();
        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException("DSLFacade::getFiles", e, RepoAccessErrors.FRSError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getFiles", e, RepoAccessErrors.FRSError);
        }
    }

    // blobIndex is one-based here
    private IRemoteFile getFile (InternalSessionInfo info, IInfoObject iObj, int blobIndex) throws RepoAccessException {
        // Valid indexes are 1..size and map to position index minus one: with 3 files, index 3
        // reads files.get(2), while 0 or 4 throw and are wrapped as FRSError.
        try {
            IFiles files = getFiles(info, iObj);
            if (files == null) {
                return null;
            }

            if (blobIndex < 1 || blobIndex > files.size()) {
                throw new Exception("DSLFacade::getFRSInput : blobIndex out of bounds");
            }

            return (IRemoteFile) files.get(blobIndex - 1);
        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException("DSLFacade::getFile", e, RepoAccessErrors.FRSError);
        } catch (java.lang.Throwable e) {
            throw new RepoAccessException("DSLFacade::getFile", e, RepoAccessErrors.FRSError);
        }
    }

    /**
     * Callers pass 0, which getFRSInput reads as the first file; null is returned when the object
     * has no files.
     */
    private byte[] getBlob (InternalSessionInfo info, IInfoObject iObj, int blobIndex) throws RepoAccessException {
        return inputStream2Bytes(getFRSInput(info, iObj, blobIndex));
    }

    /**
     * Copies a stream into a byte array 1024 bytes at a time, so a 2500-byte stream is read as
     * 1024, 1024 and 452. Null input gives null. Both streams are closed in finally, so the caller
     * must not use inStream afterwards.
     */
    private byte[] inputStream2Bytes (InputStream inStream) throws RepoAccessException {
        if (inStream == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int count;
            byte[] b = new byte[1024];
            // The loop ends when read returns -1 at end of stream; each pass writes only the bytes
            // actually read.
            while ( (count = inStream.read(b, 0, 1024)) > 0) {
                baos.write(b, 0, count);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RepoAccessException("DSLFacade::getBlob", e, RepoAccessErrors.IOError);
        } finally {
            try {
                baos.close();
                inStream.close();
            } catch (IOException e) {
                // A failed close throws from finally, which replaces any exception or return value
                // of the try block.
                throw new RepoAccessException("DSLFacade::getBlob", e, RepoAccessErrors.IOError);
            }
            baos = null;
        }
    }

    // null or empty blobIndexes means all blobs; indexes are one-based
    private ItemBlobList getItemBlobList (InternalSessionInfo info, IInfoObject iObj, int[] blobIndexes, String cachePath) throws Exception {
        // Null or empty indexes expand to 1..n, so with 3 files they become {1, 2, 3}. More
        // indexes than files is rejected even when each index is valid, and an index above the
        // file count throws. Null is returned when the object has no files.
        IFiles files = getFiles(info, iObj);

        if (files != null) {
            int nbBlobs = files.size();

            ItemBlobList blobList = IResourceFactory.instance().createItemBlobList(info.negociatedVersion());

            if ( (blobIndexes == null) || (blobIndexes.length < 1) ) {
                blobIndexes = new int[nbBlobs];

                for (int i = 0; i < nbBlobs; i++) {
                    blobIndexes[i] = i + 1;
                }
            }

            // The check compares counts only: with 2 files, {1, 1, 2} fails here although each
            // index is in range.
            if (blobIndexes.length > nbBlobs) {
                throw new Exception("DSLFacade::getItemBlobList : blobIndexes out of bounds");
            }

            for (int index: blobIndexes) {
                // Indexes are one-based, so index equal to files.size() is still valid and reads
                // the last file.
                if (index > files.size()) {
                    throw new Exception("DSLFacade::getItemBlobList : blobIndex out of bounds");
                }

                ItemBlob itemBlob = newItemBlob(info, index, (IRemoteFile) files.get(index - 1), cachePath);

                // Null or empty blobs leave no placeholder, so list positions need not match the
                // requested indexes; each blob carries its own index.
                if (itemBlob != null && !itemBlob.isEmpty()) {
                    blobList.add(itemBlob);
                }
            }

            return blobList;
        }

        return null;
    }

    /**
     * Wraps a single comparison of property against value, held as one ItemPropertyValue, in a
     * CriteriaNode created for the session's version.
     */
    private CriteriaNode getCriteriaNode (InternalSessionInfo info, String property, ComparisonOperator operator, String value) {

        CriteriaNode criteriaNode = IResourceFactory.instance().createCriteriaNode(info.negociatedVersion());

        ComparisonCriterion criterion = IResourceFactory.instance().createComparisonCriterion(info.negociatedVersion());

        ItemPropertyValue ipv = IResourceFactory.instance().createItemPropertyValue(info.negociatedVersion());
        ipv.setValue(value);

        // The value is passed as a one-element array, the form init takes for the compared values.
        criterion.init(property, operator, new ItemPropertyValue[] {ipv});

        criteriaNode.setCriterion(criterion);

        return criteriaNode;
    }

    /**
     * Copies id, CUID, name, parent id and SI_SL_VERSION_NUMBER of a linked core universe, with a
     * path relative to the fixed argument 95.
     */
    private CoreUniverse newCoreUniverse (InternalSessionInfo info, IInfoObject iObj) throws Exception {

        CoreUniverse coreUnv = IResourceFactory.instance().createCoreUniverse(info.negociatedVersion());

        coreUnv.id = iObj.getID();
        coreUnv.cuid = iObj.getCUID();
        coreUnv.name = iObj.getTitle();
        coreUnv.parentId = iObj.getParentID();
        coreUnv.revision = Query.getIntValue(iObj, "SI_SL_VERSION_NUMBER");

        int[] parentIds = {};
        coreUnv.relativePath = Query.getRelativePath(info.getInfoStore(), coreUnv.parentId, parentIds, 95);

        return coreUnv;
    }

    /**
     * Same fields as newCoreUniverse except the revision, which is not read for derived universes.
     */
    private DerivedUniverse newDerivedUniverse (InternalSessionInfo info, IInfoObject iObj) throws Exception {

        DerivedUniverse derivedUnv = IResourceFactory.instance().createDerivedUniverse(info.negociatedVersion());

        derivedUnv.id = iObj.getID();
        derivedUnv.cuid = iObj.getCUID();
        derivedUnv.name = iObj.getTitle();
        derivedUnv.parentId = iObj.getParentID();

        int[] parentIds = {};
        derivedUnv.relativePath = Query.getRelativePath(info.getInfoStore(), derivedUnv.parentId, parentIds, 95);

        return derivedUnv;
    }

    /**
     * Builds the light universe, then adds the core and derived universes named by
     * SI_DSL_COREUNIVERSE and SI_DSL_DERIVEDUNIVERSE, looked up in col by id. Each lookup is a
     * linear scan, so n linked ids in a result of m rows cost up to n times m comparisons.
     */
    private DSLLightUniverse extractDSLLightUniverse (InternalSessionInfo info, IInfoObjects col, IInfoObject iObj, boolean withACL) throws Exception {

        DSLLightUniverse lightUnx = newDSLLightUniverse(info, iObj, withACL);

        // The two extractors turn the linked-universe collections into int id arrays read by the
        // loops below.
        int[] cuIds = ( new LongCollectionExtractor(iObj, "SI_DSL_COREUNIVERSE") ).get();
        int[] duIds = ( new LongCollectionExtractor(iObj, "SI_DSL_DERIVEDUNIVERSE") ).get();

        // a linked universe the user may not see is not in col and is left out
        for (int k=0; k<cuIds.length; k++) {
            IInfoObject cu = getInfoObject(cuIds[k], col);
            if (cu == null)
                continue;
            lightUnx.addCoreUniverse( newCoreUniverse(info, cu) );
        }

        for (int j=0; j<duIds.length; j++) {
            IInfoObject du = getInfoObject(duIds[j], col);
            if (du == null)
                continue;
            lightUnx.addDerivedUniverse( newDerivedUniverse(info, du) );
        }

        return lightUnx;
    }

    /**
     * Full-universe twin of extractDSLLightUniverse. The ids are resolved only against col, so
     * which links appear depends on the query that produced col: the PARENTS/CHILDREN query in
     * getDSLUniverse or the rights-filtered list in getAllDSLUniverses.
     */
    private DSLUniverse extractDSLUniverse (InternalSessionInfo info, IInfoObjects col, IInfoObject iObj, boolean withACL) throws Exception {

        DSLUniverse unx = newDSLUniverse(info, iObj, withACL);

        int[] cuIds = ( new LongCollectionExtractor(iObj, "SI_DSL_COREUNIVERSE") ).get();
        int[] duIds = ( new LongCollectionExtractor(iObj, "SI_DSL_DERIVEDUNIVERSE") ).get();

        // a linked universe the user may not see is not in col and is left out
        for (int k=0; k<cuIds.length; k++) {
            IInfoObject cu = getInfoObject(cuIds[k], col);
            if (cu == null)
                continue;
            unx.addCoreUniverse( newCoreUniverse(info, cu) );
        }

        for (int j=0; j<duIds.length; j++) {
            IInfoObject du = getInfoObject(duIds[j], col);
            if (du == null)
                continue;
            unx.addDerivedUniverse( newDerivedUniverse(info, du) );
        }

        return unx;
    }

    /**
     * Returns the first object in col with this id, or null when there is none; col has no index,
     * so each call walks it from the start.
     */
    private IInfoObject getInfoObject (int id, IInfoObjects col) {

        for (int i=0; i<col.size(); i++) {
            IInfoObject iObj = (IInfoObject) col.get(i);

            // Ids are compared as ints, so CUIDs play no part in this lookup.
            if ( id == iObj.getID() ) {
                return iObj;
            }
        }

        return null;
    }

}
