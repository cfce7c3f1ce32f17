/*
 * Reports the outcome of managing one item as an id, a cuid, a status and an optional detail
 * message, which stay at 0, empty strings and OK until init is called.
 */
package com.bo.repo_proxy.serialization;

/**
 * Class ItemManagementResult
 * 
 *
 */
public class ItemManagementResult {
    public ItemManagementResult( ) {
        id = 0;
        cuid = "";
        status = ManagementResultStatus.OK;
        detail = "";
    }

    public void init( int id, String cuid, ManagementResultStatus status ) {
        // Passes an empty detail, so a message left by an earlier init call is cleared.
        init( id, cuid, status, "" );
    }

    public void init( int id, String cuid, ManagementResultStatus status, String detail ) {
        this.id = id;
        this.cuid = cuid;
        this.status = status;
        this.detail = detail;
    }

    // Member

    public int id;
    public String cuid;
    public ManagementResultStatus status;
    // is used to provide error message details, if needed
    public String detail;

}
