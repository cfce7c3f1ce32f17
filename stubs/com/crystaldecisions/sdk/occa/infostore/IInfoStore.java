// Stand-in for the vendor SDK's info store service; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoStore {
    /** Runs a query text; the objects come back as copies the caller may edit. */
    IInfoObjects query(String query) throws SDKException;

    /** Stores the new, changed and deleted objects of the collection. */
    void commit(IInfoObjects objects) throws SDKException;

    /** Sends every object of the collection to the inboxes its principals name. */
    void deliverToInbox(IInfoObjects objects) throws SDKException;

    /** Runs every object of the collection now, making one instance of each. */
    void schedule(IInfoObjects objects) throws SDKException;

    IInfoObjects newInfoObjectCollection() throws SDKException;
}
