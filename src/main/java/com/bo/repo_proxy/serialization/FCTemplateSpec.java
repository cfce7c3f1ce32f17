package com.bo.repo_proxy.serialization;

/**
 * Spec for a full-client template: extension "ret", type code 8, as FCTemplate.
 */
public class FCTemplateSpec extends FCAbstractObjectSpec {

	// Constructor

	public FCTemplateSpec() {
		super( "ret", 8);
	}

	public String getLocalizedName() {
		return null;
	}
}
