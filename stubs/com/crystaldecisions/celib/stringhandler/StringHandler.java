// Stand-in for the vendor SDK's stored-string codec; the real SDK cannot be had here.
package com.crystaldecisions.celib.stringhandler;

public interface StringHandler {
    /** Decodes a packed (stored) string. */
    String unpack(String packed);
}
