package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of Document objects.
 */
public class DocumentList extends ItemList<Document> {

}
