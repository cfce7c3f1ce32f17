package com.bo.repo_proxy.serialization;

/**
 * Connection spec for the CCIS kind. It adds nothing to CCIS.
 */
public class CCISSpec extends CCIS {

    public CCISSpec() {
        super();
    }
}
