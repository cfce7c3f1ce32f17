// Stand-in for the vendor repository SDK's plugin description; the real SDK cannot be had here.
package stubserver;

import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

final class PluginInfoImpl implements IPluginInfo {
    final String kind;
    final String progId;
    final int obType;
    /** The table new objects of this kind go to, or 0 for "the table of the parent". */
    final int table;

    PluginInfoImpl(String kind, String progId, int obType, int table) {
        this.kind = kind;
        this.progId = progId;
        this.obType = obType;
        this.table = table;
    }

    public String getProgID() {
        return progId;
    }

    public String getKind() {
        return kind;
    }
}
