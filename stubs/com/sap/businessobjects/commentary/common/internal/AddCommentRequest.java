// Stand-in for the commentary service API's AddCommentRequest; the real API cannot be had here.
package com.sap.businessobjects.commentary.common.internal;

/**
 * Asks the service to store the comment as a new one.
 */
public class AddCommentRequest {

	private final Comment _comment;

	public AddCommentRequest(Comment comment) {
		_comment = comment;
	}

	public Comment getComment() {
		return _comment;
	}
}
