/*
 * Drives each export and updater class the way a caller does: build it on the session's info store
 * and plugin manager, call init with a spec, optionally add files, then commit and read the id.
 * Each test reads the stored object back with an SI_ID query and compares title, kind, parent,
 * description, files or links, so what init and commit write is checked through the stub server
 * rather than through the exporter's own state. Updaters find objects by id and change only what
 * their spec sets, and the Scheduler subclass shows the hook that runs during init. The static
 * helpers are also imported by ExportRulesTest.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.CrystalReport;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCAddinSpec;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCDocumentSpec;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.FCTemplateSpec;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.SchedulInfo;
import com.bo.repo_proxy.serialization.TxtDocument;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;

import stubserver.RepositoryServer;

/**
 * The export and update classes as a caller joins them: constructed with the session's info store
 * and plugin manager, then init, files, commit, getId; the written object is read back through a
 * query.
 */
public class ExportTest {

	/**
	 * Fetches by SI_ID; every read-back in both export test classes goes through this query.
	 */
	static IInfoObject read(InternalSessionInfo s, int id) throws Exception {
		return new Query(s.getInfoStore()).getObjectWithWhereClause("SI_ID=" + id, 4);
	}

	/**
	 * blobSize is set to the content length, the size the upload is told to expect.
	 */
	static ObjectFile file(String name, String ext, byte[] content) {
		return new ObjectFile().name(name).ext(ext).stream(new ByteArrayInputStream(content)).blobSize(content.length);
	}

	/** The files of a stored object as "name.ext=content". */
	static Set<String> files(InternalSessionInfo s, int id) throws Exception {
		Set<String> names = new HashSet<String>();
		// read() queries again on each call, so the files reflect what the last commit stored.
		IFiles files = read(s, id).getFiles();
		for (int i = 0; i < files.size(); i++) {
			// The cast gives access to getInputStream; the stored content is read whole.
			IRemoteFile f = (IRemoteFile) files.get(i);
			// ISO-8859-1 maps every byte to one char, so binary content compares exactly in the
			// returned set.
			names.add(f.getName() + "=" + new String(f.getInputStream().readAllBytes(), "ISO-8859-1"));
		}
		return names;
	}

	/**
	 * Every folder made here sits under parent 23.
	 */
	static int addFolder(TestRepository r, String name) {
		return r.server.addObject(RepositoryServer.INFO, "Folder", name, 23, null);
	}

	@Test
	public void foldersAndCategories() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		FolderSpec folder = new FolderSpec();
		folder.parentId = 23;
		folder.name = "Sales";
		folder.description = "all sales";
		FolderExport fe = new FolderExport(s.getInfoStore(), s.getPluginMgr(), RepoProxyConstants.progId(64), false);
		// init returns true for a new object.
		assertTrue(fe.init(folder, 3));
		fe.commit();
		IInfoObject f = read(s, fe.getId());
		assertEquals("Folder", f.getKind());
		assertEquals("Sales", f.getTitle());
		assertEquals("all sales", f.getDescription());
		assertEquals(23, f.getParentID());
		// The CUID the exporter holds after commit is the one the server stored.
		assertEquals(fe.getCuid(), f.getCUID());

		CategorySpec categ = new CategorySpec();
		categ.parentId = fe.getId();
		categ.name = "Q1";
		// The stored title is newName, First quarter, not name.
		categ.newName = "First quarter";
		CategoryExport ce = new CategoryExport(s.getInfoStore(), s.getPluginMgr(), "CrystalEnterprise.Category", false);
		ce.init(categ, 3);
		ce.commit();
		IInfoObject c = read(s, ce.getId());
		assertEquals("Category", c.getKind());
		assertEquals("First quarter", c.getTitle());
		assertEquals(fe.getId(), c.getParentID());
	}

	@Test
	public void fullClientDocumentsTemplatesAndAddins() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		FCDocument doc = new FCDocument();
		doc.name = "Report";
		doc.description = "d1";
		doc.parentId = 23;
		FCDocumentExport de = new FCDocumentExport(s, s.getInfoStore(), s.getPluginMgr(), false);
		de.init(doc, 3);
		// Files are added between init and commit; the set read back holds exactly this one file.
		de.updateFile(file("Report", "rep", "abc".getBytes()), false);
		de.commit();
		assertEquals(Set.of("Report.rep=abc"), files(s, de.getId()));
		FCTemplate tpl = new FCTemplate();
		tpl.name = "Tpl";
		tpl.parentId = 23;
		FCTemplateExport te = new FCTemplateExport(s, s.getInfoStore(), s.getPluginMgr(), false);
		te.init(tpl, 3);
		te.commit();
		FCAddin addin = new FCAddin();
		addin.name = "Addin";
		addin.parentId = 23;
		FCAddinExport ae = new FCAddinExport(s, s.getInfoStore(), s.getPluginMgr(), false);
		// The addin export takes the session again in init, unlike the other exports.
		ae.init(s, addin, 3);
		ae.commit();
		assertEquals("FullClientTemplate", read(s, te.getId()).getKind());
		assertEquals("FullClientAddin", read(s, ae.getId()).getKind());

		// each updater finds its object by id and writes only what the spec sets
		FCDocumentSpec ds = new FCDocumentSpec();
		ds.docId = de.getId();
		ds.description = "d2";
		FCDocumentUpdater du = new FCDocumentUpdater(s, s.getInfoStore());
		// ds sets only the description, so the title stays Report.
		du.init(ds, 3);
		du.commit();
		FCTemplateSpec ts = new FCTemplateSpec();
		ts.docId = te.getId();
		ts.name = "Tpl2";
		FCTemplateUpdater tu = new FCTemplateUpdater(s, s.getInfoStore());
		tu.init(ts, 3);
		tu.commit();
		FCAddinSpec as = new FCAddinSpec();
		as.docId = ae.getId();
		// A new Addins folder serves as the move target for the addin.
		as.parentId = addFolder(r, "Addins");
		FCAddinUpdater au = new FCAddinUpdater(s, s.getInfoStore());
		au.init(as, 3);
		au.commit();
		assertEquals("Report", read(s, de.getId()).getTitle());
		assertEquals("d2", read(s, de.getId()).getDescription());
		assertEquals("Tpl2", read(s, te.getId()).getTitle());
		// Moving the addin leaves its title unchanged.
		assertEquals("Addin", read(s, ae.getId()).getTitle());
		assertEquals(as.parentId, read(s, ae.getId()).getParentID());

		// export to inboxes: a new object, delivered to the inbox of each user given
		int bob = r.server.addUser("bob", "pw");
		FCDocumentExport ie = new FCDocumentExport(s, s.getInfoStore(), s.getPluginMgr(), false);
		// The extended init is followed directly by the delivery, with no commit in between.
		ie.init(doc, 3, "FullClient", true);
		LongCollection users = new LongCollection();
		users.collection = new int[] {bob};
		assertTrue(ie.deliverToInbox(users));
		Query q = new Query(s.getInfoStore());
		// bob's inbox is the Inbox object he owns, and the delivered copy is its child.
		int bobInbox = q.getObjectWithWhereClause("SI_KIND='Inbox' AND SI_OWNERID=" + bob, 3).getID();
		assertEquals("Report", q.getObjectWithWhereClause("SI_PARENTID=" + bobInbox, 3).getTitle());
		// a user the server cannot deliver to fails the delivery
		users.collection = new int[] {r.server.addObject(RepositoryServer.SYSTEM, "User", "guest", 0, null)};
		assertThrows(Exception.class, () -> ie.deliverToInbox(users));
	}

	@Test
	public void webiDocuments() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		WIDocument doc = new WIDocument();
		doc.name = "Sales";
		doc.description = "d1";
		doc.parentId = 23;
		WIDocumentExport we = new WIDocumentExport(s, s.getInfoStore(), s.getPluginMgr(), false);
		we.init(doc, 3, "Webi");
		we.updateFile(file("Sales", "wid", "webi".getBytes()), false);
		we.commit();
		WIDocumentSpec spec = new WIDocumentSpec();
		spec.docId = we.getId();
		spec.name = "Sales 2";
		WIDocumentUpdater wu = new WIDocumentUpdater(s, s.getInfoStore());
		// Only the name is set, so the description, parent and file stay as exported.
		wu.init(spec, 3, "Webi");
		wu.commit();
		IInfoObject w = read(s, we.getId());
		assertEquals("Webi", w.getKind());
		assertEquals("Sales 2", w.getTitle());
		assertEquals("d1", w.getDescription());
		assertEquals(23, w.getParentID());
		assertEquals(Set.of("Sales.wid=webi"), files(s, we.getId()));
	}

	@Test
	public void reportAndTextFiles() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int folder = addFolder(r, "Reports");
		CrystalReport report = new CrystalReport();
		// CrystalReport takes name and parent through setters, unlike the public fields of the
		// other specs.
		report.setName("Monthly");
		report.setParentId(folder);
		CrystalReportExport ce = new CrystalReportExport(s, s.getInfoStore(), s.getPluginMgr(), false);
		ce.init(report, 3);
		ce.updateFile(file("Monthly", "rpt", "rpt".getBytes()), false);
		ce.commit();
		// TxtDocument gets its name through the constructor.
		TxtDocument txt = new TxtDocument("Notes");
		txt.parentId = folder;
		TxtDocumentExport te = new TxtDocumentExport(s, s.getInfoStore(), s.getPluginMgr(), false);
		te.init(txt, 3, "Txt");
		te.updateFile(file("Notes", "txt", "hello".getBytes()), false);
		te.commit();
		assertEquals("Monthly", read(s, ce.getId()).getTitle());
		assertEquals(folder, read(s, ce.getId()).getParentID());
		assertEquals(Set.of("Monthly.rpt=rpt"), files(s, ce.getId()));
		assertEquals("Txt", read(s, te.getId()).getKind());
		assertEquals("Notes", read(s, te.getId()).getTitle());
		assertEquals(Set.of("Notes.txt=hello"), files(s, te.getId()));
	}

	@Test
	public void universes() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int conn = r.server.addObject(RepositoryServer.APP, "MetaData.DataConnection", "Conn", 95, null);
		int core = r.server.addObject(RepositoryServer.APP, "Universe", "Core", 95, null);
		Universe unv = new Universe();
		unv.name = "Derived";
		unv.description = "d1";
		unv.parentId = 95;
		DataConnection c = new DataConnection();
		c.id = conn;
		// The universe links one connection and one core universe, both made beforehand under 95.
		unv.connectionList.add(c);
		CoreUniverse cu = new CoreUniverse();
		cu.id = core;
		unv.coreUniverses.add(cu);
		UniverseExport ue = new UniverseExport(s.getInfoStore(), s.getPluginMgr(), false);
		assertTrue(ue.init(unv, 2, "Universe"));
		ue.commit();
		IUniverse u = (IUniverse) read(s, ue.getId());
		assertEquals("Derived", u.getTitle());
		assertEquals(Set.of(conn), u.getDataConnections());
		assertEquals(Set.of(core), u.getCoreUniverses());

		UniverseSpec spec = new UniverseSpec();
		spec.unvId = ue.getId();
		spec.name = "Renamed";
		// The connection bit is set but the spec lists no connections, so commit clears them; the
		// core universes stay because their bit is absent.
		spec.updateActionMask = UniverseUpdater.UPDATE_NAME_ACTION | UniverseUpdater.UPDATE_CONNECTION_ACTION;
		UniverseUpdater uu = new UniverseUpdater(s.getInfoStore());
		uu.init(spec, 2, "Universe");
		uu.commit();
		u = (IUniverse) read(s, ue.getId());
		assertEquals("Renamed", u.getTitle());
		// The description survives because the mask has no description bit.
		assertEquals("d1", u.getDescription());
		assertTrue(u.getDataConnections().isEmpty());
		assertEquals(Set.of(core), u.getCoreUniverses());
	}

	@Test
	public void connections() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		DataConnection conn = new DataConnection();
		conn.name = "Sales DB";
		conn.parentId = 95;
		conn.connect = "server:1";
		conn.rdbmsName = "SQL";
		ConnectionExport ce = new ConnectionExport(s.getInfoStore(), s.getPluginMgr(), 2048, false);
		ce.init(conn, 2);
		ce.commit();
		DataConnectionSpec spec = new DataConnectionSpec();
		spec.id = ce.getId();
		// Bit 1 renames; the attribute string is left as exported, connect and rdbmsName included.
		spec.updateAction = 1;
		spec.newName = "Sales DB 2";
		ConnectionUpdater cu = new ConnectionUpdater(s.getInfoStore(), 2048);
		cu.init(spec, 2);
		cu.commit();
		IInfoObject c = read(s, ce.getId());
		assertEquals("Sales DB 2", c.getTitle());
		DataConnectionAttributes attrs = DataConnectionAttributes.parse((String) c.properties()
			.getProperties("SI_METADATA_PROPERTIES").getProperty("SI_METADATA_BVCONN_ATTRIBUTES").getValue());
		assertEquals("server:1", attrs.connect);
		assertEquals("SQL", attrs.rdbmsName);

		DataConnection old = new DataConnection();
		old.name = "Old DB";
		old.parentId = 95;
		// param is carried by the older DataConnectionExport into the attribute string, where it
		// is read back below.
		old.param = "p=1";
		DataConnectionExport de = new DataConnectionExport(s.getInfoStore(), s.getPluginMgr(), false);
		de.init(old, 2);
		de.commit();
		spec = new DataConnectionSpec();
		spec.id = de.getId();
		// Bit 2 writes the description; the title and param are kept.
		spec.updateAction = 2;
		spec.description = "legacy";
		DataConnectionUpdater du = new DataConnectionUpdater(s.getInfoStore());
		du.init(spec, 2);
		du.commit();
		c = read(s, de.getId());
		assertEquals("Old DB", c.getTitle());
		assertEquals("legacy", c.getDescription());
		assertEquals("p=1", DataConnectionAttributes.parse((String) c.properties()
			.getProperties("SI_METADATA_PROPERTIES").getProperty("SI_METADATA_BVCONN_ATTRIBUTES").getValue()).param);
	}

	@Test
	public void filesOfAnExistingObject() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int doc = r.server.addObject(RepositoryServer.INFO, "Txt", "Notes", 23, null);
		r.server.addFile(doc, "Notes", "txt", "old".getBytes());
		r.server.addFile(doc, "Extra", "txt", "x".getBytes());
		ObjectFileUpdater fu = new ObjectFileUpdater(s.getInfoStore(), doc, 3);
		// Overwrite true replaces Notes.txt and removeFile drops Extra; both calls return true,
		// and commit leaves only the new Notes.txt.
		assertTrue(fu.updateFile(file("Notes", "txt", "new".getBytes()), true));
		assertTrue(fu.removeFile(new ObjectFile().name("Extra").ext("txt")));
		fu.commit();
		assertEquals(Set.of("Notes.txt=new"), files(s, doc));

		BlobExport be = new BlobExport(s, s.getInfoStore(), s.getPluginMgr(), true);
		// By CUID this time; the export attaches to the existing object instead of creating one,
		// so getId equals doc.
		assertTrue(be.initNoCreate(new ObjectIdentifier(r.server.cuidOf(doc)), 3));
		be.updateFile(file("Blob", "bin", "b".getBytes()), false);
		be.commit();
		assertEquals(doc, be.getId());
		// Adding Blob.bin keeps the earlier Notes.txt.
		assertEquals(Set.of("Notes.txt=new", "Blob.bin=b"), files(s, doc));
	}

	/** A caller's scheduler: it only marks that its hook ran. */
	static class Scheduler extends ObjectScheduler {
		/**
		 * Set once updateMetadata runs, so tests can tell whether init reached the hook.
		 */
		boolean updated;

		Scheduler(InternalSessionInfo s, boolean overwrite) throws Exception {
			super(s.getInfoStore(), s.getPluginMgr(), 1, overwrite);
		}

		@Override
		protected boolean updateMetadata(SchedulInfo info) {
			updated = true;
			obj().properties().setProperty("SI_DESCRIPTION", "nightly");
			return true;
		}
	}

	/**
	 * Counts instance objects whose parent is the given id.
	 */
	static int instances(InternalSessionInfo s, int id) throws Exception {
		return new Query(s.getInfoStore()).countObjects("SI_INSTANCE=1 AND SI_PARENTID=" + id, 3);
	}

	@Test
	public void scheduling() throws Exception {
		TestRepository r = new TestRepository();
		InternalSessionInfo s = r.session();
		int folder = addFolder(r, "Docs");
		int doc = r.server.addObject(RepositoryServer.INFO, "FullClient", "Report", folder, null);
		FCSchedulInfo info = new FCSchedulInfo();
		info.m_Id = doc;
		info.m_parentId = folder;
		Scheduler sch = new Scheduler(s, true);
		// Document and folder match and overwrite is true, so init succeeds and runs the hook.
		assertTrue(sch.init(info, 3));
		assertTrue(sch.updated);
		sch.schedule();
		// getId is the scheduled document, not the new instance.
		assertEquals(doc, sch.getId());
		assertEquals(1, instances(s, doc));
		// The count spans all parents, and only the new instance carries the nightly description.
		assertEquals(1, new Query(s.getInfoStore()).countObjects("SI_INSTANCE=1 AND SI_DESCRIPTION='nightly'", 3));
	}
}
