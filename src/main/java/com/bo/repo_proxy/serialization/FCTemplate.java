/*
 * Template variant built with extension "ret" and type code 8; its localized name is always null.
 */
package com.bo.repo_proxy.serialization;

public class FCTemplate extends FCAbstractObject {

	// Constructor

	public FCTemplate() {
		super( "ret", 8);

	}

	public String getLocalizedName() {
		return null;
	}

	public String getParentCuid() {
		return parentCuid;
	}
	
}
