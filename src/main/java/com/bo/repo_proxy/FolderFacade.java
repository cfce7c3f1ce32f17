package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Folder;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

/**
 * Repository access to folders.
 */
public class FolderFacade {

    /**
     * Repository proxy
     */
    private RepositoryProxy _proxy = null;

    /**
     * Cstr with RepositoryProxy
     */
    public FolderFacade (RepositoryProxy proxy) {
        this._proxy = proxy;
    }

    /**
     * Returns the folder reached from the root folder by the folder names of the path, or null
     * when one of them is missing. The path is /-separated and relative to the root; empty parts
     * are skipped, so an empty path gives the root folder itself.
     *
     * @param rootFolderId
     *            id of the folder the path starts from
     * @param table
     *            1 system, 2 application, 3 info, 4 all objects
     */
    public Folder getFolderByPath (InternalSessionInfo info, int rootFolderId, String path, int table, boolean withACL) throws RepoAccessException {
        try {
            Query query = new Query(info.getInfoStore());
            String tableName = Query.getTableName(table);
            String attributes = withACL ? Sql.folder_with_rights_attr : Sql.folder_attr;

            // One folder level per name, starting under the root folder
            IInfoObject iObj = null;
            int currentId = rootFolderId;
            String[] names = (path == null) ? new String[0] : path.split("/");
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals("")) {
                    continue;
                }
                IInfoObjects iObjs = query.execute("SELECT" + attributes + " FROM " + tableName
                    + " WHERE SI_PARENTID = " + currentId
                    + " AND SI_NAME = '" + RepoProxyConstants.escape(names[i]) + "'"
                    + " AND SI_PROGID = '" + RepoProxyConstants.progId(RepoProxyConstants.Types.FOLDER_TYPE.getKey()) + "'");
                if (iObjs == null || iObjs.size() == 0) {
                    return null;
                }
                iObj = (IInfoObject) iObjs.get(0);
                currentId = iObj.getID();
            }

            // No name at all: the root folder itself
            if (iObj == null) {
                IInfoObjects iObjs = query.execute("SELECT" + attributes + " FROM " + tableName
                    + " WHERE SI_ID = " + rootFolderId);
                if (iObjs == null || iObjs.size() == 0) {
                    return null;
                }
                iObj = (IInfoObject) iObjs.get(0);
            }

            return newFolder(info, iObj, withACL);

        } catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException(e, "FolderFacade::getFolderByPath", RepoAccessErrors.FolderInfoError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::getFolderByPath", e.toString());
        }
    }

    /**
     * Returns the session user's own folder of the given sort (favorites folder or inbox), or null
     * when the user has none.
     */
    public Folder internalGetRootFolderInfo (InternalSessionInfo info, RepoProxyConstants.Folders folder, boolean withACL) throws RepoAccessException {
        try {
            String kind;
            switch (folder) {
                case FAVORITE_FOLDER:
                    kind = "FavoritesFolder";
                    break;
                case INBOXES_FOLDER:
                    kind = "Inbox";
                    break;
                default:
                    return null;
            }

            Query query = new Query(info.getInfoStore());
            String attributes = withACL ? Sql.folder_with_rights_attr : Sql.folder_attr;
            IInfoObjects iObjs = query.execute("SELECT" + attributes + " FROM CI_INFOOBJECTS"
                + " WHERE SI_KIND = '" + kind + "' AND SI_OWNERID = " + info.getUserId());
            if (iObjs == null || iObjs.size() == 0) {
                return null;
            }

            return newFolder(info, (IInfoObject) iObjs.get(0), withACL);

        } catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException(e, "FolderFacade::internalGetRootFolderInfo", RepoAccessErrors.FolderInfoError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetRootFolderInfo", e.toString());
        }
    }

    /**
     * Creates a folder record from the info object.
     */
    private Folder newFolder (InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        Folder folder = IResourceFactory.instance().createFolder(info.negociatedVersion());

        folder.folderId = iObj.getID();
        folder.cuid = iObj.getCUID();
        folder.parentId = iObj.getParentID();
        folder.folderName = iObj.getTitle();
        folder.localizedName = Query.getMLName(info, iObj);
        folder.description = Query.getMLDescription(info, iObj);
        folder.ownerName = Query.getStringValue(iObj, "SI_OWNER");
        folder.ownerId = Query.getIntValue(iObj, "SI_OWNERID");
        folder.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
        folder.lastUpdateDate = (int) Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS", info.sessionInfo().timeZone());
        folder.creationDate = (int) Query.getDateInSeconds(iObj.properties(), "SI_CREATION_TIME", info.sessionInfo().timeZone());

        // SI_PATH lists the parent folders, the farthest first
        Query.Path path = Query.extractPath(iObj);
        folder.folderPath = path.getPath();
        for (int i = 0; i < path.parentIds.length; i++) {
            folder.addParentId(path.parentIds[i]);
        }
        folder.parentIds();

        if (withACL) {
            folder.folderRights = RightsHelper.getObjectRights(info, iObj);
        }

        return folder;
    }
}
