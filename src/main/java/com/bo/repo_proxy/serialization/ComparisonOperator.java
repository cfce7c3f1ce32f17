/*
 * Lists the comparison operators a criterion can use, each with an integer code, a camel-case name
 * and the literal written into a clause. Three lookups map back from these keys: get(String) by
 * literal, getByName by name and get(int) by code, each returning null when nothing matches. Word
 * operators carry surrounding spaces in their literal, while symbol operators such as = and <=
 * carry none, so concatenating property, literal and operand reads correctly in both cases.
 */
package com.bo.repo_proxy.serialization;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum ComparisonOperator {
    EQUAL(0, "equal", "="), 
    NOT_EQUAL(1, "notEqual", "!="), 
    LIKE(2, "like", " LIKE "), 
    NOT_LIKE(3, "notLike", " NOT LIKE "), 
    IN_LIST(4, "inList", " IN "), 
    NOT_IN_LIST(5, "notInList", " NOT IN "), 
    BETWEEN(6, "between", " BETWEEN "), 
    LESS(7, "less", "<"), 
    LESS_OR_EQUAL(8, "lessOrEqual", "<="), 
    GREATER(9, "greater", ">"), 
    GREATER_OR_EQUAL(10, "greaterOrEqual", ">="), 
    IS_NULL(11, "isNull", " IS NULL "), 
    IS_NOT_NULL(12, "isNotNull", " IS NOT NULL ");

    /**
     * These constants must stay equal to the values given to the enum constants.
     */
    public static final int EQUAL_VALUE = 0;
    public static final int NOT_EQUAL_VALUE = 1;
    public static final int LIKE_VALUE = 2;
    public static final int NOT_LIKE_VALUE = 3;
    public static final int IN_LIST_VALUE = 4;
    public static final int NOT_IN_LIST_VALUE = 5;
    public static final int BETWEEN_VALUE = 6;
    public static final int LESS_VALUE = 7;
    public static final int LESS_OR_EQUAL_VALUE = 8;
    public static final int GREATER_VALUE = 9;
    public static final int GREATER_OR_EQUAL_VALUE = 10;
    public static final int IS_NULL_VALUE = 11;
    public static final int IS_NOT_NULL_VALUE = 12;
    /**
     * Lists every constant in declaration order; the two string lookups scan it from the start.
     */
    private static final ComparisonOperator[] VALUES_ARRAY =
        new ComparisonOperator[] {
            EQUAL, 
            NOT_EQUAL, 
            LIKE, 
            NOT_LIKE, 
            IN_LIST, 
            NOT_IN_LIST, 
            BETWEEN, 
            LESS, 
            LESS_OR_EQUAL, 
            GREATER, 
            GREATER_OR_EQUAL, 
            IS_NULL, 
            IS_NOT_NULL, };

    /**
     * Read-only view of the array; add or set on it throws UnsupportedOperationException.
     */
    public static final List<ComparisonOperator> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /**
     * Matches against toString, which is the literal, so spaces count: " LIKE " finds LIKE but
     * "LIKE" finds nothing.
     */
    public static ComparisonOperator get(String literal) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            ComparisonOperator result = VALUES_ARRAY[i];
            if (result.toString().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Matches the camel-case name, e.g. "notInList" gives NOT_IN_LIST.
     */
    public static ComparisonOperator getByName(String name) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            ComparisonOperator result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Switches on the code constants above; any other code, such as 13 or -1, gives null.
     */
    public static ComparisonOperator get(int value) {
        switch (value) {
            case EQUAL_VALUE:
                return EQUAL;
            case NOT_EQUAL_VALUE:
                return NOT_EQUAL;
            case LIKE_VALUE:
                return LIKE;
            case NOT_LIKE_VALUE:
                return NOT_LIKE;
            case IN_LIST_VALUE:
                return IN_LIST;
            case NOT_IN_LIST_VALUE:
                return NOT_IN_LIST;
            case BETWEEN_VALUE:
                return BETWEEN;
            case LESS_VALUE:
                return LESS;
            case LESS_OR_EQUAL_VALUE:
                return LESS_OR_EQUAL;
            case GREATER_VALUE:
                return GREATER;
            case GREATER_OR_EQUAL_VALUE:
                return GREATER_OR_EQUAL;
            case IS_NULL_VALUE:
                return IS_NULL;
            case IS_NOT_NULL_VALUE:
                return IS_NOT_NULL;
        }
        return null;
    }

    private final int value;
    private final String name;
    private final String literal;

    private ComparisonOperator(int value, String name, String literal) {
        this.value = value;
        this.name = name;
        this.literal = literal;
    }

    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public String getLiteral() {
        return this.literal;
    }

    /**
     * Returns the literal rather than the constant name, which get(String) relies on.
     */
    public String toString() {
        return this.literal;
    }
  
}
