package com.bo.repo_proxy.serialization;

/**
 * Spec for a Webi document: extension "WEBI", type code 2, as WIDocument.
 */
public class WIDocumentSpec extends WIAbstractObjectSpec {

	public WIDocumentSpec() {
		super( "WEBI", 2 );
	}
}
