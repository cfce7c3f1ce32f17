// Stand-in for the vendor SDK's logon token manager; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ILogonTokenMgr {
    /** The session's logon token; the same on every call. */
    String getDefaultToken() throws SDKException;
}
