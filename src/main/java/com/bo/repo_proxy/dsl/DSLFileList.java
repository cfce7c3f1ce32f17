package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ItemList;

/**
 * Declares no members; it names a list of DSL files of any kind.
 */
public class DSLFileList extends ItemList<DSLFile> {

}
