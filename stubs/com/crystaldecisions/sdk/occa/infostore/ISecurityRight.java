// Stand-in for the vendor SDK's single right; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

public interface ISecurityRight {
    boolean isGranted();

    int getID();
}
