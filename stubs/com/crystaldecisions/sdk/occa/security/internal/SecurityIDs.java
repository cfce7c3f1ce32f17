// Stand-in for the vendor SDK's right id mapping; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.security.internal;

public final class SecurityIDs {
    private SecurityIDs() {
    }

    /** A plugin-specific right: the plugin type in the high 16 bits, the right in the low ones. */
    public static int getAuthenticRightID(int right, int pluginType) {
        return (pluginType << 16) | right;
    }
}
