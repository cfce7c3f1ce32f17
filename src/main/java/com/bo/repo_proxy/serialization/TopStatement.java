package com.bo.repo_proxy.serialization;

/**
 * TOP part of a query built from Criteria. With the safety limit the count of matching objects
 * plus a margin is used; otherwise a positive last gives TOP last, or TOP first-last when first is
 * positive too. A fresh statement adds no TOP.
 */
public class TopStatement
{
  public TopStatement() {}

  public boolean isUseSafetyLimit() { return this.useSafetyLimit; }

  public int getFirst() { return this.first; }

  public int getLast() { return this.last; }

  public void setUseSafetyLimit(boolean useSafetyLimit) { this.useSafetyLimit = useSafetyLimit; }

  public void setFirst(int first) { this.first = first; }

  public void setLast(int last) { this.last = last; }

  private boolean useSafetyLimit = false;
  private int first = 0;
  private int last = 0;
}
