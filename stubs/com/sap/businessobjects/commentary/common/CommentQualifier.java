// Stand-in for the commentary service API's CommentQualifier; the real API cannot be had here.
package com.sap.businessobjects.commentary.common;

/**
 * A qualifier of a comment query with its value, e.g. TOP "1".
 */
public class CommentQualifier {

	public enum CommentQualifierAttribute {
		COMMENTQUALIFIERATTRIBUTE_TOP
	}

	private final CommentQualifierAttribute _attribute;
	private final String _value;

	public CommentQualifier(CommentQualifierAttribute attribute, String value) {
		_attribute = attribute;
		_value = value;
	}

	public CommentQualifierAttribute getAttribute() {
		return _attribute;
	}

	public String getValue() {
		return _value;
	}
}
