package com.bo.repo_proxy.serialization;

/**
 * Connection spec for the common connection kind. It adds nothing to CommonConnection.
 */
public class CommonConnectionSpec
  extends CommonConnection
{
  public CommonConnectionSpec() {
    super();
  }
}
