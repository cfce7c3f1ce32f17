// Stand-in for the vendor SDK's inbox delivery principal list; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

public interface IDeliverToInboxPrincipals {
    /** Adds a user or group id (an Integer). */
    boolean add(Object principalId);
}
