// Stand-in for the vendor SDK's info object; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Locale;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject {
    int getID();

    String getCUID();

    String getGUID();

    String getTitle();

    void setTitle(String title);

    /** The title in that locale (SI_ML_NAME), else the plain title. */
    String getTitle(Locale locale);

    String getDescription();

    void setDescription(String description);

    /** The description in that locale (SI_ML_DESCRIPTION), else the plain description. */
    String getDescription(Locale locale);

    int getParentID();

    void setParentID(int parentId);

    String getParentCUID();

    String getKind();

    String getSpecificKind();

    String getProgID();

    String getOwner();

    int getOwnerID();

    IProperties properties();

    IFiles getFiles() throws SDKException;

    ISecurityInfo getSecurityInfo() throws SDKException;
}
