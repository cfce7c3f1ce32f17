package com.bo.repo_proxy.serialization;

/**
 * Spec for a full-client document: extension "rep", type code 1, as FCDocument.
 */
public class FCDocumentSpec extends FCAbstractObjectSpec {

	// Constructor

	public FCDocumentSpec( ) {
		super("rep",1);
	}

	public String getLocalizedName() {
		return null;
	}
}
