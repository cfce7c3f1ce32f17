/*
 * Integer levels for the repository marshalling format that rise with each level, so a newer level
 * compares greater. After 7 the values jump to 10, 20, 30 and 40.
 */
package com.bo.repo_proxy;

public class REPOMarshallingVersion
{
	public static final int REPO_MARSHALLING_FIRST_VERSION = 1;
	public static final int REPO_MARSHALLING_TITAN_VERSION = 2;
	public static final int REPO_MARSHALLING_MIRA_VERSION = 3;
	public static final int REPO_MARSHALLING_MIRA_VERSION_SP2 = 4;
	public static final int REPO_MARSHALLING_AURORA_VERSION = 5;
	public static final int REPO_MARSHALLING_AURORA_40_VERSION = 6;
	public static final int REPO_MARSHALLING_AURORA_41_VERSION = 7;
	public static final int REPO_MARSHALLING_41_SP05_VERSION = 10;
	public static final int REPO_MARSHALLING_42_VERSION = 20;
	public static final int REPO_MARSHALLING_43_VERSION = 30;
	public static final int REPO_MARSHALLING_44_VERSION = 40;
	  /**
	   * This value, 40, is a compile-time constant that gets inlined into the classes reading it,
	   * so changing it requires rebuilding those classes.
	   */
	  public static final int REPO_MARSHALLING_CURRENT_VERSION = REPO_MARSHALLING_44_VERSION;
}
