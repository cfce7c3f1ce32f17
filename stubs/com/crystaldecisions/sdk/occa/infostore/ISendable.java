// Stand-in for the vendor SDK's sendable object; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

public interface ISendable {
    IDeliverToInboxPrincipals getDeliverToInboxPrincipals();
}
