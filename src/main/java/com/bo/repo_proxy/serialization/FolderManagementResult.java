/*
 * Declares no members; it names the folder result, inheriting everything from
 * ItemManagementResult.
 */
package com.bo.repo_proxy.serialization;

public class FolderManagementResult extends ItemManagementResult {

}
