package com.bo.repo_proxy.serialization;

/**
 * Type of the inbox destination of a scheduling record (AbstractSchedulInfo.inboxdest). Built
 * only by the resource factory; no code reads a member of it.
 */
public class RepoUserAndGroupInfo
{
	public RepoUserAndGroupInfo() {
	}
}
