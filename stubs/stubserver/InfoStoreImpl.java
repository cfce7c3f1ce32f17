// Stand-in for the vendor repository SDK's info store service of one session; the real SDK cannot
// be had here.
package stubserver;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * Checks its session with checkAlive, then hands each call to the session's server, which reads
 * the user id through this store.
 */
final class InfoStoreImpl implements IInfoStore {
    private final ServerSession session;

    InfoStoreImpl(ServerSession session) {
        this.session = session;
    }

    RepositoryServer server() {
        return session.server;
    }

    int userId() {
        return session.userId;
    }

    public IInfoObjects query(String query) throws SDKException {
        session.checkAlive();
        return server().query(this, query);
    }

    public void commit(IInfoObjects objects) throws SDKException {
        session.checkAlive();
        server().commit(this, (InfoObjectsImpl) objects);
    }

    public void deliverToInbox(IInfoObjects objects) throws SDKException {
        session.checkAlive();
        server().deliverToInbox(this, (InfoObjectsImpl) objects);
    }

    public void schedule(IInfoObjects objects) throws SDKException {
        session.checkAlive();
        server().schedule(this, (InfoObjectsImpl) objects);
    }

    public IInfoObjects newInfoObjectCollection() throws SDKException {
        session.checkAlive();
        return new InfoObjectsImpl(this);
    }
}
