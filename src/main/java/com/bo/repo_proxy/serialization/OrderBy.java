package com.bo.repo_proxy.serialization;

/**
 * Sort direction. The literal is appended straight after the property name in an ORDER BY
 * clause, so it carries its own leading space.
 */
public enum OrderBy {
    ASC(" ASC"), 
    DESC(" DESC");

    private final String literal;

    private OrderBy(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return this.literal;
    }
}
