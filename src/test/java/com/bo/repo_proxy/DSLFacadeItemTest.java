/*
 * Drives DSLFacade's generic item calls end to end against a TestRepository, whose server is
 * seeded with folders and files in each scenario and whose token is passed to every call. Small
 * static builders turn flat name/value pairs into ItemSpec properties, strings into ItemBlob bytes
 * and property/operator/value triples into CriteriaNode leaves. With them, each test reads as
 * manageItem writes followed by getItem, getItemList, getItemTree or getItemBlob reads that check
 * those writes. Blob reads write files into the JUnit temporary directory, and the tests read them
 * back by the blob's internal name. One test renders criteria to query text with no repository at
 * all.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bo.repo_proxy.serialization.BlobRequest;
import com.bo.repo_proxy.serialization.ComparisonOperator;
import com.bo.repo_proxy.serialization.Criteria;
import com.bo.repo_proxy.serialization.CriteriaNode;
import com.bo.repo_proxy.serialization.Item;
import com.bo.repo_proxy.serialization.ItemBlob;
import com.bo.repo_proxy.serialization.ItemList;
import com.bo.repo_proxy.serialization.ItemManagementResult;
import com.bo.repo_proxy.serialization.ItemPropertyValue;
import com.bo.repo_proxy.serialization.ItemSpec;
import com.bo.repo_proxy.serialization.ItemsTree;
import com.bo.repo_proxy.serialization.ItemsTreeNode;
import com.bo.repo_proxy.serialization.LogicalOperator;
import com.bo.repo_proxy.serialization.ManagementResultStatus;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.OrderBy;
import com.bo.repo_proxy.serialization.OrderByClause;
import com.bo.repo_proxy.serialization.Relation;
import com.bo.repo_proxy.serialization.TopStatement;

import stubserver.RepositoryServer;

/**
 * Generic items through DSLFacade: getItem, getItemList, getItemTree, getItemBlob and manageItem.
 */
public class DSLFacadeItemTest {

	/**
	 * JUnit injects a fresh temporary directory for each test and removes it afterwards; getItem
	 * and getItemBlob are given its path as the place to write blob bytes.
	 */
	@TempDir
	Path cache;

	/**
	 * Builds a spec for one item with the given action flags. props alternates names and values,
	 * so an odd-length array throws ArrayIndexOutOfBoundsException at the last name. Integer
	 * values become numeric property values and anything else is cast to String, so another value
	 * type throws ClassCastException. Example: ("SI_NAME", "Notes", "SI_PARENTID", 7) adds one
	 * string and one integer property.
	 */
	private static ItemSpec spec(ObjectIdentifier id, int action, Object... props) {
		ItemSpec spec = new ItemSpec(id, 3);
		spec.setAction(action);
		for (int i = 0; i < props.length; i += 2) {
			Object v = props[i + 1];
			spec.addProperty((String) props[i], v instanceof Integer ? new ItemPropertyValue((Integer) v) : new ItemPropertyValue((String) v));
		}
		return spec;
	}

	/**
	 * A null text leaves the bytes null, which the blob test uses to ask for removal by name.
	 * getBytes() uses the platform charset, the same one the assertions use when they compare
	 * against "...".getBytes().
	 */
	private static ItemBlob blob(int index, String name, String text) {
		ItemBlob b = new ItemBlob();
		b.setIndex(index);
		b.setName(name);
		b.setBytes(text == null ? null : text.getBytes());
		return b;
	}

	/**
	 * A missing property yields null from the map, so the cast passes and getString throws
	 * NullPointerException.
	 */
	private static String string(Item item, String property) throws Exception {
		return ((ItemPropertyValue) item.properties.get(property)).getString();
	}

	/**
	 * The values go in unchecked, so a wrong number of values for the operator only shows when the
	 * clause is rendered, as the BETWEEN and EQUAL cases in criteriaRenderAsQueryText expect.
	 */
	private static CriteriaNode leaf(String property, ComparisonOperator op, Object... values) {
		CriteriaNode n = new CriteriaNode();
		n.setCriterion(property, op, values);
		return n;
	}

	/**
	 * The relation is chosen by an SI_NAME leaf and anchored on the identifier;
	 * criteriaRenderAsQueryText expects it to render as CHILDREN("SI_NAME='Folder Hierarchy'",
	 * "SI_ID=23").
	 */
	private static CriteriaNode relation(Relation relation, String name, ObjectIdentifier anchor) {
		CriteriaNode n = new CriteriaNode();
		n.setCriterion(relation, leaf("SI_NAME", ComparisonOperator.EQUAL, name), anchor);
		return n;
	}

	/**
	 * One item goes through create, edit, copy, list, tree and delete, and each step depends on
	 * state left by the one before it.
	 */
	@Test
	public void itemsAreCreatedEditedCopiedListedAndDeleted() throws Exception {
		TestRepository r = new TestRepository();
		DSLFacade dsl = r.proxy.getDSLFacade();
		// Both folders sit directly under 23, the folder that the criteria below descend from.
		int sales = r.server.addObject(RepositoryServer.INFO, "Folder", "Sales", 23, null);
		int archive = r.server.addObject(RepositoryServer.INFO, "Folder", "Archive", 23, null);

		// Creation uses an empty identifier; the new id and cuid come back on the result, and
		// every later step addresses the item through them.
		ItemSpec create = spec(new ObjectIdentifier(), ItemSpec.CREATE_ACTION,
			"SI_NAME", "Notes", "SI_PARENTID", sales, "SI_KIND", "Txt", "SI_DESCRIPTION", "first");
		create.addBlob(blob(0, "notes.txt", "hello"));
		ItemManagementResult created = dsl.manageItem(r.token, create);
		assertEquals(ManagementResultStatus.OK, created.status);

		// The blob request sends the bytes to the cache directory, and the test expects a file
		// there named by the blob's internal name.
		Item item = dsl.getItem(r.token, new ObjectIdentifier(created.id), 3, new String[] {"SI_DESCRIPTION"},
			new BlobRequest(true, null, cache.toString()), true);
		assertEquals("first", string(item, "SI_DESCRIPTION"));
		assertEquals(sales, item.getParentId());
		ItemBlob b = (ItemBlob) item.blobList.get(0);
		assertEquals("notes.txt", b.getName());
		assertArrayEquals("hello".getBytes(), Files.readAllBytes(cache.resolve(b.getInternalName())));
		assertTrue(item.rights.isSystemRightGranted(3));

		// The edit addresses the item by cuid instead of id; a blob with index 1 and the existing
		// name replaces the content, which the copy's blob 1 later shows as "world".
		ItemSpec edit = spec(new ObjectIdentifier(created.cuid), ItemSpec.UPDATE_ACTION, "SI_DESCRIPTION", "second");
		edit.addBlob(blob(1, "notes.txt", "world"));
		assertEquals(ManagementResultStatus.OK, dsl.manageItem(r.token, edit).status);

		// The copy takes the edited state into Archive under the name Zeta and must get a new id.
		ItemManagementResult copied = dsl.manageItem(r.token,
			spec(new ObjectIdentifier(created.id), ItemSpec.COPY_ACTION, "SI_PARENTID", archive, "SI_NAME", "Zeta"));
		assertEquals(ManagementResultStatus.OK, copied.status);
		assertNotEquals(created.id, copied.id);
		// The target is a sub-directory of the cache; the bytes come back both on the ItemBlob and
		// in the written file.
		ItemBlob read = dsl.getItemBlob(r.token, new ObjectIdentifier(copied.id), 3, 1, cache.resolve("blobs").toString());
		assertArrayEquals("world".getBytes(), read.getBytes());
		assertArrayEquals("world".getBytes(), Files.readAllBytes(cache.resolve("blobs").resolve(read.getInternalName())));

		// Txt files below the root folder that the user may view, the last by name only
		CriteriaNode root = new CriteriaNode();
		CriteriaNode allowed = new CriteriaNode();
		// Rendered as IsAllowed(userId, 3), as the query-text test shows.
		allowed.setCriterion(r.userId, 3);
		root.addChildren(leaf("SI_KIND", ComparisonOperator.EQUAL, "Txt"),
			relation(Relation.DESCENDANTS, "Folder Hierarchy", new ObjectIdentifier(23)), allowed);
		Criteria criteria = new Criteria(root);
		OrderByClause orderBy = new OrderByClause();
		orderBy.put("SI_NAME", OrderBy.DESC);
		criteria.setOrderByClause(orderBy);
		// Without a top statement, both Notes and its copy Zeta match.
		assertEquals(2, dsl.getItemList(r.token, 3, criteria, new String[] {"SI_DESCRIPTION"}, false).size());
		TopStatement top = new TopStatement();
		// setLast(1) cuts the descending-name result to one item, and the test expects Zeta
		// carrying the edited description "second".
		top.setLast(1);
		criteria.setTopStatement(top);
		ItemList list = dsl.getItemList(r.token, 3, criteria, new String[] {"SI_DESCRIPTION"}, false);
		assertEquals(1, list.size());
		assertEquals("Zeta", ((Item) list.get(0)).getName());
		assertEquals("second", string((Item) list.get(0), "SI_DESCRIPTION"));

		// the folders and files below the root folder, as a tree under the server object
		CriteriaNode below = new CriteriaNode();
		below.addChildren(leaf("SI_KIND", ComparisonOperator.IN_LIST, "Folder", "Txt"),
			relation(Relation.DESCENDANTS, "Folder Hierarchy", new ObjectIdentifier(23)));
		// With a null property list the tree is rooted at object 4, with Sales and Archive as its
		// two children, each holding one file whose parent id is that folder.
		ItemsTree tree = dsl.getItemTree(r.token, 3, new Criteria(below), null, false);
		ItemsTreeNode treeRoot = tree.getRoot();
		assertEquals(4, treeRoot.getItem().getId());
		assertEquals(2, treeRoot.getChildCount());
		for (int i = 0; i < 2; i++) {
			ItemsTreeNode folder = treeRoot.getChildAt(i);
			assertEquals(1, folder.getChildCount());
			assertEquals(folder.getItem().getId(), folder.getChildAt(0).getItem().getParentId());
		}
		// a node inserted at a position hangs under that parent
		ItemsTreeNode inserted = new ItemsTreeNode();
		// Inserting at position 0 must also set the parent link of the new node.
		treeRoot.insert(inserted, 0);
		assertSame(treeRoot, inserted.getParent());

		assertEquals(ManagementResultStatus.OK,
			dsl.manageItem(r.token, spec(new ObjectIdentifier(created.id), ItemSpec.DELETE_ACTION)).status);
		// After deletion getItem returns null rather than throwing, and the list query, which
		// still carries its top statement, finds only the copy.
		assertNull(dsl.getItem(r.token, new ObjectIdentifier(created.id), 3, null, null, false));
		assertEquals(1, dsl.getItemList(r.token, 3, criteria, null, false).size());
	}

	/**
	 * Each malformed or refused request must come back as a status on the result, not as an
	 * exception.
	 */
	@Test
	public void manageItemFailuresGiveTheirStatus() throws Exception {
		TestRepository r = new TestRepository();
		DSLFacade dsl = r.proxy.getDSLFacade();
		int folder = r.server.addObject(RepositoryServer.INFO, "Folder", "Sales", 23, null);
		int a = r.server.addObject(RepositoryServer.INFO, "Txt", "A", folder, null);
		r.server.addObject(RepositoryServer.INFO, "Txt", "B", folder, null);

		// no action, an unknown item type, a creation without kind, an edit without identifier
		assertEquals(ManagementResultStatus.ERR_BAD_REQUEST, dsl.manageItem(r.token, spec(new ObjectIdentifier(a), 0)).status);
		ItemSpec badType = spec(new ObjectIdentifier(a), ItemSpec.UPDATE_ACTION);
		// The helper gives every spec type 3, so setting 5 makes the type unknown.
		badType.setItemType(5);
		assertEquals(ManagementResultStatus.ERR_BAD_REQUEST, dsl.manageItem(r.token, badType).status);
		assertEquals(ManagementResultStatus.ERR_BAD_REQUEST, dsl.manageItem(r.token,
			spec(new ObjectIdentifier(), ItemSpec.CREATE_ACTION, "SI_NAME", "C", "SI_PARENTID", folder)).status);
		assertEquals(ManagementResultStatus.ERR_BAD_REQUEST, dsl.manageItem(r.token, spec(new ObjectIdentifier(), ItemSpec.UPDATE_ACTION)).status);

		// unknown ids
		for (int action : new int[] {ItemSpec.UPDATE_ACTION, ItemSpec.DELETE_ACTION, ItemSpec.COPY_ACTION}) {
			// Id 99999 matches no seeded object, so update, delete and copy all report
			// ERR_NOT_FOUND.
			assertEquals(ManagementResultStatus.ERR_NOT_FOUND, dsl.manageItem(r.token, spec(new ObjectIdentifier(99999), action)).status);
		}

		// names already taken: a creation of the same kind, a copy onto an existing name
		assertEquals(ManagementResultStatus.ERR_SAME_NAME, dsl.manageItem(r.token,
			spec(new ObjectIdentifier(), ItemSpec.CREATE_ACTION, "SI_NAME", "A", "SI_PARENTID", folder, "SI_KIND", "Txt")).status);
		// The copy gives no SI_PARENTID, and the test expects a clash with B, A's sibling in the
		// same folder.
		assertEquals(ManagementResultStatus.ERR_SAME_NAME, dsl.manageItem(r.token,
			spec(new ObjectIdentifier(a), ItemSpec.COPY_ACTION, "SI_NAME", "B")).status);

		// refused by the server at commit
		assertEquals(ManagementResultStatus.ERR_INFOSTORE, dsl.manageItem(r.token,
			spec(new ObjectIdentifier(), ItemSpec.CREATE_ACTION, "SI_NAME", "C", "SI_PARENTID", 99999, "SI_KIND", "Txt")).status);
		// Once the user is denied delete on A, deletion gives ERR_NO_RIGHT, and the read that
		// follows shows A is still there.
		r.server.denyRight(a, r.userId, RepositoryServer.RIGHT_DELETE);
		assertEquals(ManagementResultStatus.ERR_NO_RIGHT, dsl.manageItem(r.token, spec(new ObjectIdentifier(a), ItemSpec.DELETE_ACTION)).status);
		assertEquals("A", dsl.getItem(r.token, new ObjectIdentifier(a), 3, null, null, false).getName());
	}

	/**
	 * A single action flag maps to its own error code, and a combination of flags maps to the
	 * generic management error; no repository is needed.
	 */
	@Test
	public void itemSpecErrorCodeFollowsTheSingleAction() {
		ObjectIdentifier id = new ObjectIdentifier(5);
		assertEquals(RepoAccessErrors.ItemCreationError, spec(id, ItemSpec.CREATE_ACTION).errorCode());
		assertEquals(RepoAccessErrors.ItemUpdateError, spec(id, ItemSpec.UPDATE_ACTION).errorCode());
		assertEquals(RepoAccessErrors.ItemDeletionError, spec(id, ItemSpec.DELETE_ACTION).errorCode());
		assertEquals(RepoAccessErrors.ItemCopyError, spec(id, ItemSpec.COPY_ACTION).errorCode());
		assertEquals(RepoAccessErrors.ItemManagementError, spec(id, ItemSpec.UPDATE_ACTION | ItemSpec.DELETE_ACTION).errorCode());
	}

	/**
	 * A starts with one.txt at index 1 and two.txt at index 2. After the change, indices renumber:
	 * deux.txt, formerly index 2, is index 1 and the added three.csv is index 2, so index 3 no
	 * longer exists.
	 */
	@Test
	public void blobsAreAddedReplacedRenamedAndRemoved() throws Exception {
		TestRepository r = new TestRepository();
		DSLFacade dsl = r.proxy.getDSLFacade();
		int a = r.server.addObject(RepositoryServer.INFO, "Txt", "A", 23, null);
		r.server.addFile(a, "one", "txt", "1".getBytes());
		r.server.addFile(a, "two", "txt", "2".getBytes());

		ItemSpec change = spec(new ObjectIdentifier(a), ItemSpec.UPDATE_ACTION);
		change.addBlob(blob(0, "one.txt", null));       // remove by name
		change.addBlob(blob(2, "deux.txt", "22"));      // replace and rename by index
		change.addBlob(blob(0, "three.csv", "3"));      // add
		assertEquals(ManagementResultStatus.OK, dsl.manageItem(r.token, change).status);

		// The request asks only for blob index 2, so blobList holds only three.csv.
		Item item = dsl.getItem(r.token, new ObjectIdentifier(a), 3, null, new BlobRequest(true, new int[] {2}, ""), false);
		assertEquals(1, item.blobList.size());
		assertEquals("three.csv", ((ItemBlob) item.blobList.get(0)).getName());
		assertEquals(2, ((ItemBlob) item.blobList.get(0)).getIndex());
		ItemBlob first = dsl.getItemBlob(r.token, new ObjectIdentifier(a), 3, 1, null);
		assertEquals("deux.txt", first.getName());
		assertArrayEquals("22".getBytes(), first.getBytes());
		// Index 3 is past the two remaining blobs, so getItemBlob throws instead of returning
		// null.
		assertThrows(RepoAccessException.class, () -> dsl.getItemBlob(r.token, new ObjectIdentifier(a), 3, 3, null));

		// neither index nor name, one index twice, an unknown name to remove, an index out of range
		ItemBlob[][] bad = {
			{blob(0, "", "x")},
			{blob(1, "a.txt", "x"), blob(1, "b.txt", "y")},
			{blob(0, "none.txt", null)},
			{blob(5, "", "x")},
		};
		// Every bad spec is rejected as a whole: the last check finds A still has two blobs, so
		// none of the partial changes were applied.
		for (ItemBlob[] blobs : bad) {
			ItemSpec s = spec(new ObjectIdentifier(a), ItemSpec.UPDATE_ACTION);
			for (ItemBlob bl : blobs) {
				s.addBlob(bl);
			}
			assertEquals(ManagementResultStatus.ERR_BAD_REQUEST, dsl.manageItem(r.token, s).status);
		}
		assertEquals(2, dsl.getItem(r.token, new ObjectIdentifier(a), 3, null, new BlobRequest(true), false).blobList.size());
	}

	/**
	 * Expected text shows property names upper-cased, the OR node wrapped in parentheses, the
	 * empty node adding nothing between ANDs, single quotes doubled, Boolean.FALSE written as 0,
	 * and two spaces after IS NULL.
	 */
	@Test
	public void criteriaRenderAsQueryText() throws Exception {
		CriteriaNode kinds = new CriteriaNode();
		kinds.setLogicalOperator(LogicalOperator.OR);
		kinds.addChildren(leaf("si_kind", ComparisonOperator.EQUAL, "Txt"), leaf("SI_KIND", ComparisonOperator.LIKE, "Ex%"));
		CriteriaNode allowed = new CriteriaNode();
		allowed.setCriterion(12, 3);
		CriteriaNode root = new CriteriaNode();
		root.addChildren(kinds, new CriteriaNode(), leaf("SI_ID", ComparisonOperator.NOT_IN_LIST, 1, 2),
			leaf("SI_ID", ComparisonOperator.BETWEEN, 3, 9), leaf("SI_DESCRIPTION", ComparisonOperator.IS_NULL),
			leaf("SI_NAME", ComparisonOperator.NOT_EQUAL, "O'Hara"), leaf("SI_INSTANCE", ComparisonOperator.EQUAL, Boolean.FALSE),
			relation(Relation.CHILDREN, "Folder Hierarchy", new ObjectIdentifier(23)), allowed);
		assertEquals("(SI_KIND='Txt' OR SI_KIND LIKE 'Ex%') AND SI_ID NOT IN (1,2) AND SI_ID BETWEEN 3 AND 9"
			+ " AND SI_DESCRIPTION IS NULL  AND SI_NAME!='O''Hara' AND SI_INSTANCE=0"
			+ " AND CHILDREN(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=23\") AND IsAllowed(12, 3)", root.getClause(null));

		// A wrong count of values throws on rendering: BETWEEN needs two values and EQUAL needs
		// one.
		assertThrows(Exception.class, () -> leaf("SI_ID", ComparisonOperator.BETWEEN, 3).getClause(null));
		assertThrows(Exception.class, () -> leaf("SI_ID", ComparisonOperator.EQUAL, 3, 4).getClause(null));
	}

	/**
	 * Kinds on an identifier: the id picks the object, and adding Excel to a Txt identifier still
	 * finds A, so extra kinds do not exclude it.
	 */
	@Test
	public void identifiersWithKindsFindOnlyTheirObject() throws Exception {
		TestRepository r = new TestRepository();
		DSLFacade dsl = r.proxy.getDSLFacade();
		int sales = r.server.addObject(RepositoryServer.INFO, "Folder", "Sales", 23, null);
		int other = r.server.addObject(RepositoryServer.INFO, "Folder", "Other", 23, null);
		int a = r.server.addObject(RepositoryServer.INFO, "Txt", "A", sales, null);
		r.server.addObject(RepositoryServer.INFO, "Txt", "B", other, null);

		ObjectIdentifier combined = new ObjectIdentifier(a, "", "", -1);
		combined.addKind("Txt");
		assertEquals("A", dsl.getItem(r.token, combined, 3, null, null, false).getName());
		combined.addKind("Excel");
		assertEquals("A", dsl.getItem(r.token, combined, 3, null, null, false).getName());

		ObjectIdentifier folder = new ObjectIdentifier(sales);
		folder.addKind("Folder");
		// A folder identifier with a kind serves as the CHILDREN anchor and returns only A, not B
		// in Other.
		ItemList list = dsl.getItemList(r.token, 3, new Criteria(relation(Relation.CHILDREN, "Folder Hierarchy", folder)), null, false);
		assertEquals(1, list.size());
		assertEquals(a, ((Item) list.get(0)).getId());

		// an id identifier and a combined one with that id are one key of a hash set
		assertTrue(new HashSet<ObjectIdentifier>(Collections.singleton(new ObjectIdentifier(a))).contains(combined));
	}
}
