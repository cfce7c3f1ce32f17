// Stand-in for the vendor SDK's info object collection; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

public interface IInfoObjects {
    int size();

    /** The object at index (an IInfoObject). */
    Object get(int index);

    /** A new object of the plugin's kind, already holding its id and CUID. */
    IInfoObject add(IPluginInfo plugin) throws SDKException;

    /** A new object of the kind of that name or progId. */
    Object add(String kind) throws SDKException;

    /** A new object copying source; with flag 2 the files are copied too. */
    IInfoObject copy(IInfoObject source, int flags) throws SDKException;

    /** Marks the object for deletion at the next commit. */
    void delete(IInfoObject object);
}
