package com.bo.repo_proxy.serialization;

/**
 * Scheduling record of a full-client document. All fields come from AbstractSchedulInfo.
 */
public class FCSchedulInfo extends AbstractSchedulInfo {

	public FCSchedulInfo() {
		super();
	}
}
