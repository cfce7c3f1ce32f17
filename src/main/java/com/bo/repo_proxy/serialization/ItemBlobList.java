/*
 * Raw, untyped ItemList used to hold the blobs of an item or spec.
 */
package com.bo.repo_proxy.serialization;

/**
 * Class ItemBlobList
 * 
 *
 */
public class ItemBlobList extends ItemList {

	// Constructor
	public ItemBlobList() {
		super();
	}
}
