package com.bo.repo_proxy.serialization;

/**
 * Operator joining the clauses of sibling criteria. The literal is spliced between two clauses, so
 * it carries spaces on both sides.
 */
public enum LogicalOperator {
    AND(" AND "), 
    OR(" OR ");

    private final String literal;

    private LogicalOperator(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return this.literal;
    }
}
