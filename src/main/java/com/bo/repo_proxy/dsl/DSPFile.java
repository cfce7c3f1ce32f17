package com.bo.repo_proxy.dsl;

/**
 * A data security profile file. It adds nothing to DSLFile.
 */
public interface DSPFile extends DSLFile {

}
