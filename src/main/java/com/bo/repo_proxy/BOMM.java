package com.bo.repo_proxy;

/**
 * Facade created by RepositoryProxy. It only keeps the proxy it belongs to.
 */
public class BOMM {

    /**
     * Repository proxy
     */
    private RepositoryProxy _proxy = null;

    /**
     * Cstr with RepositoryProxy
     */
    public BOMM (RepositoryProxy proxy) {
        this._proxy = proxy;
    }
}
