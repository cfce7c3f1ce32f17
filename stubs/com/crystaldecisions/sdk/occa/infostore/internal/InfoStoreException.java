// Stand-in for the vendor SDK's info store failure; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;

public class InfoStoreException extends SDKException {
    public InfoStoreException(String message) {
        super(message);
    }
}
