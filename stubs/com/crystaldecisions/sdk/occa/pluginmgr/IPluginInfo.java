// Stand-in for the vendor SDK's plugin description; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.pluginmgr;

public interface IPluginInfo {
    String getProgID();

    String getKind();
}
