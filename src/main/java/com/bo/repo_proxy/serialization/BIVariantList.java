package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of BIVariant objects.
 */
public class BIVariantList extends ItemList<BIVariant> {

}
