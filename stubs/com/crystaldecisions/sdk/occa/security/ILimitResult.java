// Stand-in for the vendor SDK's limit result; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.security;

public interface ILimitResult {
    int getMaxValue();
}
