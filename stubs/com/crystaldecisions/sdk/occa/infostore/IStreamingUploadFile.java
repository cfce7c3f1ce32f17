// Stand-in for the vendor SDK's streaming upload; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IStreamingUploadFile extends IFile {
    /** Appends the whole array to the file content. */
    void putContent(byte[] content) throws SDKException;
}
