// Stand-in for the vendor SDK's remote stored file; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import java.io.InputStream;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IRemoteFile extends IFile {
    /** The name the file has in the file store. */
    String getActualName();

    /** A fresh stream over the stored bytes on each call. */
    InputStream getInputStream() throws SDKException;

    IStreamingUploadFile getStreamingUploadFile() throws SDKException;
}
