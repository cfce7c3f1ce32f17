/*
 * Represents one property test, such as NAME = value or NAME IN (a,b), and renders it as clause
 * text. A caller sets the property, operator and operand values through an init overload or the
 * setters, then getClause joins the upper-cased property, the operator literal and the operands
 * according to how many operands the operator takes. Operands are kept as ItemPropertyValue
 * objects whose getOperand text goes into the clause.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class ComparisonCriterion
  implements Criterion
{
  protected String property;
  protected ComparisonOperator comparisonOperator;
  protected ItemPropertyValueList values = IResourceFactory.instance().createItemPropertyValueList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
  
  /**
   * Appends to the current values without clearing them, so a second init call adds to the first
   * call's operands.
   */
  public void init(String property, ComparisonOperator comparisonOperator, ItemPropertyValue... values)
  {
    this.property = property;
    this.comparisonOperator = comparisonOperator;
    for (ItemPropertyValue value : values) {
      this.values.add(value);
    }
  }
  
  /**
   * Each raw value is wrapped through newItemPropertyValue, with the same append behaviour as the
   * other init.
   */
  public void init(String property, ComparisonOperator comparisonOperator, Object... values) {
    this.property = property;
    this.comparisonOperator = comparisonOperator;
    for (Object value : values) {
      this.values.add(newItemPropertyValue(value));
    }
  }
  
  /**
   * Boolean, Integer, Date and String are checked in that order; a Date is stored as whole seconds
   * since the epoch, so 1500 ms becomes 1. Any other type, or null, gives the fresh value with
   * nothing set.
   */
  private ItemPropertyValue newItemPropertyValue(Object value) {
    ItemPropertyValue ipv = IResourceFactory.instance().createItemPropertyValue(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    if ((value instanceof Boolean))
      return ipv.setValue(((Boolean)value).booleanValue());
    if ((value instanceof Integer))
      return ipv.setValue(((Integer)value).intValue());
    if ((value instanceof Date))
      return ipv.setValue(((Date)value).getTime() / 1000L);
    if ((value instanceof String))
      return ipv.setValue((String)value);
    return ipv;
  }
  
  public String getProperty() {
    return this.property;
  }
  
  public ItemPropertyValueList getValues() {
    return this.values;
  }
  
  public ComparisonOperator getComparisonOperator() {
    return this.comparisonOperator;
  }
  
  public void setProperty(String property) {
    this.property = property;
  }
  
  public void setValues(ItemPropertyValueList values) {
    this.values = values;
  }
  
  /**
   * Clears first, so the collection replaces the current operands in the same list object.
   */
  public void setValues(Collection<ItemPropertyValue> collection) {
    this.values.clear();
    this.values.add(collection);
  }
  
  public void setComparisonOperator(ComparisonOperator comparisonOperator) {
    this.comparisonOperator = comparisonOperator;
  }
  
  public boolean hasMultipleOperand() {
    return (this.comparisonOperator == ComparisonOperator.IN_LIST) || (this.comparisonOperator == ComparisonOperator.NOT_IN_LIST);
  }
  
  public boolean hasNoOperand() {
    return (this.comparisonOperator == ComparisonOperator.IS_NOT_NULL) || (this.comparisonOperator == ComparisonOperator.IS_NULL);
  }
  
  public String getClause(IInfoStore infoStore) throws Exception
  {
    StringBuffer clause = new StringBuffer();
    // Locale.ENGLISH keeps upper-casing independent of the default locale, which could otherwise
    // change letters such as i.
    clause.append(getProperty().toUpperCase(Locale.ENGLISH));
    clause.append(getComparisonOperator().getLiteral());
    // IS NULL and IS NOT NULL end the clause after the operator; any stored values are not
    // written.
    if (!hasNoOperand()) {
      // BETWEEN needs exactly two values, joined by the AND literal: PROP BETWEEN a AND b.
      if (getComparisonOperator() == ComparisonOperator.BETWEEN) {
        if (this.values.size() != 2) {
          throw new Exception("Criterion::getClause : The comparison operator BETWEEN needs 2 values !");
        }
        clause.append(this.values.get(0).getOperand());
        clause.append(LogicalOperator.AND.getLiteral());
        clause.append(this.values.get(1).getOperand());
      } else { if (hasMultipleOperand()) {
          clause.append("(");
          boolean first = true;
          Iterator<ItemPropertyValue> it = this.values.getIterator();
          while (it.hasNext()) {
            if (!first) {
              clause.append(",");
            } else {
              first = false;
            }
            clause.append(it.next().getOperand());
          }
          clause.append(")");
        } else {
          // Every remaining operator takes exactly one value.
          if (this.values.size() != 1) {
            throw new Exception("Criterion::getClause : This comparison operator supports only 1 value !");
          }
          clause.append(this.values.get(0).getOperand());
        } } }
    return clause.toString();
  }

  public int type() {
    return COMPARISON_CRITERION;
  }
}
