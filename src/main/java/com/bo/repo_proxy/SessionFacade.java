package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;

import stubserver.RepositoryServer;

/**
 * Opens and closes the repository sessions. Open sessions are kept in the session registry,
 * under their logon token (or serialized session).
 */
public class SessionFacade {

    /**
     * Repository proxy
     */
    private RepositoryProxy _proxy = null;

    /**
     * Registry of the open sessions
     */
    private SessionRegistry _sessionRegistry = null;

    private static final ILogger LOGGER = LoggerManager.getLogger(SessionFacade.class);

    /**
     * Cstr with RepositoryProxy and the registry it shares
     */
    public SessionFacade (RepositoryProxy proxy, SessionRegistry sessionRegistry) {
        this._proxy = proxy;
        this._sessionRegistry = sessionRegistry;
    }

    /**
     * Opens a session as the spec says: from user name, password, authentication mode and server
     * (spec.domain(), empty for the default server) for type 1, from a logon token for type 2,
     * from a serialized session for type 3. A session already registered for the token or
     * serialized session of a type 2 or 3 spec is shared rather than opened again.
     *
     * @return the session information; its logonToken() is the token to give the facades and
     *         closeSession
     */
    public SessionInfo openSession (SessionSpec spec) throws RepoAccessException {
        IEnterpriseSession session = null;
        try {
            // Types 2 and 3 may reuse a registered session
            InternalSessionInfo info = this._sessionRegistry.getInternalSession(spec);
            if (info != null) {
                return info.sessionInfo();
            }

            switch (spec.sessionOpeningType()) {
                case SessionSpec.OPEN_SESSION_FROM_USER_INFO:
                    session = RepositoryServer.logon(spec.domain(), spec.userName(), spec.userPass(), spec.authMode());
                    break;
                case SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN:
                    session = RepositoryServer.logonWithToken(spec.logonToken());
                    break;
                case SessionSpec.OPEN_SESSION_FROM_SERIALIZED_SESSION:
                    session = RepositoryServer.logonWithSerializedSession(spec.serializedSessionToken());
                    break;
                default:
                    throw new RepoAccessException("SessionFacade::openSession - invalid session opening type "
                        + spec.sessionOpeningType(), RepoAccessErrors.OpenSessionError);
            }

            info = new InternalSessionInfo(session, spec);
            this._sessionRegistry.add(info);

            return info.sessionInfo();

        } catch (RepoAccessException e) {
            logoffOnFailure(session, spec);
            throw e;
        } catch (SDKException e) {
            logoffOnFailure(session, spec);
            throw new RepoAccessException("SessionFacade::openSession", e, RepoAccessErrors.OpenSessionError);
        } catch (Throwable e) {
            logoffOnFailure(session, spec);
            throw new RepoAccessException("SessionFacade::openSession", e, RepoAccessErrors.OpenSessionError);
        }
    }

    /**
     * Closes a session opened by openSession. The session is logged off when its last user closes
     * it.
     *
     * @param logonToken
     *            the logonToken() of the SessionInfo openSession returned
     */
    public void closeSession (String logonToken) throws RepoAccessException {
        try {
            this._sessionRegistry.remove(logonToken);
        } catch (Throwable e) {
            throw new RepoAccessException("SessionFacade::closeSession", e, RepoAccessErrors.CloseSessionError);
        }
    }

    /**
     * Logs off a session this facade has just opened and could not register, unless the spec
     * leaves the session open. A session already logged off is left as it is.
     */
    private void logoffOnFailure (IEnterpriseSession session, SessionSpec spec) {
        if (session == null || !spec.mustLogoff()) {
            return;
        }
        try {
            session.logoff();
        } catch (Throwable t) {
            LOGGER.warn("SessionFacade::openSession : the session was already closed");
        }
    }
}
