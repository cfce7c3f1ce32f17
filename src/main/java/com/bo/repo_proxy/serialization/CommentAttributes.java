package com.bo.repo_proxy.serialization;

/**
 * Codes run 0..18 without gaps, and each literal equals the constant's name. Both lookups return
 * the first match, so duplicate codes or literals would hide later constants.
 */
public enum CommentAttributes
{
	COMMENT_ID     (0, "COMMENT_ID"),
	SOURCE_CUID    (1, "SOURCE_CUID"),
	TEXT           (2, "TEXT"),
	OWNER_CUID     (3, "OWNER_CUID"),
	OWNER_NAME     (4, "OWNER_NAME"),
	APP_NAME       (5, "APP_NAME"),
	APP_CONTEXT    (6, "APP_CONTEXT"),
	APP_DATAPATH   (7, "APP_DATAPATH"),
	CONTEXT        (8, "CONTEXT"),
	CREATION_TIME  (9, "CREATION_TIME"),
	IS_HIDDEN      (10, "IS_HIDDEN"),
	UPDATE_TIME    (11, "UPDATE_TIME"),
	LAST_USER_CUID (12, "LAST_USER_CUID"),
	LAST_USER_NAME (13, "LAST_USER_NAME"),
	REPORT_ID      (14, "REPORT_ID"),
	OPTION1        (15, "OPTION1"),
	OPTION2        (16, "OPTION2"),
	OPTION3        (17, "OPTION3"),
	OPTION4        (18, "OPTION4");

	private final int value;
	private final String literal;

	/**
	 * Returns the <code>CommentAttributes</code> corresponding to the literal value passed in input
	 * <p>
	 * @param literal The literal type name
	 * @return A <code>CommentAttributes</code> or <code>null</code> if none corresponds
	 */
	static public CommentAttributes get(final String literal)
	{
		// Linear scan over all constants. A null argument matches nothing and returns null rather
		// than throwing.
		for (final CommentAttributes type : CommentAttributes.values())
		{
			if (type.getLiteral().equals(literal))
			{
				return type;
			}
		}
		return (null);
	}

	/**
	 * Returns the <code>CommentAttributes</code> corresponding to the value passed in input
	 * <p>
	 * @param value The value
	 * @return A <code>CommentAttributes</code> or <code>null</code> if none corresponds
	 */
	static public CommentAttributes get(final int value)
	{
		for (final CommentAttributes type : CommentAttributes.values())
		{
			if (type.getValue() == value)
			{
				return type;
			}
		}
		return (null);
	}

    private CommentAttributes(final int value, final String literal)
    {
    	this.value = value;
        this.literal = literal;
    }

	/**
	 * Returns the literal, so stored strings from toString round-trip through get(String) only
	 * while literals stay unchanged.
	 */
	@Override
	public String toString()
	{
		return (this.literal);
	}

	/**
	* @return the value
	 */
	public int getValue()
	{
		return (this.value);
	}

	/**
	 * @return the literal
	 */
	public String getLiteral()
	{
		return (this.literal);
	}
}
