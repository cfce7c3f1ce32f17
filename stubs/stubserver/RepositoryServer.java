// Stand-in for the vendor repository server behind the SDK; the real server cannot be had here.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStoreException;
import com.crystaldecisions.sdk.occa.infostore.internal.SecurityInfoException;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

/**
 * A small working repository server held in memory: users and groups, objects with property bags
 * in three tables, relations, rights, files, and the query language the library sends.
 * <p>
 * <b>Start and sign in.</b> {@link #start(String)} makes a server, registers it under a name and
 * makes it the default; {@link #logon}, {@link #logonWithToken} and
 * {@link #logonWithSerializedSession} sign in (a null or empty server name means the default).
 * A fresh server holds: group 2 "Administrators", server object 4 (with SI_GUID), root folder 23
 * (documents), folder 95 (universes) with the folder "Connections" under it, folder 99
 * (applications), the variant root folder of CUID {@link #BIVARIANT_ROOT_CUID}, the roots
 * {@link #FAVORITES_ROOT_CUID} and {@link #INBOXES_ROOT_CUID}. Every object carries SI_OBTYPE, the
 * type code of its kind. No user exists until one is added.
 * <p>
 * <b>Seeding</b> (all return at once; ids are ints, tables are {@link #SYSTEM}, {@link #APP},
 * {@link #INFO}):
 * <ul>
 * <li>{@code int addObject(int table, String kind, String name, int parentId, Map<String, Object> props)}
 * adds an object; table 0 = the kind's table, else the parent's. Property values: Integer,
 * Boolean, String, Date, a Map (nested bag, e.g. SI_ML_NAME {"fr": "Nom"} or a bag of bags with
 * keys "1".."n") or an int[] (id collection: SI_TOTAL + "1".."n"). SI_CUID may be given; SI_ID,
 * SI_KIND, SI_NAME, SI_PARENTID come from the arguments.</li>
 * <li>{@code void setProperty(int id, String name, Object value)} sets one more property the same
 * way (e.g. a user's SI_LOCALE "fr_FR", SI_PREFERRED_VIEWING_LOCALE, SI_TIMEZONE "Europe/Paris",
 * SI_DATA bag of user settings, SI_SECONDARY_CREDENTIALS and SI_PROFILE_STRINGS bags).</li>
 * <li>{@code void addFile(int id, String name, String ext, byte[] content)} appends a stored file.</li>
 * <li>{@code void relate(String relation, int parentId, int childId)} links two objects; "Folder
 * Hierarchy" sets the child's SI_PARENTID. Links also fill the id collections the library reads:
 * UserGroup-User (SI_USERGROUPS of the member, SI_SUBGROUPS of the group for a member group),
 * Universe(Core)-DSL.Universe (SI_DSL_COREUNIVERSE / SI_DSL_DERIVEDUNIVERSE),
 * Document-BIVariant (SI_DOCUMENT_OF_BIVARIANT / SI_BIVARIANTS_OF_DOCUMENT), User-BIVariant
 * (SI_USER_OF_BIVARIANT).</li>
 * <li>{@code int addGroup(String name, int... parentGroupIds)} and
 * {@code int addUser(String name, String password, int... groupIds)}; a user gets its own Inbox
 * and FavoritesFolder (owned by it); a member of group 2 is an administrator.</li>
 * <li>{@code void denyRight(int objectId, int principalId, int rightId)}: every right is granted
 * unless denied; a denial holds for the object and everything below it (Folder Hierarchy) and for
 * the principal and every member below it (UserGroup-User). Rights checked by the server itself:
 * {@link #RIGHT_VIEW} (query results), {@link #RIGHT_EDIT}, {@link #RIGHT_ADD} (on the parent),
 * {@link #RIGHT_DELETE} (commit refuses with SecurityInfoException.NoRight).</li>
 * <li>{@code void setLimit(int objectId, int principalId, int limitId, int maxValue)}: a limit
 * read through checkLimit; without one the check reports a non-zero status.</li>
 * </ul>
 * Example:
 * <pre>
 * RepositoryServer server = RepositoryServer.start("cms");
 * int alice = server.addUser("alice", "secret", 2);
 * Map&lt;String, Object&gt; p = new HashMap&lt;String, Object&gt;();
 * p.put("SI_SPECIFIC_KIND", "DSL.Universe");
 * int unx = server.addObject(RepositoryServer.APP, "DSL.MetaDataFile", "Sales", 95, p);
 * server.addFile(unx, "sales", "unx", new byte[] {1, 2, 3});
 * server.denyRight(unx, alice, RepositoryServer.RIGHT_EDIT);
 * IEnterpriseSession s = RepositoryServer.logon("cms", "alice", "secret", "secEnterprise");
 * </pre>
 */
public class RepositoryServer {
    /**
     * Keeps every object as a Record in one insertion-ordered map, rebuilds derived properties
     * such as SI_PATH and SI_CHILDREN on each query, and checks rights only against the denial
     * set. Writes arrive as InfoObjectsImpl collections: commit checks all deletions and edits
     * before changing anything, then removes deleted subtrees and stores the rest, syncing
     * relation links with the id collections. The seeding methods and the query, commit, delivery
     * and scheduling paths are synchronized on the server.
     */
    public static final int SYSTEM = 1;
    public static final int APP = 2;
    public static final int INFO = 3;

    public static final int RIGHT_VIEW = 3;
    public static final int RIGHT_EDIT = 4;
    public static final int RIGHT_ADD = 5;
    public static final int RIGHT_DELETE = 6;

    public static final String BIVARIANT_ROOT_CUID = "AVdHJc0LnWdJvVPozhNE.Ak";
    /** CUIDs of the folders holding the users' favorites folders and inboxes (RepoProxyConstants.Folders). */
    public static final String FAVORITES_ROOT_CUID = "FavoritesFolders.Root";
    public static final String INBOXES_ROOT_CUID = "Inboxes.Root";
    /** Parent CUID that the library treats as "no parent" for top-level objects. */
    static final String TOP_PARENT_CUID = "AXNWWTizCNNBrOt2AVUPfyE";
    /** CUID by which the library names the Folder Hierarchy relation (Sql.selectFoldersInPath). */
    static final String FOLDER_HIERARCHY_CUID = "kkIKRl0ABoMEBw0AAQcAA7qEU2E";
    /** The progId prefix the library spells (SessionHelper, BIVariantExport). */
    static final String PROGID_PREFIX = "CrystalEnterprise.";

    /**
     * A fixed version reported as SI_SERVER_VERSION, whereas a real server reports the version it
     * runs.
     */
    static final int VERSION_MAJOR = 14;
    static final int VERSION_MINOR = 0;

    private static final String FOLDER_HIERARCHY = "Folder Hierarchy";
    private static final String USERGROUP_USER = "UserGroup-User";

    /** Relation name, bag on the child listing its parents, bag on the parent listing its children. */
    private static final String[][] RELATION_BAGS = {
        {USERGROUP_USER, "SI_USERGROUPS", "SI_SUBGROUPS"},
        {"Universe(Core)-DSL.Universe", "SI_DSL_COREUNIVERSE", "SI_DSL_DERIVEDUNIVERSE"},
        {"Document-BIVariant", "SI_DOCUMENT_OF_BIVARIANT", "SI_BIVARIANTS_OF_DOCUMENT"},
        {"User-BIVariant", "SI_USER_OF_BIVARIANT", null},
    };

    /** Kinds known from the start and the table new objects of each go to (0 = the parent's). */
    private static final Object[][] KINDS = {
        {"Folder", 0}, {"FavoritesFolder", INFO}, {"Inbox", INFO}, {"Category", INFO},
        {"PersonalCategory", INFO}, {"Webi", INFO}, {"Excel", INFO}, {"Txt", INFO}, {"Pdf", INFO},
        {"pQuery", INFO}, {"User", SYSTEM}, {"UserGroup", SYSTEM}, {"Server", SYSTEM},
        {"Universe", APP}, {"DSL.MetaDataFile", APP}, {"DSL.Universe", APP},
        {"MetaData.DataConnection", APP}, {"CCIS.DataConnection", APP}, {"CommonConnection", APP},
        {"BIVariant", APP},
    };

    private static final Set<String> DERIVED = new HashSet<String>(Arrays.asList(
        "SI_PATH", "SI_PARENT_FOLDER", "SI_PARENT_FOLDER_CUID", "SI_CHILDREN"));

    private static final Map<String, RepositoryServer> SERVERS = new HashMap<String, RepositoryServer>();
    private static final Map<String, ServerSession> TOKENS = new HashMap<String, ServerSession>();
    private static final Map<String, ServerSession> SERIALIZED = new HashMap<String, ServerSession>();
    private static RepositoryServer defaultServer;

    /** One stored object. */
    private static final class Record {
        final int table;
        SDKPropertyBag props;
        List<StoredFile> files = new ArrayList<StoredFile>();

        Record(int table, SDKPropertyBag props) {
            this.table = table;
            this.props = props;
        }
    }

    /** A relation: its descriptor bag and its links (parent, child). */
    private static final class Relation {
        final SDKPropertyBag descriptor = new SDKPropertyBag();
        final Set<List<Integer>> links = new LinkedHashSet<List<Integer>>();
        String childBag;
        String parentBag;
    }

    private final String name;
    private final Map<Integer, Record> records = new LinkedHashMap<Integer, Record>();
    private final Map<String, Relation> relations = new LinkedHashMap<String, Relation>();
    private final Map<String, PluginInfoImpl> plugins = new HashMap<String, PluginInfoImpl>();
    private final Map<Integer, String> passwords = new HashMap<Integer, String>();
    private final Set<List<Integer>> denials = new HashSet<List<Integer>>();
    private final Map<List<Integer>, Integer> limits = new HashMap<List<Integer>, Integer>();
    private final Random random = new Random();
    private int nextId = 1000;
    private int nextObType = 1;
    private int nextSession = 1;
    private int nextFile = 1;
    private CommentaryService commentary;

    /** A fresh, unregistered server holding the fixed skeleton. */
    public RepositoryServer() {
        this("repository");
    }

    private RepositoryServer(String name) {
        this.name = name;
        relation(FOLDER_HIERARCHY).descriptor.setProperty("SI_CUID", FOLDER_HIERARCHY_CUID);
        for (Object[] k : KINDS) {
            registerPlugin((String) k[0], ((Integer) k[1]).intValue());
        }
        put(4, SYSTEM, "Server", name, 0, props("SI_GUID", UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH)));
        put(2, SYSTEM, "UserGroup", "Administrators", 0, null);
        put(23, INFO, "Folder", "Root Folder", 0, props("SI_PARENT_CUID", TOP_PARENT_CUID));
        put(95, APP, "Folder", "Universes", 0, null);
        put(99, APP, "Folder", "Applications", 0, null);
        put(nextId++, APP, "Folder", "Connections", 95, null);
        put(nextId++, APP, "Folder", "BIVariants", 0, props("SI_CUID", BIVARIANT_ROOT_CUID));
        put(nextId++, INFO, "Folder", "Favorites", 0, props("SI_CUID", FAVORITES_ROOT_CUID));
        put(nextId++, INFO, "Folder", "Inboxes", 0, props("SI_CUID", INBOXES_ROOT_CUID));
    }

    /** A new server registered under name; it also becomes the default server. */
    public static RepositoryServer start(String name) {
        RepositoryServer server = new RepositoryServer(name);
        synchronized (SERVERS) {
            SERVERS.put(name, server);
            defaultServer = server;
        }
        return server;
    }

    public String name() {
        return name;
    }

    // ------------------------------------------------------------------------------ sign-in

    public static IEnterpriseSession logon(String serverName, String user, String password, String authMode)
        throws SDKException {
        RepositoryServer server;
        synchronized (SERVERS) {
            server = serverName == null || serverName.isEmpty() ? defaultServer : SERVERS.get(serverName);
        }
        if (server == null) {
            throw new SDKException("No repository server named '" + serverName + "'");
        }
        return server.signIn(user, password, authMode);
    }

    public static IEnterpriseSession logonWithToken(String logonToken) throws SDKException {
        ServerSession issuer;
        synchronized (SERVERS) {
            issuer = TOKENS.get(logonToken);
        }
        if (issuer == null || !issuer.isAlive()) {
            throw new SDKException("Invalid logon token");
        }
        return issuer.server.newSession(issuer.userId, issuer.authMode);
    }

    public static IEnterpriseSession logonWithSerializedSession(String serialized) throws SDKException {
        ServerSession session;
        synchronized (SERVERS) {
            session = SERIALIZED.get(serialized);
        }
        if (session == null || !session.isAlive()) {
            throw new SDKException("Invalid serialized session");
        }
        return session;
    }

    private IEnterpriseSession signIn(String user, String password, String authMode) throws SDKException {
        String mode = authMode == null || authMode.isEmpty() ? "secEnterprise" : authMode;
        // Only Enterprise authentication is accepted here; the real server also takes other modes,
        // such as secLDAP or secWinAD, when they are configured.
        if (!mode.equalsIgnoreCase("secEnterprise") && !mode.equalsIgnoreCase("Enterprise")) {
            throw new SDKException("Authentication mode not supported: " + authMode);
        }
        int userId = -1;
        synchronized (this) {
            for (Map.Entry<Integer, Record> e : records.entrySet()) {
                SDKPropertyBag p = e.getValue().props;
                if ("User".equals(str(p, "SI_KIND")) && user != null && user.equalsIgnoreCase(str(p, "SI_NAME"))) {
                    String expected = passwords.get(e.getKey());
                    if (expected != null && expected.equals(password == null ? "" : password)) {
                        userId = e.getKey().intValue();
                    }
                    break;
                }
            }
        }
        if (userId < 0) {
            throw new SDKException("Invalid user name or password");
        }
        return newSession(userId, mode);
    }

    private ServerSession newSession(int userId, String authMode) {
        int n;
        synchronized (this) {
            n = nextSession++;
        }
        String secret = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        String token = name + ":" + n + ":" + secret;
        ServerSession s = new ServerSession(this, userId, authMode, token, "session:" + token);
        synchronized (SERVERS) {
            TOKENS.put(s.token, s);
            SERIALIZED.put(s.serialized, s);
        }
        return s;
    }

    void forget(ServerSession s) {
        synchronized (SERVERS) {
            TOKENS.remove(s.token);
            SERIALIZED.remove(s.serialized);
        }
    }

    synchronized Object commentaryService() {
        if (commentary == null) {
            commentary = new CommentaryService();
        }
        return commentary;
    }

    /** System properties of the server: its name and version, and no licence flag. */
    IProperties systemInfoProperties() {
        SDKPropertyBag p = new SDKPropertyBag();
        p.setProperty("SI_NAME", name);
        p.setProperty("SI_SERVER_VERSION", VERSION_MAJOR + "." + VERSION_MINOR);
        return p;
    }

    synchronized IProperties userProperties(int userId) throws SDKException {
        Record r = records.get(Integer.valueOf(userId));
        if (r == null) {
            throw new SDKException("The user " + userId + " no longer exists");
        }
        return view(userId, childIndex());
    }

    // ------------------------------------------------------------------------------ seeding

    public synchronized int addObject(int table, String kind, String name, int parentId, Map<String, Object> properties) {
        int id = nextId++;
        put(id, table, kind, name, parentId, properties);
        return id;
    }

    public synchronized void setProperty(int id, String name, Object value) {
        setValue(record(id).props, name, value);
    }

    public synchronized void addFile(int id, String name, String ext, byte[] content) {
        Record r = record(id);
        r.files.add(new StoredFile(name, ext, newFileName(name, ext), content.clone()));
        writeFilesBag(r.props, r.files);
    }

    public synchronized void relate(String relation, int parentId, int childId) {
        record(parentId);
        record(childId);
        if (relation.equalsIgnoreCase(FOLDER_HIERARCHY)) {
            record(childId).props.setProperty("SI_PARENTID", Integer.valueOf(parentId));
        } else {
            link(relation, parentId, childId);
        }
    }

    public synchronized int addGroup(String name, int... parentGroupIds) {
        int id = addObject(SYSTEM, "UserGroup", name, 0, null);
        for (int g : parentGroupIds) {
            link(USERGROUP_USER, g, id);
        }
        return id;
    }

    public synchronized int addUser(String name, String password, int... groupIds) {
        int id = addObject(SYSTEM, "User", name, 0, null);
        SDKPropertyBag p = records.get(Integer.valueOf(id)).props;
        p.setProperty("SI_CHANGEPASSWORD", Boolean.TRUE);
        p.setProperty("SI_FORCE_PASSWORD_CHANGE", Boolean.FALSE);
        passwords.put(Integer.valueOf(id), password == null ? "" : password);
        for (int g : groupIds) {
            link(USERGROUP_USER, g, id);
        }
        Map<String, Object> owned = props("SI_OWNERID", Integer.valueOf(id));
        owned.put("SI_OWNER", name);
        addObject(INFO, "Inbox", name, idOfCuid(INBOXES_ROOT_CUID), owned);
        addObject(INFO, "FavoritesFolder", name, idOfCuid(FAVORITES_ROOT_CUID), owned);
        return id;
    }

    public synchronized void denyRight(int objectId, int principalId, int rightId) {
        denials.add(Arrays.asList(Integer.valueOf(objectId), Integer.valueOf(principalId), Integer.valueOf(rightId)));
    }

    public synchronized void setLimit(int objectId, int principalId, int limitId, int maxValue) {
        limits.put(Arrays.asList(Integer.valueOf(objectId), Integer.valueOf(principalId), Integer.valueOf(limitId)),
            Integer.valueOf(maxValue));
    }

    /** The CUID of a stored object. */
    public synchronized String cuidOf(int id) {
        return str(record(id).props, "SI_CUID");
    }

    private Record record(int id) {
        Record r = records.get(Integer.valueOf(id));
        if (r == null) {
            throw new IllegalArgumentException("No object with id " + id);
        }
        return r;
    }

    private int idOfCuid(String cuid) {
        for (Map.Entry<Integer, Record> e : records.entrySet()) {
            if (cuid.equals(str(e.getValue().props, "SI_CUID"))) {
                return e.getKey().intValue();
            }
        }
        return -1;
    }

    private static Map<String, Object> props(String name, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(name, value);
        return m;
    }

    private void put(int id, int table, String kind, String name, int parentId, Map<String, Object> properties) {
        PluginInfoImpl plugin = plugin(kind);
        SDKPropertyBag p = baseProperties(id, plugin);
        p.setProperty("SI_NAME", name);
        p.setProperty("SI_PARENTID", Integer.valueOf(parentId));
        Date now = new Date();
        p.setProperty("SI_CREATION_TIME", now);
        p.setProperty("SI_UPDATE_TS", now);
        if (properties != null) {
            for (Map.Entry<String, Object> e : properties.entrySet()) {
                setValue(p, e.getKey(), e.getValue());
            }
        }
        records.put(Integer.valueOf(id), new Record(table != 0 ? table : tableFor(plugin, parentId), p));
    }

    private static void setValue(IProperties bag, String name, Object value) {
        if (value instanceof Map) {
            IProperties inner = bag.addProperties(name);
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                setValue(inner, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof int[]) {
            List<Integer> ids = new ArrayList<Integer>();
            for (int i : (int[]) value) {
                ids.add(Integer.valueOf(i));
            }
            IdSet.write(bag, name, ids);
        } else {
            bag.setProperty(name, value);
        }
    }

    private SDKPropertyBag baseProperties(int id, PluginInfoImpl plugin) {
        SDKPropertyBag p = new SDKPropertyBag();
        p.setProperty("SI_ID", Integer.valueOf(id));
        p.setProperty("SI_CUID", newCuid());
        p.setProperty("SI_NAME", "");
        p.setProperty("SI_KIND", plugin.kind);
        p.setProperty("SI_PROGID", plugin.progId);
        p.setProperty("SI_OBTYPE", Integer.valueOf(plugin.obType));
        p.setProperty("SI_PARENTID", Integer.valueOf(0));
        p.setProperty("SI_INSTANCE", Boolean.FALSE);
        return p;
    }

    private int tableFor(PluginInfoImpl plugin, int parentId) {
        if (plugin.table != 0) {
            return plugin.table;
        }
        Record parent = records.get(Integer.valueOf(parentId));
        return parent != null ? parent.table : INFO;
    }

    private String newCuid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder("A");
        for (int i = 0; i < 22; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    synchronized String newFileName(String name, String ext) {
        return name + "_" + (nextFile++) + "." + ext;
    }

    // ------------------------------------------------------------------------------ plugins

    private PluginInfoImpl registerPlugin(String kind, int table) {
        PluginInfoImpl p = new PluginInfoImpl(kind, PROGID_PREFIX + kind, nextObType++, table);
        plugins.put(kind.toUpperCase(Locale.ENGLISH), p);
        plugins.put(p.progId.toUpperCase(Locale.ENGLISH), p);
        return p;
    }

    /** The plugin of a progId or kind name; an unknown one is registered on first use. */
    synchronized PluginInfoImpl plugin(String progIdOrKind) {
        PluginInfoImpl p = plugins.get(progIdOrKind.toUpperCase(Locale.ENGLISH));
        if (p == null) {
            String kind = progIdOrKind.startsWith(PROGID_PREFIX) ? progIdOrKind.substring(PROGID_PREFIX.length()) : progIdOrKind;
            p = plugins.get(kind.toUpperCase(Locale.ENGLISH));
            if (p == null) {
                p = registerPlugin(kind, 0);
            }
        }
        return p;
    }

    // ------------------------------------------------------------------------------ reading

    private Map<Integer, List<Integer>> childIndex() {
        Map<Integer, List<Integer>> kids = new HashMap<Integer, List<Integer>>();
        for (Map.Entry<Integer, Record> e : records.entrySet()) {
            Integer parent = Integer.valueOf(QueryEngine.intValue(e.getValue().props, "SI_PARENTID"));
            List<Integer> l = kids.get(parent);
            if (l == null) {
                l = new ArrayList<Integer>();
                kids.put(parent, l);
            }
            l.add(e.getKey());
        }
        return kids;
    }

    private static boolean isFolderKind(String kind) {
        return "Folder".equals(kind) || "FavoritesFolder".equals(kind) || "Inbox".equals(kind);
    }

    /** A copy of the stored properties plus the derived ones (path, parent CUID, parent folder, children, files). */
    private SDKPropertyBag view(int id, Map<Integer, List<Integer>> kids) {
        Record r = records.get(Integer.valueOf(id));
        SDKPropertyBag p = r.props.copy();
        Record parent = records.get(Integer.valueOf(QueryEngine.intValue(p, "SI_PARENTID")));
        if (parent != null) {
            p.setProperty("SI_PARENT_CUID", str(parent.props, "SI_CUID"));
        } else if (p.getProperty("SI_PARENT_CUID") == null) {
            p.setProperty("SI_PARENT_CUID", "");
        }
        List<Record> ancestors = new ArrayList<Record>();
        Set<Record> seen = new HashSet<Record>();
        for (Record a = parent; a != null && seen.add(a); a = records.get(Integer.valueOf(QueryEngine.intValue(a.props, "SI_PARENTID")))) {
            ancestors.add(a);
        }
        SDKPropertyBag path = (SDKPropertyBag) p.addProperties("SI_PATH");
        path.setProperty("SI_NUM_FOLDERS", Integer.valueOf(ancestors.size()));
        Record folder = null;
        for (int i = 0; i < ancestors.size(); i++) {
            Record a = ancestors.get(i);
            path.setProperty("SI_FOLDER_ID" + (i + 1), a.props.getProperty("SI_ID").getValue());
            path.setProperty("SI_FOLDER_NAME" + (i + 1), str(a.props, "SI_NAME"));
            if (folder == null && isFolderKind(str(a.props, "SI_KIND"))) {
                folder = a;
            }
        }
        p.setProperty("SI_PARENT_FOLDER", Integer.valueOf(folder == null ? 0 : QueryEngine.intValue(folder.props, "SI_ID")));
        p.setProperty("SI_PARENT_FOLDER_CUID", folder == null ? "" : str(folder.props, "SI_CUID"));
        List<Integer> children = kids.get(Integer.valueOf(id));
        p.setProperty("SI_CHILDREN", Integer.valueOf(children == null ? 0 : children.size()));
        if (!r.files.isEmpty()) {
            writeFilesBag(p, r.files);
        }
        return p;
    }

    private static List<StoredFile> copyFiles(List<StoredFile> files) {
        List<StoredFile> l = new ArrayList<StoredFile>();
        for (StoredFile f : files) {
            l.add(f.copy());
        }
        return l;
    }

    /** Rewrites the SI_FILES bag from a file list. */
    static void writeFilesBag(IProperties props, List<StoredFile> files) {
        IProperties bag = props.addProperties("SI_FILES");
        bag.setProperty("SI_NUM_FILES", Integer.valueOf(files.size()));
        for (int i = 0; i < files.size(); i++) {
            bag.setProperty("SI_FILE" + (i + 1), files.get(i).getName());
            bag.setProperty("SI_VALUE" + (i + 1), Integer.valueOf(files.get(i).getSize()));
        }
    }

    synchronized IInfoObjects query(InfoStoreImpl store, String text) throws SDKException {
        QueryEngine.Parsed q = QueryEngine.parse(text);
        Map<Integer, List<Integer>> kids = childIndex();
        final Map<Integer, IProperties> all = new LinkedHashMap<Integer, IProperties>();
        for (Integer id : records.keySet()) {
            all.put(id, view(id.intValue(), kids));
        }
        QueryEngine.Context ctx = context(all, kids);
        final List<IProperties> hits = new ArrayList<IProperties>();
        for (Map.Entry<Integer, IProperties> e : all.entrySet()) {
            if (!q.tables.contains(Integer.valueOf(records.get(e.getKey()).table))) {
                continue;
            }
            if (q.where != null && !q.where.eval(ctx, e.getValue())) {
                continue;
            }
            if (isAllowed(store.userId(), e.getKey().intValue(), RIGHT_VIEW)) {
                hits.add(e.getValue());
            }
        }
        InfoObjectsImpl result = new InfoObjectsImpl(store);
        if (q.count) {
            SDKPropertyBag c = new SDKPropertyBag();
            c.setProperty("SI_ID", Integer.valueOf(0));
            ((SDKPropertyBag) c.addProperties("SI_AGGREGATE_COUNT")).setProperty(PropertyNames.SI_ID, Integer.valueOf(hits.size()));
            result.objects.add(new InfoObjectImpl(store, c, new ArrayList<StoredFile>(), false));
            return result;
        }
        if (!q.orderBy.isEmpty()) {
            final QueryEngine.Parsed order = q;
            Collections.sort(hits, new Comparator<IProperties>() {
                public int compare(IProperties a, IProperties b) {
                    for (int i = 0; i < order.orderBy.size(); i++) {
                        String prop = order.orderBy.get(i);
                        int c = QueryEngine.order(QueryEngine.value(a, prop), QueryEngine.value(b, prop));
                        if (c != 0) {
                            return order.orderDesc.get(i).booleanValue() ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        int from = q.topFirst > 0 ? q.topFirst - 1 : 0;
        // Without TOP every hit is returned, whereas the real server caps a query without TOP at a
        // default number of objects.
        int to = q.topLast >= 0 ? Math.min(hits.size(), q.topLast) : hits.size();
        for (int i = from; i < to; i++) {
            SDKPropertyBag p = (SDKPropertyBag) hits.get(i);
            Record r = records.get(p.getProperty("SI_ID").getValue());
            result.objects.add(new InfoObjectImpl(store, p, copyFiles(r.files), false));
        }
        return result;
    }

    private QueryEngine.Context context(final Map<Integer, IProperties> all, final Map<Integer, List<Integer>> kids) {
        final Map<Object, Set<Integer>> cache = QueryEngine.newCache();
        final List<IProperties> descriptors = new ArrayList<IProperties>();
        for (Relation r : relations.values()) {
            descriptors.add(r.descriptor);
        }
        return new QueryEngine.Context() {
            public Map<Integer, IProperties> all() {
                return all;
            }

            public List<IProperties> relations() {
                return descriptors;
            }

            public Set<Integer> step(IProperties descriptor, Set<Integer> anchors, boolean up) {
                Set<Integer> found = new HashSet<Integer>();
                if (FOLDER_HIERARCHY.equals(str(descriptor, "SI_NAME"))) {
                    for (Integer a : anchors) {
                        if (up) {
                            Integer parent = Integer.valueOf(QueryEngine.intValue(all.get(a), "SI_PARENTID"));
                            if (all.containsKey(parent)) {
                                found.add(parent);
                            }
                        } else if (kids.containsKey(a)) {
                            found.addAll(kids.get(a));
                        }
                    }
                    return found;
                }
                for (Relation r : relations.values()) {
                    if (r.descriptor != descriptor) {
                        continue;
                    }
                    for (List<Integer> l : r.links) {
                        if (up && anchors.contains(l.get(1))) {
                            found.add(l.get(0));
                        } else if (!up && anchors.contains(l.get(0))) {
                            found.add(l.get(1));
                        }
                    }
                }
                return found;
            }

            public boolean isAllowed(int userId, int objectId, int rightId) {
                return RepositoryServer.this.isAllowed(userId, objectId, rightId);
            }

            public Map<Object, Set<Integer>> cache() {
                return cache;
            }
        };
    }

    // ------------------------------------------------------------------------------ writing

    synchronized InfoObjectImpl newObject(InfoStoreImpl store, PluginInfoImpl plugin) {
        SDKPropertyBag p = baseProperties(nextId++, plugin);
        return new InfoObjectImpl(store, p, new ArrayList<StoredFile>(), true);
    }

    synchronized InfoObjectImpl copyObject(InfoStoreImpl store, InfoObjectImpl source, boolean withFiles) {
        SDKPropertyBag p = source.bag().copy();
        p.setProperty("SI_ID", Integer.valueOf(nextId++));
        p.setProperty("SI_CUID", newCuid());
        for (String d : DERIVED) {
            p.remove(d);
        }
        // The copy is placed by SI_PARENTID; a parent CUID read with the source would move it back.
        p.remove("SI_PARENT_CUID");
        List<StoredFile> files = new ArrayList<StoredFile>();
        if (withFiles) {
            for (StoredFile f : source.files) {
                files.add(new StoredFile(f.name, f.ext, newFileName(f.name, f.ext), f.content()));
            }
            writeFilesBag(p, files);
        } else {
            p.remove("SI_FILES");
        }
        return new InfoObjectImpl(store, p, files, true);
    }

    /** The parent id after applying a changed SI_PARENT_CUID. */
    private int resolveParent(InfoObjectImpl o) {
        String cuid = str(o.bag(), "SI_PARENT_CUID");
        if (cuid != null && !cuid.isEmpty() && !cuid.equals(o.loadedParentCuid)) {
            int id = idOfCuid(cuid);
            if (id >= 0) {
                o.setParentID(id);
            }
        }
        return o.getParentID();
    }

    synchronized void commit(InfoStoreImpl store, InfoObjectsImpl col) throws SDKException {
        int user = store.userId();
        for (InfoObjectImpl o : col.deleted) {
            if (o.isNew) {
                continue;
            }
            if (!records.containsKey(Integer.valueOf(o.getID()))) {
                throw new InfoStoreException("The object " + o.getID() + " does not exist");
            }
            if (!isAllowed(user, o.getID(), RIGHT_DELETE)) {
                throw new SecurityInfoException.NoRight("No right to delete the object " + o.getID());
            }
        }
        for (InfoObjectImpl o : col.objects) {
            int parent = resolveParent(o);
            if (o.isNew) {
                if (parent != 0 && !records.containsKey(Integer.valueOf(parent))) {
                    throw new InfoStoreException("The parent " + parent + " does not exist");
                }
                if (parent != 0 && !isAllowed(user, parent, RIGHT_ADD)) {
                    throw new SecurityInfoException.NoRight("No right to add an object to " + parent);
                }
            } else {
                if (!records.containsKey(Integer.valueOf(o.getID()))) {
                    throw new InfoStoreException("The object " + o.getID() + " does not exist");
                }
                if (!isAllowed(user, o.getID(), RIGHT_EDIT)) {
                    throw new SecurityInfoException.NoRight("No right to edit the object " + o.getID());
                }
            }
        }
        for (InfoObjectImpl o : col.deleted) {
            if (!o.isNew) {
                deleteTree(o.getID());
            }
        }
        col.deleted.clear();
        for (InfoObjectImpl o : col.objects) {
            store(o, user);
        }
    }

    private void store(InfoObjectImpl o, int user) {
        Integer id = Integer.valueOf(o.getID());
        SDKPropertyBag p = o.bag().copy();
        for (String d : DERIVED) {
            p.remove(d);
        }
        if (records.containsKey(Integer.valueOf(o.getParentID()))) {
            p.remove("SI_PARENT_CUID");
        }
        Date now = new Date();
        p.setProperty("SI_UPDATE_TS", now);
        if (p.getProperty("SI_CREATION_TIME") == null) {
            p.setProperty("SI_CREATION_TIME", now);
        }
        if (o.isNew && p.getProperty("SI_OWNERID") == null) {
            Record u = records.get(Integer.valueOf(user));
            p.setProperty("SI_OWNERID", Integer.valueOf(user));
            p.setProperty("SI_OWNER", u == null ? "" : str(u.props, "SI_NAME"));
        }
        List<String[]> adds = new ArrayList<String[]>();
        for (String[] rb : RELATION_BAGS) {
            IProperty add = p.getProperty("SI_ADM_ADD_" + rb[1]);
            if (add != null) {
                p.remove("SI_ADM_ADD_" + rb[1]);
                if (add.getValue() instanceof Integer) {
                    adds.add(new String[] {rb[0], String.valueOf(add.getValue())});
                }
            }
        }
        Record r = records.get(id);
        if (r == null) {
            r = new Record(tableFor(plugin(str(p, "SI_KIND")), o.getParentID()), p);
            records.put(id, r);
        } else {
            r.props = p;
        }
        r.files = copyFiles(o.files);
        if (!r.files.isEmpty()) {
            writeFilesBag(r.props, r.files);
        }
        syncLinks(id.intValue(), r.props);
        for (String[] a : adds) {
            int parent = Integer.parseInt(a[1]);
            if (records.containsKey(Integer.valueOf(parent))) {
                link(a[0], parent, id.intValue());
            }
        }
        o.isNew = false;
    }

    /**
     * Makes the links of a committed object follow the relation id collections it holds (the
     * library may write them as plain bags). A missing bag leaves the links as they are.
     */
    private void syncLinks(int id, SDKPropertyBag props) {
        Integer self = Integer.valueOf(id);
        for (String[] rb : RELATION_BAGS) {
            Relation rel = relation(rb[0]);
            boolean groups = rb[0].equals(USERGROUP_USER);
            for (int side = 0; side < 2; side++) {
                String bag = side == 0 ? rb[1] : rb[2];
                if (bag == null || props.getProperty(bag) == null) {
                    continue;
                }
                List<Integer> wanted = new ArrayList<Integer>();
                for (Integer other : IdSet.read(props, bag)) {
                    if (records.containsKey(other)) {
                        wanted.add(other);
                    }
                }
                for (List<Integer> l : new ArrayList<List<Integer>>(rel.links)) {
                    Integer other = side == 0 ? l.get(0) : l.get(1);
                    boolean mine = (side == 0 ? l.get(1) : l.get(0)).equals(self);
                    if (side == 1 && groups && !"UserGroup".equals(str(records.get(other).props, "SI_KIND"))) {
                        continue;
                    }
                    if (mine && !wanted.contains(other)) {
                        unlink(rel, l.get(0).intValue(), l.get(1).intValue());
                    }
                }
                for (Integer other : wanted) {
                    if (side == 0) {
                        link(rb[0], other.intValue(), id);
                    } else {
                        link(rb[0], id, other.intValue());
                    }
                }
            }
        }
    }

    private void deleteTree(int id) {
        Map<Integer, List<Integer>> kids = childIndex();
        List<Integer> doomed = new ArrayList<Integer>();
        doomed.add(Integer.valueOf(id));
        for (int i = 0; i < doomed.size(); i++) {
            List<Integer> k = kids.get(doomed.get(i));
            if (k != null) {
                doomed.addAll(k);
            }
        }
        for (Integer d : doomed) {
            for (Relation rel : relations.values()) {
                for (List<Integer> l : new ArrayList<List<Integer>>(rel.links)) {
                    if (l.contains(d)) {
                        unlink(rel, l.get(0).intValue(), l.get(1).intValue());
                    }
                }
            }
        }
        for (Integer d : doomed) {
            records.remove(d);
            passwords.remove(d);
        }
    }

    synchronized void deliverToInbox(InfoStoreImpl store, InfoObjectsImpl col) throws SDKException {
        List<Object[]> deliveries = new ArrayList<Object[]>();
        for (InfoObjectImpl o : col.objects) {
            for (Integer user : usersOf(o.inboxPrincipals)) {
                int inbox = -1;
                for (Map.Entry<Integer, Record> e : records.entrySet()) {
                    SDKPropertyBag p = e.getValue().props;
                    if ("Inbox".equals(str(p, "SI_KIND")) && QueryEngine.intValue(p, "SI_OWNERID") == user.intValue()) {
                        inbox = e.getKey().intValue();
                        break;
                    }
                }
                if (inbox < 0) {
                    throw new InfoStoreException("The principal " + user + " has no inbox");
                }
                deliveries.add(new Object[] {o, Integer.valueOf(inbox)});
            }
        }
        for (Object[] d : deliveries) {
            InfoObjectImpl copy = copyObject(store, (InfoObjectImpl) d[0], true);
            copy.setParentID(((Integer) d[1]).intValue());
            copy.bag().remove("SI_PARENT_CUID");
            store(copy, store.userId());
        }
        for (InfoObjectImpl o : col.objects) {
            o.inboxPrincipals.clear();
        }
    }

    /** The users among the principals and below the groups among them. */
    private Set<Integer> usersOf(List<Integer> principals) {
        Set<Integer> users = new TreeSet<Integer>();
        List<Integer> todo = new ArrayList<Integer>(principals);
        Set<Integer> seen = new HashSet<Integer>();
        Relation members = relation(USERGROUP_USER);
        for (int i = 0; i < todo.size(); i++) {
            Integer p = todo.get(i);
            Record r = records.get(p);
            if (r == null || !seen.add(p)) {
                continue;
            }
            if ("User".equals(str(r.props, "SI_KIND"))) {
                users.add(p);
            }
            for (List<Integer> l : members.links) {
                if (l.get(0).equals(p)) {
                    todo.add(l.get(1));
                }
            }
        }
        return users;
    }

    synchronized void schedule(InfoStoreImpl store, InfoObjectsImpl col) throws SDKException {
        for (InfoObjectImpl o : col.objects) {
            if (!records.containsKey(Integer.valueOf(o.getID()))) {
                throw new InfoStoreException("The object " + o.getID() + " is not stored");
            }
        }
        // Each instance is stored at once as a copy under its object, and no job ever runs; a real
        // server creates a pending instance that a job server processes later.
        for (InfoObjectImpl o : col.objects) {
            InfoObjectImpl instance = copyObject(store, o, true);
            instance.setParentID(o.getID());
            instance.bag().remove("SI_PARENT_CUID");
            instance.bag().setProperty("SI_INSTANCE", Boolean.TRUE);
            instance.bag().setProperty("SI_SCHEDULE_STATUS", Integer.valueOf(1));
            instance.bag().remove("SI_CREATION_TIME");
            store(instance, store.userId());
        }
    }

    // ------------------------------------------------------------------------------ relations

    private Relation relation(String name) {
        String key = name.toUpperCase(Locale.ENGLISH);
        Relation r = relations.get(key);
        if (r == null) {
            r = new Relation();
            r.descriptor.setProperty("SI_ID", Integer.valueOf(0));
            r.descriptor.setProperty("SI_NAME", name);
            r.descriptor.setProperty("SI_CUID", newCuid());
            for (String[] rb : RELATION_BAGS) {
                if (rb[0].equalsIgnoreCase(name)) {
                    r.childBag = rb[1];
                    r.parentBag = rb[2];
                }
            }
            relations.put(key, r);
        }
        return r;
    }

    private void link(String name, int parentId, int childId) {
        Relation r = relation(name);
        if (!r.links.add(Arrays.asList(Integer.valueOf(parentId), Integer.valueOf(childId)))) {
            return;
        }
        Record parent = records.get(Integer.valueOf(parentId));
        Record child = records.get(Integer.valueOf(childId));
        if (r.childBag != null) {
            new IdSet(child.props, r.childBag).add(Integer.valueOf(parentId));
        }
        if (r.parentBag != null && (!USERGROUP_USER.equals(str(r.descriptor, "SI_NAME"))
            || "UserGroup".equals(str(child.props, "SI_KIND")))) {
            new IdSet(parent.props, r.parentBag).add(Integer.valueOf(childId));
        }
    }

    private void unlink(Relation r, int parentId, int childId) {
        r.links.remove(Arrays.asList(Integer.valueOf(parentId), Integer.valueOf(childId)));
        Record parent = records.get(Integer.valueOf(parentId));
        Record child = records.get(Integer.valueOf(childId));
        if (r.childBag != null && child != null) {
            new IdSet(child.props, r.childBag).remove(Integer.valueOf(parentId));
        }
        if (r.parentBag != null && parent != null) {
            new IdSet(parent.props, r.parentBag).remove(Integer.valueOf(childId));
        }
    }

    // ------------------------------------------------------------------------------ rights

    /** The object and every object above it (Folder Hierarchy). */
    private List<Integer> selfAndAncestors(int objectId) {
        List<Integer> ids = new ArrayList<Integer>();
        Integer id = Integer.valueOf(objectId);
        while (records.containsKey(id) && !ids.contains(id)) {
            ids.add(id);
            id = Integer.valueOf(QueryEngine.intValue(records.get(id).props, "SI_PARENTID"));
        }
        if (ids.isEmpty()) {
            ids.add(Integer.valueOf(objectId));
        }
        return ids;
    }

    /** The principal and every group above it (UserGroup-User). */
    private List<Integer> selfAndGroups(int principalId) {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(Integer.valueOf(principalId));
        Relation members = relation(USERGROUP_USER);
        for (int i = 0; i < ids.size(); i++) {
            for (List<Integer> l : members.links) {
                if (l.get(1).equals(ids.get(i)) && !ids.contains(l.get(0))) {
                    ids.add(l.get(0));
                }
            }
        }
        return ids;
    }

    synchronized boolean isAllowed(int userId, int objectId, int rightId) {
        // Every right counts as granted unless a denial matches, whereas on the real server a
        // right that is neither granted nor denied counts as denied.
        if (denials.isEmpty()) {
            return true;
        }
        List<Integer> principals = selfAndGroups(userId);
        for (Integer o : selfAndAncestors(objectId)) {
            for (Integer p : principals) {
                if (denials.contains(Arrays.asList(o, p, Integer.valueOf(rightId)))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The right ids the server knows: the ones it checks itself and every denied one. */
    synchronized int[] knownRights() {
        Set<Integer> ids = new TreeSet<Integer>(Arrays.asList(Integer.valueOf(RIGHT_VIEW), Integer.valueOf(RIGHT_EDIT),
            Integer.valueOf(RIGHT_ADD), Integer.valueOf(RIGHT_DELETE)));
        for (List<Integer> d : denials) {
            ids.add(d.get(2));
        }
        int[] a = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            a[i++] = id.intValue();
        }
        return a;
    }

    /** The nearest seeded limit for the user (or a group above it) on the object (or above it). */
    synchronized Integer limit(int userId, int objectId, int limitId) {
        List<Integer> principals = selfAndGroups(userId);
        for (Integer o : selfAndAncestors(objectId)) {
            for (Integer p : principals) {
                Integer v = limits.get(Arrays.asList(o, p, Integer.valueOf(limitId)));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static String str(IProperties p, String name) {
        IProperty prop = p.getProperty(name);
        return prop == null || prop.getValue() == null ? null : String.valueOf(prop.getValue());
    }
}
