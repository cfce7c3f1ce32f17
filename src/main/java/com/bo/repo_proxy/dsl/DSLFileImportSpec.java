package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ImportSpec;

/**
 * Names the DSL file to import through the inherited itemId; only its cuid is read.
 */
public class DSLFileImportSpec extends ImportSpec {

}
