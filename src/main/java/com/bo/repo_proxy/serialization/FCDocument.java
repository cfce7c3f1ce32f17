/*
 * Document variant of the FC object, built with extension "rep" and type code 1, whose localized
 * name is null.
 */
package com.bo.repo_proxy.serialization;

/**
 * Class FCDocument
 * 
 */
public class FCDocument extends FCAbstractObject {

	// Constructor

	public FCDocument( ) {
		super("rep",1);
	}

	public String getLocalizedName() {
		return null;
	}

	public String getParentCuid() {
		return parentCuid;
	}
	
}
