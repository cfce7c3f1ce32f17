/*
 * Bundles a query's condition tree root with an optional order-by clause and top statement; all
 * three start null.
 */
package com.bo.repo_proxy.serialization;

public class Criteria
{
  protected CriteriaNode root = null;
  
  protected OrderByClause orderByClause = null;
  protected TopStatement topStatement = null;
  
  public Criteria() {}
  
  public Criteria(CriteriaNode root) {
    this.root = root;
  }
  
  public void setRoot(CriteriaNode root) {
    // Only this setter rejects null; both constructors can leave the root null.
    if (root == null) throw new IllegalArgumentException("null root");
    this.root = root;
  }
  
  public CriteriaNode getRoot() { return this.root; }
  
  public OrderByClause getOrderByClause() {
    return this.orderByClause;
  }
  
  public void setOrderByClause(OrderByClause orderByClause) {
    this.orderByClause = orderByClause;
  }
  
  public TopStatement getTopStatement() {
    return this.topStatement;
  }
  
  public void setTopStatement(TopStatement top) {
    this.topStatement = top;
  }
}
