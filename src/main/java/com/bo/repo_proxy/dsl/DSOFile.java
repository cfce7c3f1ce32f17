package com.bo.repo_proxy.dsl;

/**
 * A data security options file. It adds nothing to DSLFile.
 */
public interface DSOFile extends DSLFile {

}
