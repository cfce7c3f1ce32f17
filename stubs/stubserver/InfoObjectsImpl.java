// Stand-in for the vendor repository SDK's info object collection; the real SDK cannot be had here.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

/**
 * Keeps returned, added and copied objects in one list and deleted ones in another; nothing
 * reaches the server until the store commits them.
 */
final class InfoObjectsImpl implements IInfoObjects {
    private final InfoStoreImpl store;
    final List<InfoObjectImpl> objects = new ArrayList<InfoObjectImpl>();
    final List<InfoObjectImpl> deleted = new ArrayList<InfoObjectImpl>();

    InfoObjectsImpl(InfoStoreImpl store) {
        this.store = store;
    }

    public int size() {
        return objects.size();
    }

    public Object get(int index) {
        return objects.get(index);
    }

    public IInfoObject add(IPluginInfo plugin) throws SDKException {
        InfoObjectImpl o = store.server().newObject(store, (PluginInfoImpl) plugin);
        objects.add(o);
        return o;
    }

    public Object add(String kind) throws SDKException {
        return add(store.server().plugin(kind));
    }

    public IInfoObject copy(IInfoObject source, int flags) throws SDKException {
        InfoObjectImpl o = store.server().copyObject(store, (InfoObjectImpl) source, (flags & 2) != 0);
        objects.add(o);
        return o;
    }

    public void delete(IInfoObject object) {
        objects.remove(object);
        deleted.add((InfoObjectImpl) object);
    }
}
