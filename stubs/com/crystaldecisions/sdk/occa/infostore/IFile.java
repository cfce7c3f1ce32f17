// Stand-in for the vendor SDK's stored file; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

public interface IFile {
    /** name + "." + extension */
    String getName();

    int getSize();
}
