/*
 * Holds one blob's object identifier and file name, extension and path as public fields; position
 * defaults to 1 and object type to 3.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.ResourceFactory;

public class BlobInfo {

	public ObjectIdentifier objectId = ResourceFactory.instance().createObjectIdentifier(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public int filePosition = 1;
	public String frsFileExt = "";
	public String frsFileName = "";
	public String frsFilePath = "";
	public int objType = 3;
}
