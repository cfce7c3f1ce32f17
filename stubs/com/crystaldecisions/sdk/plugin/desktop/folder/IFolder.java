// Stand-in for the vendor SDK's folder plugin interface; the real SDK cannot be had here.
package com.crystaldecisions.sdk.plugin.desktop.folder;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IFolder extends IInfoObject {
}
