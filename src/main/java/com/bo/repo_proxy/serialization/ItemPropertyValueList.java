/*
 * ItemList typed to hold ItemPropertyValue elements, with no added behaviour.
 */
package com.bo.repo_proxy.serialization;

/**
 * Class ItemPropertyValueList
 * 
 *
 */
public class ItemPropertyValueList extends ItemList<ItemPropertyValue> {

	// Constructor
	public ItemPropertyValueList() {
		super();
	}

	
}
