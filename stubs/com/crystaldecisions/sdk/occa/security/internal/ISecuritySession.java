// Stand-in for the vendor SDK's security session; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.security.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.ISecRights;

public interface ISecuritySession {
    ISecRights getRightsEx() throws SDKException;
}
