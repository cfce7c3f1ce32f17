/*
 * Checks DSLFacade's read calls for DSL files, universes, security profiles, principals,
 * connections, persistent queries and folder trees against one seeded repository. JUnit builds a
 * new instance for each test, so the constructor rebuilds the whole layout every time and keeps
 * the ids in final fields. The layout is a Sales folder with a core and a derived universe, the
 * core's profiles and options, a group chain that holds the test user, profile-to-principal links,
 * and two connections. Helpers reduce results to sorted sets of names or ids, so assertions ignore
 * order. Later tests add objects, properties, right denials or relations to that layout before
 * reading.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.dsl.DSLFile;
import com.bo.repo_proxy.dsl.DSLFileImportSpec;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.dsl.DSPFile;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.ItemList;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.QueryDescription;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import stubserver.RepositoryServer;

public class DSLFacadeReadTest {

	private final TestRepository r;
	private final RepositoryServer s;
	private final DSLFacade dsl;
	/**
	 * Ids of the fixture objects; tests compare result ids and names against these rather than
	 * against fixed numbers.
	 */
	private final int sales, core, derived, dsp1, group, topGroup, cnx1, cnx2;

	/** Sales holds a core and a derived universe and the profiles and options of the core one. */
	public DSLFacadeReadTest() throws Exception {
		r = new TestRepository();
		s = r.server;
		dsl = r.proxy.getDSLFacade();
		sales = s.addObject(0, "Folder", "Sales", 95, null);
		core = dslFile("DSL.Universe", "Core", sales);
		derived = dslFile("DSL.Universe", "Derived", sales);
		// This single link is read back both as Core's derived universes and as Derived's core
		// universes.
		s.relate("Universe(Core)-DSL.Universe", core, derived);
		// Each profile is a DSL file in Sales, linked to core through the relation "DSL.Universe-"
		// plus the given suffix.
		dsp1 = profile("DSL.DataSecurityProfile", "dsp1", "DataSecurityProfile");
		int dsp2 = profile("DSL.DataSecurityProfile", "dsp2", "DataSecurityProfile");
		int dsp3 = profile("DSL.DataSecurityProfile", "dsp3", "DataSecurityProfile");
		int bsp1 = profile("DSL.BusinessSecurityProfile", "bsp1", "BusinessSecurityProfile");
		int bsp2 = profile("DSL.BusinessSecurityProfile", "bsp2", "BusinessSecurityProfile");
		profile("DSL.DataSecurityOptions", "dso", "DataSecurityOptions");
		profile("DSL.BusinessSecurityOptions", "bso", "BusinessSecurityOptions");

		// Analysts sits under Top and holds the user. Others has no path to the user, so its
		// profiles dsp3 and bsp2 are the ones the session-user queries leave out.
		topGroup = s.addGroup("Top");
		group = s.addGroup("Analysts", topGroup);
		int others = s.addGroup("Others");
		s.relate("UserGroup-User", group, r.userId);
		s.relate("DSL.SecurityProfile-Principal", dsp1, r.userId);
		s.relate("DSL.SecurityProfile-Principal", dsp1, group);
		s.relate("DSL.SecurityProfile-Principal", dsp2, topGroup);
		s.relate("DSL.SecurityProfile-Principal", dsp3, others);
		s.relate("DSL.SecurityProfile-Principal", bsp1, group);
		s.relate("DSL.SecurityProfile-Principal", bsp2, others);

		cnx1 = s.addObject(0, "MetaData.DataConnection", "cnx1", 95, null);
		cnx2 = s.addObject(0, "CCIS.DataConnection", "cnx2", 95, null);
		// Both connections are secured by core and by dsp1, so the type filters in the connections
		// test are what separate them.
		for (int cnx : new int[] {cnx1, cnx2}) {
			s.relate("DSL.Universe-SecuredConnections", core, cnx);
			s.relate("DSL.DataSecurityProfile-SecuredConnections", dsp1, cnx);
		}
	}

	/**
	 * The file's bytes are the name in UTF-8, which dslFilesAndUniverses reads back as the blob.
	 */
	private int dslFile(String specificKind, String name, int parent) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("SI_SPECIFIC_KIND", specificKind);
		int id = s.addObject(RepositoryServer.APP, "DSL.MetaDataFile", name, parent, p);
		s.addFile(id, name, "unx", name.getBytes("UTF-8"));
		return id;
	}

	private int profile(String specificKind, String name, String relation) throws Exception {
		int id = dslFile(specificKind, name, sales);
		s.relate("DSL.Universe-" + relation, core, id);
		return id;
	}

	private String cuid(int id) {
		return s.cuidOf(id);
	}

	private static Set<String> set(String... names) {
		return new TreeSet<String>(Arrays.asList(names));
	}

	/**
	 * Reads the list's collection field into a sorted set, so duplicate names collapse into one.
	 */
	private static Set<String> names(ItemList<? extends DSLFile> files) {
		Set<String> names = new TreeSet<String>();
		for (DSLFile f : files.collection)
			names.add(f.getName());
		return names;
	}

	/**
	 * Principals, connections and light universes each expose getId; any other element type fails
	 * with ClassCastException in the last cast.
	 */
	private static Set<Integer> ids(Iterable<?> items) {
		Set<Integer> ids = new TreeSet<Integer>();
		for (Object o : items)
			ids.add(o instanceof DSLPrincipal ? ((DSLPrincipal) o).getId()
				: o instanceof Connection ? ((Connection) o).getId() : ((DSLLightUniverse) o).getId());
		return ids;
	}

	private static Set<Integer> ids(int... ids) {
		Set<Integer> set = new TreeSet<Integer>();
		for (int id : ids)
			set.add(id);
		return set;
	}

	/** The ids of the children of a tree node. */
	private static Set<Integer> children(ItemTreeNode node) {
		Set<Integer> ids = new TreeSet<Integer>();
		for (int i = 0; i < node.getChildCount(); i++)
			ids.add(node.getChildAt(i).getNodeObject().getId());
		return ids;
	}

	/**
	 * Fails the test with an AssertionError when no direct child has that id.
	 */
	private static ItemTreeNode child(ItemTreeNode node, int id) {
		for (int i = 0; i < node.getChildCount(); i++)
			if (node.getChildAt(i).getNodeObject().getId() == id)
				return node.getChildAt(i);
		throw new AssertionError("no child " + id);
	}

	/**
	 * Looks up the user's FavoritesFolder through the session's infostore by SI_OWNERID; get(0)
	 * fails if the query returns no row.
	 */
	private int favoritesFolder() throws Exception {
		return ((IInfoObject) r.session().getInfoStore().query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_KIND = 'FavoritesFolder' AND SI_OWNERID = "
			+ r.userId).get(0)).getID();
	}

	/**
	 * core resolves to a DSLUniverse carrying its file bytes, and a profile resolves to DSPFile.
	 * Listing Sales with -1 returns all nine DSL files and with 32768 only the data security
	 * profiles; Sales can be given by id or by cuid.
	 */
	@Test
	public void dslFilesAndUniverses() throws Exception {
		DSLFile file = dsl.getDSLFile(r.token, cuid(core), true);
		assertTrue(file instanceof DSLUniverse);
		assertEquals("Core", file.getName());
		assertEquals("/Sales", file.getPath());
		assertArrayEquals("Core".getBytes("UTF-8"), file.getBlob());
		assertTrue(dsl.getDSLFile(r.token, cuid(dsp1), false) instanceof DSPFile);

		assertEquals(set("Core", "Derived", "dsp1", "dsp2", "dsp3", "bsp1", "bsp2", "dso", "bso"),
			names(dsl.getDSLFileList(r.token, new ObjectIdentifier(sales), -1, false)));
		assertEquals(set("dsp1", "dsp2", "dsp3"), names(dsl.getDSLFileList(r.token, new ObjectIdentifier(cuid(sales)), 32768, false)));

		DSLUniverse unx = dsl.getDSLUniverse(r.token, cuid(core), false);
		assertEquals(core, unx.getId());
		assertEquals(derived, unx.getDerivedUniverses().getIterator().next().id);
		unx = dsl.getDSLUniverse(r.token, new ObjectIdentifier(derived), false);
		assertEquals("Core", unx.getCoreUniverses().getIterator().next().name);
		assertEquals("/Sales", unx.getCoreUniverses().getIterator().next().relativePath);
		assertEquals(derived, dsl.getDSLUniverseByPath(r.token, "/Sales/Derived", false).getId());
		assertEquals(set("Core", "Derived"), names(dsl.getAllDSLUniverses(r.token, false)));

		DSLFileImportSpec spec = new DSLFileImportSpec();
		spec.itemId = new ObjectIdentifier(cuid(core));
		// An import spec that names core by cuid returns the core universe.
		assertEquals(core, dsl.importDSLUniverse(r.token, spec).getId());

		// a core universe the user may not see is left out of the derived one's links
		s.denyRight(core, r.userId, RepositoryServer.RIGHT_VIEW);
		// After view is denied on Core, both the full and the light universe listings drop it.
		assertEquals(set("Derived"), names(dsl.getAllDSLUniverses(r.token, false)));
		assertEquals(ids(derived), ids(dsl.getAllDSLLightUniverses(r.token, false).collection));
	}

	@Test
	public void lightUniverses() throws Exception {
		// The light read still carries the core link with its id and the folder path.
		DSLLightUniverse light = dsl.getDSLLightUniverse(r.token, new ObjectIdentifier(cuid(derived)), true);
		assertEquals("Derived", light.getName());
		assertEquals("/Sales", light.getPath());
		assertEquals(core, light.getCoreUniverses().getIterator().next().id);
		assertEquals(ids(core, derived), ids(dsl.getDSLLightUniverses(r.token, new ObjectIdentifier(sales), false).collection));
		assertEquals(ids(core, derived), ids(dsl.getAllDSLLightUniverses(r.token, false).collection));
	}

	@Test
	public void securityFiles() throws Exception {
		String unx = cuid(core);
		// All profiles linked to core are listed, whoever they are assigned to.
		assertEquals(set("dsp1", "dsp2", "dsp3"), names(dsl.getDataSecurityProfiles(r.token, unx, false)));
		assertEquals(set("bsp1", "bsp2"), names(dsl.getBusinessSecurityProfiles(r.token, unx, false)));
		// the user's own profiles and those of the groups above it
		assertEquals(set("dsp1", "dsp2"), names(dsl.getDataSecurityProfileForSessionUser(r.token, unx, false)));
		// bsp1 reaches the user through Analysts; bsp2 belongs to Others and is left out.
		assertEquals(set("bsp1"), names(dsl.getBusinessSecurityProfileForSessionUser(r.token, unx, false)));
		assertEquals("dso", dsl.getDataSecurityOptions(r.token, unx, false).getName());
		assertEquals("bso", dsl.getBusinessSecurityOptions(r.token, unx, false).getName());
	}

	@Test
	public void principals() throws Exception {
		// dsp1 is linked to the user and to Analysts. The ancestor groups are Analysts, Top and
		// group id 2, which the fixture does not create.
		assertEquals(ids(r.userId, group), ids(dsl.getPrincipalsByFile(r.token, cuid(dsp1), false).collection));
		assertEquals(ids(2, group, topGroup), ids(dsl.getAncestorGroups(r.token, r.userId, false).collection));
	}

	@Test
	public void connections() throws Exception {
		// -1 keeps both connections; the test expects 2048 to keep only the MetaData connection
		// and 1048576 only the CCIS one, for universes and profiles alike.
		assertEquals(ids(cnx1, cnx2), ids(dsl.getDSLUniverseConnections(r.token, cuid(core), -1, false).collection));
		assertEquals(ids(cnx1), ids(dsl.getDSLUniverseConnections(r.token, cuid(core), 2048, false).collection));
		assertEquals(ids(cnx1, cnx2), ids(dsl.getDataSecurityProfileConnections(r.token, cuid(dsp1), -1, false).collection));
		assertEquals(ids(cnx2), ids(dsl.getDataSecurityProfileConnections(r.token, cuid(dsp1), 1048576, false).collection));
	}

	@Test
	public void persistentQueries() throws Exception {
		Date stamp = new Date(1700000000000L);
		Map<String, Object> first = new HashMap<String, Object>();
		first.put("SI_TIMESTAMP", stamp);
		first.put("SI_VALUE", "select 1");
		Map<String, Object> second = new HashMap<String, Object>(first);
		second.put("SI_VALUE", "select 2");
		Map<String, Object> queries = new HashMap<String, Object>();
		queries.put("1", first);
		queries.put("2", second);
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("SI_CONNECTION", Collections.singletonMap("SI_VALUE", cuid(cnx1)));
		p.put("SI_QUERIES", queries);
		int pq = s.addObject(0, "pQuery", "pq1", 23, p);
		s.addObject(0, "pQuery", "pq2", 23, Collections.<String, Object> singletonMap("SI_CONNECTION", p.get("SI_CONNECTION")));

		PQuery q = dsl.getPQuery(r.token, cuid(pq), false);
		assertEquals("pq1", q.getName());
		assertEquals(cuid(cnx1), q.getConnectionCuid());
		Set<String> values = new TreeSet<String>();
		for (QueryDescription d : q.getQueryDescriptions()) {
			values.add(d.getValue());
			assertEquals(1700000000, d.getTimestamp());
		}
		assertEquals(set("select 1", "select 2"), values);
		assertEquals(2, dsl.getAllPQueries(r.token, false).size());
	}

	@Test
	public void navigation() throws Exception {
		int favorites = favoritesFolder();
		int report = s.addObject(0, "Webi", "report", favorites, null);
		int sheet = s.addObject(0, "Excel", "sheet", favorites, null);

		ItemTree tree = dsl.getTree(r.token, 95, 0, -1, false);
		assertEquals(95, tree._root.getNodeObject().getId());
		ItemTreeNode salesNode = child(tree._root, sales);
		assertTrue(salesNode.isFolder());
		assertTrue(children(tree._root).containsAll(ids(sales, cnx1, cnx2)));
		assertTrue(children(salesNode).containsAll(ids(core, derived, dsp1)));
		assertEquals(4096, child(salesNode, core).getNodeObject().getType());

		tree = dsl.getTree(r.token, 0, RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey(), -1, false);
		assertEquals(favorites, tree._root.getNodeObject().getId());
		assertEquals(ids(report, sheet), children(tree._root));

		// an item type keeps folders and items of that type
		tree = dsl.getTree(r.token, 95, 0, 2048, false);
		assertTrue(children(tree._root).containsAll(ids(sales, cnx1)));
		assertFalse(children(tree._root).contains(cnx2));
		// Sales holds no item of type 2048, so its node has no children.
		assertEquals(0, child(tree._root, sales).getChildCount());

		assertEquals(core, dsl.getIdFromCuid(r.token, cuid(core), 4096));
		assertEquals(sales, dsl.getIdFromCuid(r.token, cuid(sales), 64));
		assertEquals(-1, dsl.getIdFromCuid(r.token, cuid(core), 64));
	}

	// ------------------------------------------------------------ rules and error paths

	@Test
	public void fileFieldsFromPathAndBags() throws Exception {
		int europe = s.addObject(0, "Folder", "Europe", sales, null);
		Date updated = new Date(1700000000000L);
		Map<String, Object> a = new HashMap<String, Object>();
		a.put("SI_SL_PARAMETER_NAME", "a");
		a.put("SI_SL_PARAMETER_VALUE", "1");
		Map<String, Object> b = new HashMap<String, Object>(a);
		b.put("SI_SL_PARAMETER_NAME", "b");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("1", a);
		params.put("2", b);
		int emea = dslFile("DSL.Universe", "Emea", europe);
		s.setProperty(emea, "SI_SL_PARAMETER_SET", params);
		s.setProperty(emea, "SI_SL_UNIVERSE_TO_CONNECTIONS", new int[] {cnx1, cnx2});
		s.setProperty(emea, "SI_UPDATE_TS", updated);

		DSLFile file = dsl.getDSLFile(r.token, cuid(emea), false);
		assertEquals("/Sales/Europe", file.getPath());
		assertArrayEquals(new int[] {95, sales, europe}, file.getParentIds());
		assertEquals(updated, file.getLastUpdateTime());
		assertEquals(2, file.getParameterSet().items.size());
		assertEquals("1", file.getParameterSet().items.get("b"));
		assertArrayEquals(new int[] {cnx1, cnx2}, file.getConnectionIds());

		DSLLightUniverse light = dsl.getDSLLightUniverse(r.token, new ObjectIdentifier(emea), false);
		assertEquals("/Sales/Europe", light.getPath());
		// The light universe reports the update time in seconds: 1700000000000 ms divided by 1000.
		assertEquals(1700000000, light.getLastUpdateDate());
	}

	@Test
	public void identifiersSelectTheUniverse() throws Exception {
		int quoted = dslFile("DSL.Universe", "O'Brien \"East\"", sales);
		assertEquals(derived, dsl.getDSLUniverse(r.token, new ObjectIdentifier(sales, "Derived", "DSL.MetaDataFile"), false).getId());
		assertEquals(derived, dsl.getDSLUniverse(r.token, new ObjectIdentifier(derived, "", "", 0), false).getId());
		ObjectIdentifier combined = new ObjectIdentifier(core, cuid(core), "Core", sales);
		combined.addKind("DSL.MetaDataFile");
		assertEquals(core, dsl.getDSLUniverse(r.token, combined, false).getId());
		assertEquals(quoted, dsl.getDSLUniverseByPath(r.token, "/Sales/O'Brien \"East\"", false).getId());
	}

	@Test
	public void treeBuildingAndFilters() throws Exception {
		// rows come back by id, so the folder created last arrives after its sub-folder
		int inner = s.addObject(0, "Folder", "Inner", 23, null);
		int doc = s.addObject(0, "Webi", "doc", inner, null);
		int outer = s.addObject(0, "Folder", "Outer", 23, null);
		// Inner is moved under Outer only after both exist, so the tree must still hang doc under
		// Inner inside Outer.
		s.relate("Folder Hierarchy", outer, inner);
		ItemTreeNode outerNode = child(dsl.getTree(r.token, 23, 0, -1, false)._root, outer);
		assertEquals(ids(doc), children(child(outerNode, inner)));

		// folders only
		assertEquals(ids(outer), children(dsl.getTree(r.token, 23, 0, 0, false)._root));

		// nothing of the type: no items of other types either
		s.addObject(0, "Excel", "sheet", favoritesFolder(), null);
		// The new Excel sheet is not of type 2 and there are no folders, so the favorites root has
		// no children.
		assertEquals(0, dsl.getTree(r.token, 0, RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey(), 2, false)._root.getChildCount());
	}

	@Test
	public void unknownTokenGivesDSLError() {
		// Every call with an unknown token throws RepoAccessException with DSLError, across files,
		// lists, universes, profiles, principals, connections, queries, trees and id lookups.
		for (Executable call : Arrays.<Executable> asList(
			() -> dsl.getDSLFile("no such token", cuid(core), false),
			() -> dsl.getDSLFileList("no such token", new ObjectIdentifier(sales), -1, false),
			() -> dsl.getDSLUniverse("no such token", new ObjectIdentifier(core), false),
			() -> dsl.getDataSecurityProfiles("no such token", cuid(core), false),
			() -> dsl.getPrincipalsByFile("no such token", cuid(dsp1), false),
			() -> dsl.getDSLUniverseConnections("no such token", cuid(core), -1, false),
			() -> dsl.getAllPQueries("no such token", false),
			() -> dsl.getTree("no such token", 95, 0, -1, false),
			() -> dsl.getIdFromCuid("no such token", cuid(core), -1)))
			assertEquals(RepoAccessErrors.DSLError, assertThrows(RepoAccessException.class, call).errorCode());
	}

	@Test
	public void unmatchedCuidGivesNullOrEmpty() throws Exception {
		// Single-object reads return null, list reads return empty results, and getIdFromCuid
		// returns -1 when no object matches the cuid or path.
		String none = "NoSuchCuid";
		assertNull(dsl.getDSLFile(r.token, none, false));
		assertNull(dsl.getDSLUniverse(r.token, none, false));
		assertNull(dsl.getDSLLightUniverse(r.token, new ObjectIdentifier(none), false));
		assertNull(dsl.getDataSecurityOptions(r.token, none, false));
		assertNull(dsl.getBusinessSecurityOptions(r.token, none, false));
		assertNull(dsl.getPQuery(r.token, none, false));
		assertNull(dsl.getDSLUniverseByPath(r.token, "/Nowhere/Core", false));
		assertTrue(dsl.getDataSecurityProfiles(r.token, none, false).isEmpty());
		assertTrue(dsl.getBusinessSecurityProfileForSessionUser(r.token, none, false).isEmpty());
		assertTrue(dsl.getPrincipalsByFile(r.token, none, false).isEmpty());
		assertTrue(dsl.getDataSecurityProfileConnections(r.token, none, -1, false).isEmpty());
		assertEquals(-1, dsl.getIdFromCuid(r.token, none, -1));
	}
}
