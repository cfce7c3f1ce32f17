package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.SessionSpec;

import stubserver.RepositoryServer;

/**
 * Test fixture: a fresh in-memory server with one administrator, a RepositoryProxy, and a session
 * opened on it through SessionFacade, as a caller joins them.
 */
public class TestRepository {
	public final RepositoryServer server;
	public final RepositoryProxy proxy;
	public final int userId;
	public final String token;

	public TestRepository() throws Exception {
		server = RepositoryServer.start("test");
		userId = server.addUser("admin", "secret", 2);
		proxy = new RepositoryProxy();
		token = proxy.getSessionFacade().openSession(new SessionSpec().domain("test").userName("admin").userPass("secret")).logonToken();
	}

	/** The session as the facades see it. */
	public InternalSessionInfo session() {
		return proxy.getSessionRegistry(token);
	}
}
