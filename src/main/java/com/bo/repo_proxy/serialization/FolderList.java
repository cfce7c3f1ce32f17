package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of Folder objects.
 */
public class FolderList extends ItemList<Folder> {

}
