// Stand-in for the vendor SDK's plugin manager; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.pluginmgr;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IPluginMgr {
    /** The plugin of that progId or kind name. */
    IPluginInfo getPluginInfo(String progIdOrKind) throws SDKException;
}
