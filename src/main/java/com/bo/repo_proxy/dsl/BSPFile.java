package com.bo.repo_proxy.dsl;

/**
 * A business security profile file. It adds nothing to DSLFile.
 */
public interface BSPFile extends DSLFile {

}
