/*
 * Pairs a local path with a repository item identifier created through the resource factory at the
 * current marshalling version.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class ImportSpec {

	public String localPath = "";
	public ObjectIdentifier itemId = IResourceFactory.instance().createObjectIdentifier(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
}
