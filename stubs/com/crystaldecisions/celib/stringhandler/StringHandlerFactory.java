// Stand-in for the vendor SDK's codec factory; the real SDK cannot be had here.
// Its packed form is plain Base64 of the UTF-8 bytes.
package com.crystaldecisions.celib.stringhandler;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class StringHandlerFactory {
    private StringHandlerFactory() {
    }

    public static StringHandler getDefaultStringHandler() {
        return new StringHandler() {
            public String unpack(String packed) {
                return new String(Base64.getDecoder().decode(packed), StandardCharsets.UTF_8);
            }
        };
    }
}
