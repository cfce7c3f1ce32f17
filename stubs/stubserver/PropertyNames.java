// Stand-in support for the vendor repository SDK's property ids; the real SDK cannot be had here.
// One process-wide table gives every property name (including the "1".."n" entries of
// collections) a stable integer id. Lookup ignores letter case; SI_ names keep upper case.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PropertyNames {
    public static final int SI_ID = 1;
    public static final int SI_TOTAL = 2;

    private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
    private static final List<String> NAMES = new ArrayList<String>();

    static {
        NAMES.add("");
        nameToId("SI_ID");
        nameToId("SI_TOTAL");
    }

    private PropertyNames() {
    }

    /** The id of a name, given one on first use. */
    public static synchronized int nameToId(String name) {
        String key = name.toUpperCase();
        Integer id = IDS.get(key);
        if (id == null) {
            id = Integer.valueOf(NAMES.size());
            NAMES.add(key.startsWith("SI_") ? key : name);
            IDS.put(key, id);
        }
        return id.intValue();
    }

    /** The name of an id, or null when no name has that id. */
    public static synchronized String idToName(int id) {
        if (id <= 0 || id >= NAMES.size()) {
            return null;
        }
        return NAMES.get(id);
    }
}
