// Stand-in for the vendor repository SDK's info object and the plugin views of it (universe,
// folder, sendable, category content, internal object); the real SDK cannot be had here.
// Every value lives in the property bag; the object is a working copy until committed.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IDeliverToInboxPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISendable;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.occa.security.ILimitResult;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecurityResult;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

/**
 * Serves one repository object under several plugin views, reading and writing every value in its
 * property bag; rights and limits are answered by the server for the store's user, and id sets are
 * live views of collection bags.
 */
final class InfoObjectImpl implements IUniverse, IFolder, ISendable, ICategoryContent, IInternalInfoObject {
    private final InfoStoreImpl store;
    private final SDKPropertyBag props;
    final List<StoredFile> files;
    /** True until the object is first committed. */
    boolean isNew;
    /** SI_PARENT_CUID as read, to see whether the caller moved the object by parent CUID. */
    final String loadedParentCuid;
    /** Principals (Integer user or group ids) whose inboxes receive the object. */
    final List<Integer> inboxPrincipals = new ArrayList<Integer>();

    InfoObjectImpl(InfoStoreImpl store, SDKPropertyBag props, List<StoredFile> files, boolean isNew) {
        this.store = store;
        this.props = props;
        this.files = files;
        this.isNew = isNew;
        this.loadedParentCuid = isNew ? null : getString("SI_PARENT_CUID");
    }

    RepositoryServer server() {
        return store.server();
    }

    InfoStoreImpl store() {
        return store;
    }

    SDKPropertyBag bag() {
        return props;
    }

    private String getString(String name) {
        IProperty p = props.getProperty(name);
        return p == null || p.getValue() == null ? null : String.valueOf(p.getValue());
    }

    private int getInt(String name) {
        IProperty p = props.getProperty(name);
        return p != null && p.getValue() instanceof Integer ? ((Integer) p.getValue()).intValue() : 0;
    }

    private String getLocalized(String bagName, Locale locale) {
        IProperties ml = props.getProperties(bagName);
        if (ml == null || locale == null) {
            return null;
        }
        IProperty p = ml.getProperty(locale.toString());
        if (p == null) {
            p = ml.getProperty(locale.getLanguage());
        }
        return p == null || p.getValue() == null ? null : String.valueOf(p.getValue());
    }

    public int getID() {
        return getInt("SI_ID");
    }

    public String getCUID() {
        return getString("SI_CUID");
    }

    public String getGUID() {
        return getString("SI_GUID");
    }

    public String getTitle() {
        String s = getString("SI_NAME");
        return s == null ? "" : s;
    }

    public void setTitle(String title) {
        props.setProperty("SI_NAME", title);
    }

    public String getTitle(Locale locale) {
        return getLocalized("SI_ML_NAME", locale);
    }

    public String getDescription() {
        String s = getString("SI_DESCRIPTION");
        return s == null ? "" : s;
    }

    public void setDescription(String description) {
        props.setProperty("SI_DESCRIPTION", description);
    }

    public String getDescription(Locale locale) {
        return getLocalized("SI_ML_DESCRIPTION", locale);
    }

    public int getParentID() {
        return getInt("SI_PARENTID");
    }

    public void setParentID(int parentId) {
        props.setProperty("SI_PARENTID", Integer.valueOf(parentId));
    }

    public String getParentCUID() {
        String s = getString("SI_PARENT_CUID");
        return s == null ? "" : s;
    }

    public String getKind() {
        return getString("SI_KIND");
    }

    public String getSpecificKind() {
        return getString("SI_SPECIFIC_KIND");
    }

    public String getProgID() {
        return getString("SI_PROGID");
    }

    public String getOwner() {
        return getString("SI_OWNER");
    }

    public int getOwnerID() {
        return getInt("SI_OWNERID");
    }

    public IProperties properties() {
        return props;
    }

    public IFiles getFiles() {
        return new FilesImpl(this, files);
    }

    /** Rights of the session user on this object. */
    public ISecurityInfo getSecurityInfo() {
        return new ISecurityInfo() {
            public IRightID[] getKnownRights() {
                int[] ids = server().knownRights();
                IRightID[] rights = new IRightID[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    final int id = ids[i];
                    rights[i] = new IRightID() {
                        public int getID() {
                            return id;
                        }
                    };
                }
                return rights;
            }

            public boolean[] checkRights(int[] rightIds, boolean cached) {
                boolean[] granted = new boolean[rightIds.length];
                for (int i = 0; i < rightIds.length; i++) {
                    // The cached argument is ignored here; each check asks the server again.
                    granted[i] = server().isAllowed(store.userId(), getID(), rightIds[i]);
                }
                return granted;
            }
        };
    }

    // IUniverse

    public void setLockerID(int lockerId) {
        props.setProperty("SI_LOCKER_ID", Integer.valueOf(lockerId));
    }

    public Set getDataConnections() {
        return new IdSet(props, "SI_DATACONNECTION");
    }

    public Set getCoreUniverses() {
        return new IdSet(props, "SI_COREUNIVERSE");
    }

    // ICategoryContent

    public Set getCorporateCategories() {
        return new IdSet(props, "SI_CORPORATE_CATEGORIES");
    }

    public Set getPersonalCategories() {
        return new IdSet(props, "SI_PERSONAL_CATEGORIES");
    }

    // ISendable

    public IDeliverToInboxPrincipals getDeliverToInboxPrincipals() {
        return new IDeliverToInboxPrincipals() {
            public boolean add(Object principalId) {
                return inboxPrincipals.add((Integer) principalId);
            }
        };
    }

    // IInternalInfoObject: limits of the session user

    public ISecuritySession getSession() {
        return new ISecuritySession() {
            public ISecRights getRightsEx() {
                return new ISecRights() {
                    // The scope argument is ignored here; only the user, object and limit id reach
                    // the server.
                    public ISecurityResult checkLimit(int limitId, String scope, int objectId) {
                        final Integer max = server().limit(store.userId(), objectId, limitId);
                        return new ISecurityResult() {
                            public int getStatus() {
                                return max == null ? 1 : 0;
                            }

                            public Object getResult() {
                                return max == null ? null : new ILimitResult() {
                                    public int getMaxValue() {
                                        return max.intValue();
                                    }
                                };
                            }
                        };
                    }
                };
            }
        };
    }

    public String toString() {
        return getKind() + " " + getID() + " '" + getTitle() + "'";
    }
}
