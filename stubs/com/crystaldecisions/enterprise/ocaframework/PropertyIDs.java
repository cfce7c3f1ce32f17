// Stand-in for the vendor SDK's property id table; the real SDK cannot be had here.
package com.crystaldecisions.enterprise.ocaframework;

import stubserver.PropertyNames;

public final class PropertyIDs {
    public static final int SI_ID = PropertyNames.SI_ID;

    private PropertyIDs() {
    }

    public static String idToName(int id) {
        return PropertyNames.idToName(id);
    }
}
