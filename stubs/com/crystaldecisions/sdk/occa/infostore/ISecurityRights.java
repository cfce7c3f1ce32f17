// Stand-in for the vendor SDK's right list; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Iterator;

public interface ISecurityRights {
    /** Iterates ISecurityRight. */
    Iterator iterator();
}
