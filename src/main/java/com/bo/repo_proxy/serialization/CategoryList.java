package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of Category objects.
 */
public class CategoryList extends ItemList<Category> {

}
