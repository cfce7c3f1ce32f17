/*
 * Each test builds its own TestRepository, adds a Webi document to the stub server with addObject,
 * and takes the DSLFacade from its proxy. The create and action helpers fill a BIVariantSpec for
 * creation or for update and delete. Expected outcomes are checked in two ways:
 * ManagementResultStatus values come back in the result, while input errors are thrown as
 * RepoAccessException and read through code(). A variant's identity from creation (id and cuid) is
 * reused by the later calls, so each test's steps must run in the order written.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.bo.repo_proxy.serialization.BIVariant;
import com.bo.repo_proxy.serialization.BIVariantList;
import com.bo.repo_proxy.serialization.BIVariantManagementResult;
import com.bo.repo_proxy.serialization.BIVariantSpec;
import com.bo.repo_proxy.serialization.ManagementResultStatus;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.SessionSpec;

import stubserver.RepositoryServer;

/**
 * BI variants through DSLFacade: getBIVariantList, getBIVariant and manageBIVariant.
 */
public class BIVariantTest {

	/**
	 * Fills every field a creation uses: name, description, owning document id, a non-empty model
	 * and a three-byte blob. The failure test blanks the model of such a spec to reach
	 * BIVariantCreationError.
	 */
	private static BIVariantSpec create(int docId, String name) {
		BIVariantSpec s = new BIVariantSpec();
		s.action = BIVariantSpec.CREATE_ACTION;
		s.name = name;
		s.description = "my view";
		s.docId = docId;
		s.model = "<model/>";
		s.blob = new byte[] {1, 2, 3};
		return s;
	}

	/**
	 * Sets only the action and the target variant id. Callers add updateActionMask, newName, model
	 * and blob as each case needs.
	 */
	private static BIVariantSpec action(int action, int id) {
		BIVariantSpec s = new BIVariantSpec();
		s.action = action;
		s.id = id;
		return s;
	}

	/**
	 * Fails the test unless the call throws a RepoAccessException, and returns that exception's
	 * error code so it can be compared with a RepoAccessErrors constant.
	 */
	private static int code(ThrowingCall call) {
		return assertThrows(RepoAccessException.class, call::run).errorCode();
	}

	/**
	 * Lets the lambdas given to code() throw checked exceptions; call::run adapts one to JUnit's
	 * Executable.
	 */
	interface ThrowingCall {
		void run() throws Exception;
	}

	@Test
	public void variantIsCreatedListedUpdatedAndDeleted() throws Exception {
		TestRepository r = new TestRepository();
		DSLFacade dsl = r.proxy.getDSLFacade();
		// The returned id is the document that the variants below are attached to.
		int doc = r.server.addObject(RepositoryServer.INFO, "Webi", "Report", 23, null);

		BIVariantManagementResult created = dsl.manageBIVariant(r.token, create(doc, "Mine"));
		assertEquals(ManagementResultStatus.OK, created.status);
		BIVariantList list = dsl.getBIVariantList(r.token, new ObjectIdentifier(doc), false);
		assertEquals(1, list.size());
		assertEquals(created.cuid, list.get(0).getCuid());

		BIVariantSpec update = action(BIVariantSpec.UPDATE_ACTION, created.id);
		// Mask 3 is bits 1 and 2 together. The other test shows bit 1 renames on its own and bit 2
		// replaces model and blob, so here the name, model and blob all change, as the checks
		// after getBIVariant confirm.
		update.updateActionMask = 3;
		update.newName = "Renamed";
		update.model = "<model v='2'/>";
		update.blob = new byte[] {4, 5};
		BIVariantManagementResult updated = dsl.manageBIVariant(r.token, update);
		assertEquals(ManagementResultStatus.OK, updated.status);
		// An update keeps the variant's id; it does not create a new object.
		assertEquals(created.id, updated.id);

		BIVariant v = dsl.getBIVariant(r.token, new ObjectIdentifier(created.cuid), true);
		assertEquals("Renamed", v.getName());
		assertEquals(doc, v.getDocId());
		// The owner recorded on the variant is the user of the session that created it.
		assertEquals(r.userId, v.getUserId());
		assertEquals("<model v='2'/>", v.getModel());
		assertArrayEquals(new byte[] {4, 5}, v.getBlob());

		assertEquals(ManagementResultStatus.OK, dsl.manageBIVariant(r.token, action(BIVariantSpec.DELETE_ACTION, created.id)).status);
		assertEquals(0, dsl.getBIVariantList(r.token, new ObjectIdentifier(doc), false).size());
		// Once the variant is deleted, getBIVariant returns null rather than throwing.
		assertNull(dsl.getBIVariant(r.token, new ObjectIdentifier(created.id), false));
	}

	@Test
	public void variantsAreKeptPerDocumentAndUser() throws Exception {
		TestRepository r = new TestRepository();
		DSLFacade dsl = r.proxy.getDSLFacade();
		int doc = r.server.addObject(RepositoryServer.INFO, "Webi", "Report", 23, null);
		int other = r.server.addObject(RepositoryServer.INFO, "Webi", "Other", 23, null);
		r.server.addUser("bob", "pw");
		String bob = r.proxy.getSessionFacade().openSession(new SessionSpec().domain("test").userName("bob").userPass("pw")).logonToken();

		assertEquals(ManagementResultStatus.OK, dsl.manageBIVariant(r.token, create(doc, "Mine")).status);
		// The same name on the same document for the same user is refused, but the same name is
		// accepted on another document and, below, for another user.
		assertEquals(ManagementResultStatus.ERR_SAME_NAME, dsl.manageBIVariant(r.token, create(doc, "Mine")).status);
		assertEquals(ManagementResultStatus.OK, dsl.manageBIVariant(r.token, create(other, "Mine")).status);
		// the document's folder exists by now: bob's folder is made below it
		assertEquals(ManagementResultStatus.OK, dsl.manageBIVariant(bob, create(doc, "Mine")).status);
		assertEquals(ManagementResultStatus.OK, dsl.manageBIVariant(bob, create(doc, "Bob's")).status);

		assertEquals(1, dsl.getBIVariantList(r.token, new ObjectIdentifier(doc), false).size());
		// The document can be identified by cuid as well as by numeric id.
		assertEquals(1, dsl.getBIVariantList(r.token, new ObjectIdentifier(r.server.cuidOf(other)), false).size());
		assertEquals(2, dsl.getBIVariantList(bob, new ObjectIdentifier(doc), false).size());
		// Bob sees only his own two variants on doc and none on other, where only the first user
		// created one.
		assertEquals(0, dsl.getBIVariantList(bob, new ObjectIdentifier(other), false).size());
	}

	@Test
	public void manageBIVariantFailuresAndUpdateMask() throws Exception {
		TestRepository r = new TestRepository();
		DSLFacade dsl = r.proxy.getDSLFacade();
		int doc = r.server.addObject(RepositoryServer.INFO, "Webi", "Report", 23, null);
		int id = dsl.manageBIVariant(r.token, create(doc, "Mine")).id;

		// a rename alone keeps model and blob
		BIVariantSpec rename = action(BIVariantSpec.UPDATE_ACTION, id);
		rename.updateActionMask = 1;
		rename.newName = "Renamed";
		assertEquals(ManagementResultStatus.OK, dsl.manageBIVariant(r.token, rename).status);
		// The rename-only update left the model and the three creation bytes untouched.
		BIVariant v = dsl.getBIVariant(r.token, new ObjectIdentifier(id), false);
		assertEquals("Renamed", v.getName());
		assertEquals("<model/>", v.getModel());
		assertArrayEquals(new byte[] {1, 2, 3}, v.getBlob());

		// unknown document, variant to update, variant to delete
		assertEquals(ManagementResultStatus.ERR_NOT_FOUND, dsl.manageBIVariant(r.token, create(99999, "X")).status);
		assertEquals(ManagementResultStatus.ERR_NOT_FOUND, dsl.manageBIVariant(r.token, action(BIVariantSpec.UPDATE_ACTION, 99999)).status);
		assertEquals(ManagementResultStatus.ERR_NOT_FOUND, dsl.manageBIVariant(r.token, action(BIVariantSpec.DELETE_ACTION, 99999)).status);

		// no model on creation, no blob for a model update, an unknown action
		BIVariantSpec noModel = create(doc, "Other");
		noModel.model = "";
		// A missing model on creation is thrown as BIVariantCreationError; it is not reported as a
		// status.
		assertEquals(RepoAccessErrors.BIVariantCreationError, code(() -> dsl.manageBIVariant(r.token, noModel)));
		BIVariantSpec noBlob = action(BIVariantSpec.UPDATE_ACTION, id);
		noBlob.updateActionMask = 2;
		noBlob.model = "<m/>";
		// Bit 2 with a model but no blob fails, so a model update must bring its blob.
		assertEquals(RepoAccessErrors.BIVariantUpdateError, code(() -> dsl.manageBIVariant(r.token, noBlob)));
		// An action code that the facade does not handle is thrown as BIVariantManagementError.
		assertEquals(RepoAccessErrors.BIVariantManagementError, code(() -> dsl.manageBIVariant(r.token, action(3, id))));
		// None of the failed calls added a variant: the document still has only the renamed one.
		assertEquals(1, dsl.getBIVariantList(r.token, new ObjectIdentifier(doc), false).size());
	}
}
