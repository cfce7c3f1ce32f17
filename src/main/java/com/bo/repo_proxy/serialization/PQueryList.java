package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of PQuery objects.
 */
public class PQueryList extends ItemList<PQuery> {

}
