package com.bo.repo_proxy.serialization;

/**
 * Class FCAddin
 *
 */
public class FCAddin extends FCAbstractObject {

	// Constructor

	public FCAddin() {
		// Every instance gets extension "rea" and type code 4. getLocalizedName always returns
		// null.
		super( "rea", 4);
	}

	public String getLocalizedName() {
		return null;
	}
}
