// Stand-in for the vendor SDK's object security info; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo {
    IRightID[] getKnownRights() throws SDKException;

    boolean[] checkRights(int[] rightIds, boolean cached) throws SDKException;
}
