package com.bo.repo_proxy.serialization;

/**
 * Base of the Webi document specs given to WIDocumentUpdater. The values to write are the
 * WIAbstractObject fields; the subclass fixes the extension and the type code.
 */
public abstract class WIAbstractObjectSpec extends WIAbstractObject implements DocumentSpec {

	public WIAbstractObjectSpec (String ext, int wiObjType) {
		super( ext, wiObjType );
	}
}
