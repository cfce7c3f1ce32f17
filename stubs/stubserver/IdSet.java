// Stand-in support for the vendor repository SDK: a live set of Integer ids kept in an id
// collection bag (SI_TOTAL + "1".."n") of an object's properties; the real SDK cannot be had here.
package stubserver;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

final class IdSet extends AbstractSet {
    private final IProperties owner;
    private final String bagName;

    IdSet(IProperties owner, String bagName) {
        this.owner = owner;
        this.bagName = bagName;
    }

    /** The ids held in an id collection bag, in order; empty when there is none. */
    static List<Integer> read(IProperties props, String bagName) {
        List<Integer> ids = new ArrayList<Integer>();
        IProperties bag = props.getProperties(bagName);
        if (bag == null) {
            return ids;
        }
        IProperty total = bag.getProperty("SI_TOTAL");
        int n = total != null && total.getValue() instanceof Integer ? ((Integer) total.getValue()).intValue() : 0;
        for (int i = 1; i <= n; i++) {
            IProperty p = bag.getProperty(String.valueOf(i));
            if (p != null && p.getValue() instanceof Integer) {
                ids.add((Integer) p.getValue());
            }
        }
        return ids;
    }

    /** Writes the ids as an id collection bag, replacing the former one. */
    static void write(IProperties props, String bagName, List<Integer> ids) {
        SDKPropertyBag bag = (SDKPropertyBag) props.addProperties(bagName);
        bag.setProperty("SI_TOTAL", Integer.valueOf(ids.size()));
        for (int i = 0; i < ids.size(); i++) {
            bag.setProperty(String.valueOf(i + 1), ids.get(i));
        }
    }

    public Iterator iterator() {
        final Iterator<Integer> it = read(owner, bagName).iterator();
        return new Iterator() {
            private Integer last;

            public boolean hasNext() {
                return it.hasNext();
            }

            public Object next() {
                last = it.next();
                return last;
            }

            public void remove() {
                IdSet.this.remove(last);
            }
        };
    }

    public int size() {
        return read(owner, bagName).size();
    }

    public boolean add(Object id) {
        List<Integer> ids = read(owner, bagName);
        if (ids.contains(id)) {
            return false;
        }
        ids.add((Integer) id);
        write(owner, bagName, ids);
        return true;
    }

    public boolean remove(Object id) {
        List<Integer> ids = read(owner, bagName);
        if (!ids.remove(id)) {
            return false;
        }
        write(owner, bagName, ids);
        return true;
    }

    public void clear() {
        write(owner, bagName, new ArrayList<Integer>());
    }
}
