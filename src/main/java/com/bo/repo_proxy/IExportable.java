package com.bo.repo_proxy;

/**
 * What ObjectExport needs from a spec to find the object: its id, parent id, name and cuid. An
 * unset id is -1 and an unset name or cuid is "".
 */
public interface IExportable
{
	public int getId();

	public int getParentId();

	public String getName();

	public String getCuid();

	/**
	 * Serialization version. These defaults keep no state: the setter does nothing and the getter
	 * gives the current version. Classes that keep a version override both.
	 */
	public default void marshallingVersion(int marshallingVersion) {}

	public default int marshallingVersion() {return REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;}
}
