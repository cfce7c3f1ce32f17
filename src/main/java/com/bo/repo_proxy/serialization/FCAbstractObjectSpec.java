package com.bo.repo_proxy.serialization;

/**
 * Base of the full-client document specs given to the FC*Updater classes. The values to write are
 * the FCAbstractObject fields; like FCAbstractObject, the extension and type code are fixed by the
 * subclass.
 */
public abstract class FCAbstractObjectSpec extends FCAbstractObject implements DocumentSpec
{
	public FCAbstractObjectSpec( String extension, int type ) {
		super( extension, type );
	}
}
