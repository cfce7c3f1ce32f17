// Stand-in for the vendor SDK's security failure; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;

public class SecurityInfoException extends SDKException {
    public SecurityInfoException(String message) {
        super(message);
    }

    /** A write the user has no right for. */
    public static class NoRight extends SecurityInfoException {
        public NoRight(String message) {
            super(message);
        }
    }
}
