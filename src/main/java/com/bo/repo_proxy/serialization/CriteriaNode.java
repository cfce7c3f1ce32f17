/*
 * Builds a condition tree and renders it as clause text. A node with a criterion and no children
 * is a leaf whose text comes from that criterion; any other node joins the text of its non-empty
 * children with its own logical operator, AND unless set. addChild links each child back to its
 * parent, and getClause uses that link to decide on brackets. The setCriterion overloads create
 * comparison, relational or permission criteria through the resource factory and initialise them.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.util.Iterator;
import java.util.Vector;

public class CriteriaNode
{
  protected CriteriaNode parent = null;
  protected LogicalOperator logicalOperator = LogicalOperator.AND;
  /**
   * Raw Vector expected to hold only CriteriaNode elements; getClause casts each one.
   */
  protected Vector children = new Vector();
  protected Criterion criterion = null;
  
  public void setCriterion(Criterion criterion) {
    this.criterion = criterion;
  }
  
  public void setCriterion(String name, ComparisonOperator comparisonOperator, ItemPropertyValue... values) {
    this.criterion = IResourceFactory.instance().createComparisonCriterion(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    ((ComparisonCriterion)this.criterion).init(name, comparisonOperator, values);
  }
  
  public void setCriterion(String name, ComparisonOperator comparisonOperator, Object... values) {
    this.criterion = IResourceFactory.instance().createComparisonCriterion(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    ((ComparisonCriterion)this.criterion).init(name, comparisonOperator, values);
  }
  
  public void setCriterion(Relation relation, Criterion relationship, Criterion criterion) {
    this.criterion = IResourceFactory.instance().createRelationalCriterion(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    ((RelationalCriterion)this.criterion).init(relation, relationship, criterion);
  }
  
  public void setCriterion(Relation relation, CriteriaNode relationship, ObjectIdentifier objId) {
    this.criterion = IResourceFactory.instance().createRelationalCriterion(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    ((RelationalCriterion)this.criterion).init(relation, relationship, objId.toCriteriaNode());
  }
  
  public void setCriterion(int userId, int rightId) {
    this.criterion = IResourceFactory.instance().createPermissionCriterion(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    ((PermissionCriterion)this.criterion).init(userId, rightId);
  }
  
  public Criterion getCriterion() {
    return this.criterion;
  }
  
  /**
   * Rejects null and sets the child's parent, which needBrackets reads later.
   */
  public void addChild(CriteriaNode child) {
    if (child == null) throw new IllegalArgumentException();
    this.children.add(child);
    child.setParent(this);
  }
  
  public void addChildren(CriteriaNode... children) {
    for (CriteriaNode child : children) {
      addChild(child);
    }
  }
  
  /**
   * Each element is cast to CriteriaNode, so any other element type throws ClassCastException.
   */
  public void addChildren(Vector children) {
    Iterator itr = children.iterator();
    while (itr.hasNext()) {
      CriteriaNode cn = (CriteriaNode)itr.next();
      addChild(cn); }
  }
  
  public void setParent(CriteriaNode node) {
    this.parent = node;
  }
  
  public int getNumberOfChildren() {
    return this.children.size();
  }
  
  public boolean isLeaf() {
    // A node with children is never a leaf, even if it also has a criterion, and getClause then
    // ignores that criterion.
    return (this.children.size() == 0) && (this.criterion != null);
  }
  
  public boolean isEmpty() {
    return (this.children.size() == 0) && (this.criterion == null);
  }
  
  public LogicalOperator getLogicalOperator() {
    return this.logicalOperator;
  }
  
  public void setLogicalOperator(LogicalOperator logicalOperator) {
    this.logicalOperator = logicalOperator;
  }
  
  /**
   * Brackets go only on a non-root node with two or more children whose operator differs from its
   * parent's. For root AND with an OR child holding leaves a and b, plus leaf c, the whole renders
   * as (a OR b) AND c, spaced by the operator literals.
   */
  public boolean needBrackets() {
    if (this.parent == null) {
      return false;
    }
    return (getNumberOfChildren() > 1) && (this.parent.logicalOperator != this.logicalOperator);
  }
  
  public String getClause(IInfoStore infoStore)
    throws Exception
  {
    StringBuffer clause = new StringBuffer();
    
    if (isLeaf()) {
      return getCriterion().getClause(infoStore);
    }
    Iterator itr = this.children.iterator();
    boolean first = true;
    CriteriaNode cNode; while (itr.hasNext()) {
      cNode = (CriteriaNode)itr.next();
      // Null and empty children are skipped and get no separator.
      if ((cNode != null) && (!cNode.isEmpty()))
      {
        if (!first) {
          clause.append(getLogicalOperator().getLiteral());
        } else {
          first = false;
        }
        clause.append(cNode.getClause(infoStore));
      }
    }
    if (needBrackets()) {
      clause.insert(0, "(");
      clause.append(")");
    }
    
    return clause.toString();
  }
}
