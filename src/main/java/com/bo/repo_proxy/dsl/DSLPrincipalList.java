package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ItemList;

/**
 * Declares no members; it names a list of DSLPrincipal.
 */
public class DSLPrincipalList extends ItemList<DSLPrincipal> {

}
