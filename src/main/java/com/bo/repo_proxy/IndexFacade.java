package com.bo.repo_proxy;

/**
 * Facade created by RepositoryProxy. It only keeps the proxy it belongs to.
 */
public class IndexFacade {

    /**
     * Repository proxy
     */
    private RepositoryProxy _proxy = null;

    /**
     * Cstr with RepositoryProxy
     */
    public IndexFacade (RepositoryProxy proxy) {
        this._proxy = proxy;
    }
}
