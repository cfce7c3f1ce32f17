package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of Principal objects.
 */
public class PrincipalList extends ItemList<Principal> {

}
