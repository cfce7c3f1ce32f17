package com.bo.repo_proxy.serialization;

/**
 * Built only by the resource factory; no code reads a member of it.
 */
public class ApplicationSpec {

	public ApplicationSpec() {
	}
}
