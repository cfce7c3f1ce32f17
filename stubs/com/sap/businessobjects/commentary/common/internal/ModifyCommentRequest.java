// Stand-in for the commentary service API's ModifyCommentRequest; the real API cannot be had here.
package com.sap.businessobjects.commentary.common.internal;

/**
 * Asks the service to change the stored comment with the same id.
 */
public class ModifyCommentRequest {

	private final Comment _comment;

	public ModifyCommentRequest(Comment comment) {
		_comment = comment;
	}

	public Comment getComment() {
		return _comment;
	}
}
