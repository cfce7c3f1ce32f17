// Stand-in for the commentary service API's SortParam; the real API cannot be had here.
package com.sap.businessobjects.commentary.common;

/**
 * One sort key of a comment query: a time attribute and a direction.
 */
public class SortParam {

	public enum SortAttribute {
		SORTATTRIBUTE_CREATIONTIME, SORTATTRIBUTE_LASTMODIFIEDTIME
	}

	public enum SortOrder {
		SORTORDER_ASCENDING, SORTORDER_DESCENDING
	}

	private final SortAttribute _attribute;
	private final SortOrder _order;

	public SortParam(SortAttribute attribute, SortOrder order) {
		_attribute = attribute;
		_order = order;
	}

	public SortAttribute getSortAttribute() {
		return _attribute;
	}

	public SortOrder getSortOrder() {
		return _order;
	}
}
