// Stand-in for the vendor SDK's property id names; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import stubserver.PropertyNames;

public final class CePropertyID {
    private CePropertyID() {
    }

    public static String idToName(int id) {
        return PropertyNames.idToName(id);
    }
}
