// Stand-in for the commentary service API's GetCommentRequest; the real API cannot be had here.
package com.sap.businessobjects.commentary.common.internal;

import com.sap.businessobjects.commentary.common.CommentQualifier;
import com.sap.businessobjects.commentary.common.SortParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the comments matching the set fields of the comment, sorted by sortParams in list
 * order, then cut by the qualifiers.
 */
public class GetCommentRequest {

	public List<SortParam> sortParams = new ArrayList<SortParam>();
	public List<CommentQualifier> qualifiers = new ArrayList<CommentQualifier>();

	private final Comment _comment;

	public GetCommentRequest(Comment comment) {
		_comment = comment;
	}

	public Comment getComment() {
		return _comment;
	}
}
