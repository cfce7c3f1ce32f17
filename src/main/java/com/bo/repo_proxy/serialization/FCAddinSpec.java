package com.bo.repo_proxy.serialization;

/**
 * Spec for a full-client add-in: extension "rea", type code 4, as FCAddin.
 */
public class FCAddinSpec extends FCAbstractObjectSpec {

	// Constructor

	public FCAddinSpec() {
		super( "rea", 4);
	}

	public String getLocalizedName() {
		return null;
	}
}
