// Stand-in for the vendor SDK's security check result; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.security;

public interface ISecurityResult {
    /** 0 = the check succeeded. */
    int getStatus();

    Object getResult();
}
