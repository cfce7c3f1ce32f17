// Stand-in for the vendor SDK's rights checker; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecRights {
    ISecurityResult checkLimit(int limitId, String scope, int objectId) throws SDKException;
}
