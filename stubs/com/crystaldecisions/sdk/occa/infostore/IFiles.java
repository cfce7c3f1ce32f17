// Stand-in for the vendor SDK's file list of an info object; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IFiles {
    int size();

    /** The file at index: an IRemoteFile, or an IStreamingUploadFile after a replace; IndexOutOfBoundsException past the end. */
    Object get(int index);

    void remove(IFile file);

    void remove(int index);

    IProperties properties();

    IStreamingUploadFile addStreamingFile(int size, Object checksum, String ext, String name, String remotePath)
        throws SDKException;

    void replaceWithStreamingFile(int index, int size, Object checksum, String ext, String name, String remotePath)
        throws SDKException;
}
