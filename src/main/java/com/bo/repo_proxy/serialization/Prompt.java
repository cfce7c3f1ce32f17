package com.bo.repo_proxy.serialization;

/**
 * Declares no members; only built by the resource factory.
 */
public class Prompt {

	public Prompt() {
	}
}
