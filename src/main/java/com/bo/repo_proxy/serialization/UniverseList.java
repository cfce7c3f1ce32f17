package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of Universe objects.
 */
public class UniverseList extends ItemList<Universe> {

}
