// Stand-in for the vendor SDK's universe plugin interface; the real SDK cannot be had here.
package com.businessobjects.sdk.plugin.desktop.universe;

import java.util.Set;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IUniverse extends IInfoObject {
    void setLockerID(int lockerId);

    /** Live set of Integer ids of the connections the universe uses. */
    Set getDataConnections();

    /** Live set of Integer ids of the core universes. */
    Set getCoreUniverses();
}
