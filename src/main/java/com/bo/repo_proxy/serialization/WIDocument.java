package com.bo.repo_proxy.serialization;

/**
 * Webi document. Every instance gets extension "WEBI" and type code 2.
 */
public class WIDocument extends WIAbstractObject {

	public WIDocument() {
		super( "WEBI", 2 );
	}
}
