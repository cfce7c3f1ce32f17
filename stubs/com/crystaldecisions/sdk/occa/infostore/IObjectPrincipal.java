// Stand-in for the vendor SDK's object principal; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

public interface IObjectPrincipal {
    boolean isInherited();

    ISecurityRights getRights();

    ISecurityRights getInheritedRights();
}
