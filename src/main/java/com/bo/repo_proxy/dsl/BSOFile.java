package com.bo.repo_proxy.dsl;

/**
 * A business security options file. It adds nothing to DSLFile.
 */
public interface BSOFile extends DSLFile {

}
