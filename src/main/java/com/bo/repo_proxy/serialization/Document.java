/*
 * Exportable repository document contract exposing type code, size, owner, description, last
 * update date, localized name and parent cuid.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

public interface Document extends IExportable{

    public int type() ;

    public String getDescription();

    public String getOwnerName();

    public int size();

    public int getLastUpdateDate();
    
    public String getLocalizedName();
    
    public String getParentCuid();
}
