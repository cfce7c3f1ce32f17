package com.bo.repo_proxy.serialization;

/**
 * Only TOP exists. get(int) returns null for any other code, so get(1) gives null. The value must
 * stay unique for that lookup.
 */
public enum CommentQualifierAttribute {
    TOP (0);

    private final int value;

    /**
     * Returns the <code>CommentQualifierAttribute</code> corresponding to the value passed in input
     * <p>
     * @param value The value
     * @return A <code>CommentQualifierAttribute</code> or <code>null</code> if none corresponds
     */
    static public CommentQualifierAttribute get(final int value)
    {
        for (final CommentQualifierAttribute type : CommentQualifierAttribute.values())
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        return (null);
    }

    private CommentQualifierAttribute(final int value)
    {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue()
    {
        return (this.value);
    }
}
