package com.bo.repo_proxy.serialization;

/**
 * One stored query of a pQuery object, read from an entry of its SI_QUERIES bag.
 */
public class QueryDescription {

	public QueryDescription(String pluginVersion, String serialization, int timestamp, String type, String value) {
		this.pluginVersion = pluginVersion;
		this.serialization = serialization;
		this.timestamp = timestamp;
		this.type = type;
		this.value = value;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public String getValue() {
		return value;
	}

	private String pluginVersion;
	private String serialization;
	private int timestamp;
	private String type;
	private String value;
}
