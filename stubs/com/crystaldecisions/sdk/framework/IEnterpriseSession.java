// Stand-in for the vendor SDK's session; the real SDK cannot be had here.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IEnterpriseSession {
    IPluginMgr getPluginManager() throws SDKException;

    ILogonTokenMgr getLogonTokenMgr() throws SDKException;

    IUserInfo getUserInfo() throws SDKException;

    /** "InfoStore" gives the IInfoStore, "BICommentaryService" the comment service. */
    Object getService(String name) throws SDKException;

    String getAPSName() throws SDKException;

    String getCMSName() throws SDKException;

    String getClusterName() throws SDKException;

    int getAPSVersion() throws SDKException;

    int getEnterpriseVersion() throws SDKException;

    EnterpriseVersion getEnterpriseVersionEx() throws SDKException;

    String getSerializedSession() throws SDKException;

    IProperties getSystemInfoProperties() throws SDKException;

    /** Ends the session; a second logoff throws IManagedService.ManagedLogoffException. */
    void logoff();
}
