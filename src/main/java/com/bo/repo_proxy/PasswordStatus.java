package com.bo.repo_proxy;

/**
 * Password constraints of the session user. Both flags start false.
 */
public class PasswordStatus
{
	public boolean canChangePassword = false;
	public boolean mustChangePassword = false;

	public PasswordStatus() {
	}
}
