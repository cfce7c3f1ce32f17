// Stand-in for the vendor SDK's right id; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

public interface IRightID {
    int getID();
}
