// Stand-in for the vendor SDK's server version value; the real SDK cannot be had here.
package com.crystaldecisions.sdk.framework;

public class EnterpriseVersion {
    private final int major;
    private final int minor;
    private final int build;

    public EnterpriseVersion(int major, int minor, int build) {
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public String toString() {
        return major + "." + minor + "." + build;
    }
}
