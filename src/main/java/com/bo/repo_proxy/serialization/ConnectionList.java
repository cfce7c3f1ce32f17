package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of Connection objects.
 */
public class ConnectionList extends ItemList<Connection> {

}
