/*
 * Pins down the lookup and write rules behind the export, updater and scheduler classes, each
 * driven directly against a stub repository through init, then commit or schedule. An export looks
 * up an existing object by id, by CUID or by parent and name, and refuses a match with
 * QueryException code 2 unless built with overwrite; updaters never create and apply only the
 * fields whose bits are set in the spec's action mask. File updates keep existing files unless
 * told to overwrite, and missing target objects give code 1. Each test builds its own
 * TestRepository, so no state passes between tests.
 */
package com.bo.repo_proxy;

import static com.bo.repo_proxy.ExportTest.addFolder;
import static com.bo.repo_proxy.ExportTest.file;
import static com.bo.repo_proxy.ExportTest.files;
import static com.bo.repo_proxy.ExportTest.instances;
import static com.bo.repo_proxy.ExportTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.bo.repo_proxy.ExportTest.Scheduler;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCDocumentSpec;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;

import stubserver.RepositoryServer;

/**
 * The rules the export and update jobs rest on: the lookup of an existing object, the overwrite
 * refusal, the update masks, the file rules and the scheduler's lookup.
 */
public class ExportRulesTest {

	/**
	 * Builds a folder export; only the overwrite flag varies between callers.
	 */
	static FolderExport folderExport(InternalSessionInfo s, boolean overwrite) throws Exception {
		return new FolderExport(s.getInfoStore(), s.getPluginMgr(), RepoProxyConstants.progId(64), overwrite);
	}

	/**
	 * Reads the error code of a QueryException; any other exception type fails here with a
	 * ClassCastException.
	 */
	static int code(Exception e) {
		return ((QueryException) e).getCode();
	}

	@Test
	public void lookupAndOverwriteRefusal() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int sales = addFolder(r, "Sales");
		FolderSpec spec = new FolderSpec();
		spec.name = "Sales";
		// With no parent id set, init fails with a plain exception instead of finding Sales.
		assertThrows(Exception.class, () -> folderExport(s, false).init(spec, 3));
		// found by parent and name, by cuid: refused without overwrite
		spec.parentId = 23;
		// Sales exists under 23, so the match is refused with code 2.
		assertEquals(2, code(assertThrows(QueryException.class, () -> folderExport(s, false).init(spec, 3))));
		FolderSpec byCuid = new FolderSpec();
		byCuid.parentId = 23;
		byCuid.cuid = r.server.cuidOf(sales);
		assertEquals(2, code(assertThrows(QueryException.class, () -> folderExport(s, false).init(byCuid, 3))));
		// the id comes before parent and name: the folder is renamed, not doubled
		spec.id = sales;
		spec.name = "Sales 2024";
		// With overwrite the match found by id is accepted, and commit writes the new title onto
		// it.
		FolderExport fe = folderExport(s, true);
		fe.init(spec, 3);
		fe.commit();
		assertEquals(sales, fe.getId());
		assertEquals("Sales 2024", read(s, sales).getTitle());
		// another plugin's object of the same name is no match
		int tpl = r.server.addObject(RepositoryServer.INFO, "FullClientTemplate", "Report", 23, null);
		FCDocument doc = new FCDocument();
		doc.name = "Report";
		doc.parentId = 23;
		FCDocumentExport de = new FCDocumentExport(s, s.getInfoStore(), s.getPluginMgr(), false);
		// Without overwrite init does not fail, since the FullClientTemplate titled Report is no
		// match for a document export; a new object is committed.
		de.init(doc, 3);
		de.commit();
		assertNotEquals(tpl, de.getId());
		// an updater never creates
		FCDocumentSpec missing = new FCDocumentSpec();
		missing.docId = 99999;
		Exception e = assertThrows(Exception.class, () -> new FCDocumentUpdater(s, s.getInfoStore()).init(missing, 3));
		assertTrue(e.getMessage().contains("No creation allowed"));
	}

	@Test
	public void universeLookup() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int unv = r.server.addObject(RepositoryServer.APP, "Universe", "Sales", 95, null);
		// renamed by cuid: the new name finds nothing, the cuid finds the universe
		UniverseSpec spec = new UniverseSpec();
		spec.cuid = r.server.cuidOf(unv);
		spec.parentId = 95;
		spec.name = "Sales 2";
		// Only the name bit is set, so the rename is the single change.
		spec.updateActionMask = UniverseUpdater.UPDATE_NAME_ACTION;
		UniverseUpdater uu = new UniverseUpdater(s.getInfoStore());
		uu.init(spec, 2, "Universe");
		uu.commit();
		assertEquals(unv, uu.getId());
		assertEquals("Sales 2", read(s, unv).getTitle());
		// so does an export by cuid in overwrite mode: no second universe
		spec.name = "Sales 3";
		UniverseExport ue = new UniverseExport(s.getInfoStore(), s.getPluginMgr(), true);
		ue.init(spec, 2, "Universe");
		ue.commit();
		// getId is still the original universe: the CUID led init back to it even though its title
		// had become Sales 2.
		assertEquals(unv, ue.getId());
		assertEquals("Sales 3", read(s, unv).getTitle());
		// an export of the same parent and name is refused without overwrite
		UniverseSpec again = new UniverseSpec();
		again.parentId = 95;
		again.name = "Sales 3";
		// The universe now titled Sales 3 under 95 matches, so code 2.
		assertEquals(2, code(assertThrows(QueryException.class,
			() -> new UniverseExport(s.getInfoStore(), s.getPluginMgr(), false).init(again, 2, "Universe"))));
	}

	@Test
	public void universeUpdateMasks() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int target = r.server.addObject(RepositoryServer.APP, "Folder", "Target", 95, null);
		int core = r.server.addObject(RepositoryServer.APP, "Universe", "Core", 95, null);
		int unv = r.server.addObject(RepositoryServer.APP, "Universe", "Sales", 95, null);
		UniverseSpec spec = new UniverseSpec();
		spec.unvId = unv;
		// The name is set but its bit is not in the mask, so the title stays Sales below.
		spec.name = "ignored";
		spec.description = "moved";
		spec.parentId = target;
		spec.lockerId = r.userId;
		spec.coreUniverseIds = new int[] {core};
		// Four bits: description, move to Target, locker and core universes.
		spec.updateActionMask = UniverseUpdater.UPDATE_DESCRIPTION_ACTION | UniverseUpdater.UPDATE_MOVE_ACTION
			| UniverseUpdater.UPDATE_LOCKER_ACTION | UniverseUpdater.UPDATE_CORE_UNIVERSE_ACTION;
		UniverseUpdater uu = new UniverseUpdater(s.getInfoStore());
		uu.init(spec, 2, "Universe");
		uu.commit();
		IUniverse u = (IUniverse) read(s, unv);
		assertEquals("Sales", u.getTitle());
		assertEquals("moved", u.getDescription());
		assertEquals(target, u.getParentID());
		// The locker is read back as the raw SI_LOCKER_ID property.
		assertEquals(r.userId, u.properties().getProperty("SI_LOCKER_ID").getValue());
		assertEquals(Set.of(core), u.getCoreUniverses());
		// every core universe must exist
		spec.coreUniverseIds = new int[] {core, 99999};
		spec.updateActionMask = UniverseUpdater.UPDATE_CORE_UNIVERSE_ACTION;
		// The check runs in init, before any commit: 99999 names no object and the whole update is
		// refused.
		Exception e = assertThrows(Exception.class, () -> new UniverseUpdater(s.getInfoStore()).init(spec, 2, "Universe"));
		assertTrue(e.getMessage().contains("metadata update has failed"));
	}

	/**
	 * Reads the connection attribute string from the nested SI_METADATA_PROPERTIES bag;
	 * DataConnectionAttributes.parse turns it into fields.
	 */
	static String attributes(InternalSessionInfo s, int id) throws Exception {
		IProperties bag = read(s, id).properties().getProperties("SI_METADATA_PROPERTIES");
		return (String) bag.getProperty("SI_METADATA_BVCONN_ATTRIBUTES").getValue();
	}

	@Test
	public void connectionUpdateMasks() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int other = r.server.addObject(RepositoryServer.APP, "Folder", "Other", 95, null);
		DataConnectionSpec conn = new DataConnectionSpec();
		conn.name = "DB";
		conn.parentId = other;
		conn.connect = "c1";
		// The first export, without overwrite, creates DB in Other; its id is reused by every
		// later step.
		ConnectionExport ce = new ConnectionExport(s.getInfoStore(), s.getPluginMgr(), 2048, false);
		ce.init(conn, 2);
		ce.commit();
		int id = ce.getId();
		// no parent given: an existing connection goes to the Connections folder
		conn.id = id;
		conn.parentId = -1;
		// Overwrite is needed now because the id finds the connection just created.
		ce = new ConnectionExport(s.getInfoStore(), s.getPluginMgr(), 2048, true);
		ce.init(conn, 2);
		ce.commit();
		IInfoObject c = read(s, id);
		assertEquals("Connections", read(s, c.getParentID()).getTitle());
		// description and parent CUID only
		conn.updateAction = 2 | 8;
		// newName and connect are set, but their bits (1 and 4, as the later steps use them) are
		// absent, so title DB and connect c1 survive.
		conn.newName = "unused";
		conn.description = "d";
		// The new parent is given by CUID only, and commit moves the connection to Other.
		conn.parentCuid = r.server.cuidOf(other);
		conn.connect = "unused";
		ConnectionUpdater cu = new ConnectionUpdater(s.getInfoStore(), 2048);
		cu.init(conn, 2);
		cu.commit();
		c = read(s, id);
		assertEquals("DB", c.getTitle());
		assertEquals("d", c.getDescription());
		assertEquals(other, c.getParentID());
		assertEquals("c1", DataConnectionAttributes.parse(attributes(s, id)).connect);
		// attributes: all rewritten from the spec
		conn.updateAction = 4;
		conn.connect = "c2";
		// Setting useSso alongside connect shows that both come from the spec once bit 4 is set.
		conn.useSso = true;
		cu = new ConnectionUpdater(s.getInfoStore(), 2048);
		cu.init(conn, 2);
		cu.commit();
		DataConnectionAttributes attrs = DataConnectionAttributes.parse(attributes(s, id));
		assertEquals("c2", attrs.connect);
		assertTrue(attrs.useSso);
		// connections of other kinds are left as they are; other types are refused
		int ccis = r.server.addObject(RepositoryServer.APP, "CCIS.DataConnection", "Cc", 95, null);
		DataConnectionSpec byId = new DataConnectionSpec();
		byId.id = ccis;
		byId.updateAction = 1;
		byId.newName = "x";
		// This updater is built with another type value for a CCIS.DataConnection; init accepts
		// it, yet commit leaves the title Cc despite bit 1 and newName x.
		cu = new ConnectionUpdater(s.getInfoStore(), 1048576);
		assertTrue(cu.init(byId, 2));
		cu.commit();
		assertEquals("Cc", read(s, ccis).getTitle());
		byId.id = r.server.addObject(RepositoryServer.INFO, "Pdf", "Doc", 23, null);
		// A Pdf object is refused in init with the metadata update message.
		Exception e = assertThrows(Exception.class, () -> new ConnectionUpdater(s.getInfoStore(), 32).init(byId, 3));
		assertTrue(e.getMessage().contains("metadata update has failed"));
	}

	@Test
	public void fileRules() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int doc = r.server.addObject(RepositoryServer.INFO, "Txt", "Notes", 23, null);
		r.server.addFile(doc, "Notes", "txt", "old".getBytes());
		// This constructor looks the object up by parent and name; the three-argument form below
		// takes an id.
		ObjectFileUpdater fu = new ObjectFileUpdater(s.getInfoStore(), 23, "Notes", 3);
		// an existing file is kept without overwrite; an absent one is not removed
		assertFalse(fu.updateFile(file("Notes", "txt", "new".getBytes()), false));
		assertFalse(fu.removeFile(new ObjectFile().name("None").ext("txt")));
		// a large file goes up in chunks, whole
		byte[] big = new byte[300000];
		Arrays.fill(big, (byte) 'a');
		// The last byte differs from the fill, so a chunk lost or cut at the end would change the
		// stored content.
		big[299999] = 'z';
		assertTrue(fu.updateFile(new ObjectFile().name("Big").ext("bin").stream(new ByteArrayInputStream(big)).blobSize(big.length), false));
		fu.commit();
		// ISO-8859-1 maps each byte to one char, so the string compare is byte-exact; Notes.txt
		// keeps old.
		assertEquals(Set.of("Notes.txt=old", "Big.bin=" + new String(big, "ISO-8859-1")), files(s, doc));
		// 99999 names no object, so the constructor itself throws, with code 1.
		assertEquals(1, code(assertThrows(QueryException.class, () -> new ObjectFileUpdater(s.getInfoStore(), 99999, 3))));

		// an object without creation: found by name or id, only in overwrite mode
		BlobExport be = new BlobExport(s, s.getInfoStore(), s.getPluginMgr(), true);
		// Identified by parent, title and kind; the match is accepted because overwrite is true.
		assertTrue(be.initNoCreate(new ObjectIdentifier(23, "Notes", "Txt"), 3));
		assertEquals(doc, be.getId());
		assertTrue(new BlobExport(s, s.getInfoStore(), s.getPluginMgr(), true).initNoCreate(new ObjectIdentifier(doc), 3));
		// The same lookup without overwrite throws.
		assertThrows(Exception.class,
			() -> new BlobExport(s, s.getInfoStore(), s.getPluginMgr(), false).initNoCreate(new ObjectIdentifier(doc), 3));
		// A missing id gives code 1, as for the file updater.
		assertEquals(1, code(assertThrows(QueryException.class,
			() -> new BlobExport(s, s.getInfoStore(), s.getPluginMgr(), true).initNoCreate(new ObjectIdentifier(99999), 3))));
	}

	@Test
	public void schedulerLookup() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int folder = addFolder(r, "Docs");
		int doc = r.server.addObject(RepositoryServer.INFO, "FullClient", "Report", 23, null);
		// the document is not in the folder given: nothing is found, nothing scheduled
		FCSchedulInfo info = new FCSchedulInfo();
		info.m_Id = doc;
		info.m_parentId = folder;
		// The document lives under 23, not under Docs, so init returns false and the hook never
		// runs.
		Scheduler sch = new Scheduler(s, true);
		assertFalse(sch.init(info, 3));
		assertFalse(sch.updated);
		// by id alone; refused without overwrite
		info.m_parentId = -1;
		sch = new Scheduler(s, false);
		// Found by id alone, but without overwrite init returns false before reaching the hook.
		assertFalse(sch.init(info, 3));
		assertFalse(sch.updated);
		sch = new Scheduler(s, true);
		assertTrue(sch.init(info, 3));
		sch.schedule();
		// schedule() adds one instance under the document and none under Docs.
		assertEquals(1, instances(s, doc));
		assertEquals(0, instances(s, folder));
		// neither id nor parent
		assertFalse(new Scheduler(s, true).init(new FCSchedulInfo(), 3));
	}
}
