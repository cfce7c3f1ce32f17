// Stand-in for the vendor SDK's user info; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.security;

import java.util.Locale;
import java.util.TimeZone;

public interface IUserInfo {
    int getUserID();

    String getUserCUID();

    String getUserName();

    String getAuthenMethod();

    /** Days left before the password expires. */
    long getPasswordExpiry();

    TimeZone getTimeZone();

    Locale getLocale();

    Locale getPreferredViewingLocale();

    String getSecondaryCredentialEx(String name);

    String getProfileString(String name);
}
