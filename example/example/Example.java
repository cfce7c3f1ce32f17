/*
 * Seeds a RepositoryServer with a user, a folder holding a subfolder and a Webi document, and DSL
 * files joined by named relations, then works through RepositoryProxy with one session. It reads a
 * universe and its connections, exports a new folder under Sales, prints the Sales tree, and adds
 * a comment to the document before reading comments back. Every facade call and getSessionRegistry
 * takes the logon token, so the session must be opened before them and closed only after the last
 * one.
 */
package example;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.bo.repo_proxy.FolderExport;
import com.bo.repo_proxy.InternalSessionInfo;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.serialization.Comment;
import com.bo.repo_proxy.serialization.CommentAttributes;
import com.bo.repo_proxy.serialization.CommentCriteria;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.SessionSpec;

import stubserver.RepositoryServer;

/**
 * Starts the in-memory repository server stand-in, seeds it, opens a session through
 * RepositoryProxy, calls a few jobs, prints their results and closes the session.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		RepositoryServer server = RepositoryServer.start("example");
		server.addUser("alice", "secret", 2);
		// addObject returns the new object's id, which later calls pass as the parent, so Europe
		// and Revenue sit under Sales.
		int sales = server.addObject(0, "Folder", "Sales", 23, null);
		server.addObject(0, "Folder", "Europe", sales, null);
		int doc = server.addObject(0, "Webi", "Revenue", sales, null);
		int core = server.addObject(RepositoryServer.APP, "DSL.MetaDataFile", "Core", 95, props("SI_SPECIFIC_KIND", "DSL.Universe"));
		int unx = server.addObject(RepositoryServer.APP, "DSL.MetaDataFile", "Sales", 95, props("SI_SPECIFIC_KIND", "DSL.Universe"));
		server.relate("Universe(Core)-DSL.Universe", core, unx);
		int dsp = server.addObject(RepositoryServer.APP, "DSL.MetaDataFile", "Europe only", 95, props("SI_SPECIFIC_KIND", "DSL.DataSecurityProfile"));
		server.relate("DSL.Universe-DataSecurityProfile", unx, dsp);
		int cnx = server.addObject(RepositoryServer.APP, "CCIS.DataConnection", "Warehouse", 95, null);
		server.relate("DSL.Universe-SecuredConnections", unx, cnx);

		RepositoryProxy proxy = new RepositoryProxy();
		// The user name and password must match the addUser call above; the returned logonToken is
		// the key that every later call uses.
		String token = proxy.getSessionFacade().openSession(new SessionSpec().domain("example").userName("alice").userPass("secret")).logonToken();

		// The universe is identified by its CUID, which cuidOf gives for the numeric id returned
		// by addObject.
		DSLUniverse universe = proxy.getDSLFacade().getDSLUniverse(token, new ObjectIdentifier(server.cuidOf(unx)), false);
		System.out.println("Universe: " + universe.getName() + " (id " + universe.getId() + ")");

		// The collection holds plain Objects, hence the cast to Connection on each element.
		for (Object c : proxy.getDSLFacade().getDSLUniverseConnections(token, server.cuidOf(unx), -1, false).collection)
			System.out.println("Connection: " + ((Connection) c).getName());

		// FolderExport works directly on the session's info store and plugin manager, not through
		// a facade, so it needs the registry entry of the open session.
		InternalSessionInfo info = proxy.getSessionRegistry(token);
		// progId(64) is the folder progId, "CrystalEnterprise.Folder".
		FolderExport export = new FolderExport(info.getInfoStore(), info.getPluginMgr(), RepoProxyConstants.progId(64), false);
		FolderSpec spec = new FolderSpec();
		spec.name = "Archive";
		spec.parentId = sales;
		// init must come before commit, and getId is read only after commit.
		export.init(spec, 3);
		export.commit();
		System.out.println("Exported folder: " + export.getId());

		ItemTree tree = proxy.getDSLFacade().getTree(token, sales, -1, -1, false);
		print(tree._root, "");

		Comment comment = new Comment();
		comment.put(CommentAttributes.SOURCE_CUID, server.cuidOf(doc));
		comment.put(CommentAttributes.TEXT, "Numbers checked");
		proxy.getCommentFacade().addComment(token, comment);
		// The filter is a second Comment that carries only the document's CUID, the same key the
		// added comment was given.
		Comment filter = new Comment();
		filter.put(CommentAttributes.SOURCE_CUID, server.cuidOf(doc));
		for (Comment c : proxy.getCommentFacade().getComments(token, filter, new CommentCriteria()).getResult().collection)
			System.out.println("Comment: " + c.get(CommentAttributes.TEXT));

		// There is no finally block, so an exception thrown above leaves the session open.
		proxy.getSessionFacade().closeSession(token);
	}

	/**
	 * Walks the tree depth first and adds two spaces per level, so a child of Sales prints as "
	 * Europe".
	 */
	private static void print(ItemTreeNode node, String indent) {
		System.out.println(indent + node.getNodeObject().getName());
		for (int i = 0; i < node.getChildCount(); i++)
			print(node.getChildAt(i), indent + "  ");
	}

	/**
	 * singletonMap is immutable, so it is copied into a HashMap before the map is handed to
	 * addObject.
	 */
	private static Map<String, Object> props(String name, Object value) {
		return new HashMap<String, Object>(Collections.singletonMap(name, value));
	}
}
