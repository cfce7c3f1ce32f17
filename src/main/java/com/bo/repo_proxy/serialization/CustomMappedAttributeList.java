package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of CustomMappedAttribute objects.
 */
public class CustomMappedAttributeList extends ItemList<CustomMappedAttribute> {

}
