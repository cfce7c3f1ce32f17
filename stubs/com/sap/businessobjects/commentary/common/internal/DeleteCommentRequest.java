// Stand-in for the commentary service API's DeleteCommentRequest; the real API cannot be had here.
package com.sap.businessobjects.commentary.common.internal;

/**
 * Asks the service to remove the stored comment with the same id.
 */
public class DeleteCommentRequest {

	private final Comment _comment;

	public DeleteCommentRequest(Comment comment) {
		_comment = comment;
	}

	public Comment getComment() {
		return _comment;
	}
}
