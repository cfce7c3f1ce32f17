/*
 * Contract for one query condition: a type code telling comparison, relational and permission
 * criteria apart, and its clause text.
 */
package com.bo.repo_proxy.serialization;

import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public abstract interface Criterion
{
  public static final int COMPARISON_CRITERION = 0;
  public static final int RELATIONAL_CRITERION = 1;
  public static final int PERMISSION_CRITERION = 2;
  
  public abstract int type();
  
  public abstract String getClause(IInfoStore paramIInfoStore)
    throws Exception;
}
