// Stand-in for the vendor SDK's internal property id table; the real SDK cannot be had here.
package com.crystaldecisions.sdk.properties.internal;

import stubserver.PropertyNames;

public final class PropertyIDs {
    public static final int SI_TOTAL = PropertyNames.SI_TOTAL;

    private PropertyIDs() {
    }
}
