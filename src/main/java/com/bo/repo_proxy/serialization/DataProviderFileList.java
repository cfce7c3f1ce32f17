package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of DataProviderFile objects.
 */
public class DataProviderFileList extends ItemList<DataProviderFile> {

}
