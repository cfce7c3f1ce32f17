// Stand-in for the vendor SDK's internal info object view; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IInternalInfoObject extends IInfoObject {
    ISecuritySession getSession();
}
