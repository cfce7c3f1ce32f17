package com.bo.repo_proxy.serialization;

/**
 * Relation function of a RelationalCriterion. The literal is the function name written before
 * the opening bracket, as in CHILDREN("relation", "anchors").
 */
public enum Relation {
    CHILDREN("CHILDREN"), 
    PARENTS("PARENTS"), 
    DESCENDANTS("DESCENDANTS"), 
    ANCESTORS("ANCESTORS");

    private final String literal;

    private Relation(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return this.literal;
    }
}
