package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of SchedulInfo objects.
 */
public class SchedulInfoList extends ItemList<SchedulInfo> {

}
