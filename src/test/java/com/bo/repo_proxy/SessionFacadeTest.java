/*
 * Tests SessionFacade against a TestRepository fixture: opening by credentials or by an existing
 * logon token, closing a shared session, failed opens and their error codes, and that each session
 * keeps its own user's rights. The constructor builds the fixture, so each test gets its own
 * server and a proxy that already holds an admin session.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import stubserver.RepositoryServer;

public class SessionFacadeTest {

	/**
	 * Fixture holding the stub server, the proxy and the admin session opened at construction.
	 */
	private final TestRepository r;
	private final SessionFacade sessions;

	public SessionFacadeTest() throws Exception {
		r = new TestRepository();
		sessions = r.proxy.getSessionFacade();
	}

	/**
	 * Only "secret" matches the password the fixture gives the admin user.
	 */
	private static SessionSpec admin(String password) {
		return new SessionSpec().domain("test").userName("admin").userPass(password);
	}

	/**
	 * Opening must throw RepoAccessException whose errorCode equals error.
	 */
	private void assertOpenFails(int error, SessionSpec spec) {
		assertEquals(error, assertThrows(RepoAccessException.class, () -> sessions.openSession(spec)).errorCode());
	}

	@Test
	public void openShareAndCloseSession() throws Exception {
		SessionInfo first = sessions.openSession(admin("secret"));
		assertEquals("admin", first.userName());
		assertEquals(r.userId, first.userId());
		assertFalse(first.hasLicenseRight());
		// The registry keeps the very SessionInfo object that openSession returned.
		assertSame(first, r.proxy.getSessionRegistry(first.logonToken()).sessionInfo());

		// Opening by a live logon token hands back the same SessionInfo instead of a new session.
		assertSame(first, sessions.openSession(new SessionSpec().logonToken(first.logonToken())));

		// the second opener still holds the session after the first close
		sessions.closeSession(first.logonToken());
		assertNotNull(r.proxy.getSessionRegistry(first.logonToken()));
		sessions.closeSession(first.logonToken());
		// The second close removes the registry entry.
		assertNull(r.proxy.getSessionRegistry(first.logonToken()));
		assertOpenFails(RepoAccessErrors.OpenSessionError, new SessionSpec().logonToken(first.defaultToken()));

		// closing a token that is not registered logs no credential
		List<String> logged = new ArrayList<String>();
		// Collects the messages SessionRegistry logs while the unregistered token is closed.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger(SessionRegistry.class.getName()).addHandler(handler);
		try {
			sessions.closeSession(first.defaultToken());
		} finally {
			// Removed in finally because loggers are global and the handler would otherwise see
			// other tests' messages.
			Logger.getLogger(SessionRegistry.class.getName()).removeHandler(handler);
		}
		assertEquals(1, logged.size());
		assertFalse(logged.get(0).contains(first.defaultToken()));
	}

	@Test
	public void openingErrors() {
		assertOpenFails(RepoAccessErrors.OpenSessionError, admin("wrong"));
		assertOpenFails(RepoAccessErrors.OpenSessionError, new SessionSpec().logonToken("no such token"));
		// The credentials are right, but the admin lacks the requested license property, as
		// hasLicenseRight false showed earlier.
		assertOpenFails(RepoAccessErrors.LicensesError, admin("secret").licensePropName("SI_ENABLE_WEBI"));
	}

	@Test
	public void sessionEndedElsewhereDoesNotHideTheOthers() throws Exception {
		// another proxy shares the fixture's session and logs it off
		SessionFacade elsewhere = new RepositoryProxy().getSessionFacade();
		// With mustLogoff set, closing on the other proxy logs off the fixture's own session.
		SessionSpec shared = new SessionSpec().serializedSessionToken(r.token).mustLogoff(true);
		elsewhere.closeSession(elsewhere.openSession(shared).logonToken());

		SessionInfo other = elsewhere.openSession(admin("secret"));
		// The fixture's facade must still open a session from another live token after its own
		// session ended elsewhere.
		SessionInfo opened = sessions.openSession(new SessionSpec().logonToken(other.defaultToken()));
		assertNotNull(r.proxy.getSessionRegistry(opened.logonToken()));
	}

	@Test
	public void eachQueryRunsOnItsOwnSession() throws Exception {
		int secret = r.server.addObject(RepositoryServer.INFO, "Webi", "secret", 23, null);
		int dave = r.server.addUser("dave", "pw");
		r.server.addUser("carol", "pw");
		r.server.denyRight(secret, dave, RepositoryServer.RIGHT_VIEW);
		SessionInfo daves = sessions.openSession(new SessionSpec().domain("test").userName("dave").userPass("pw"));
		SessionInfo carols = sessions.openSession(new SessionSpec().domain("test").userName("carol").userPass("pw"));

		Query forDave = new Query(r.proxy.getSessionRegistry(daves.logonToken()).getInfoStore());
		// Carol's query is built after Dave's, yet Dave's count must still follow Dave's denied
		// view right.
		new Query(r.proxy.getSessionRegistry(carols.logonToken()).getInfoStore());
		assertEquals(0, forDave.countObjects("SI_NAME='secret'", 3));
	}
}
