// Stand-in for the commentary service API's ErrorResponse; the real API cannot be had here.
package com.sap.businessobjects.commentary.common.internal;

import com.sap.businessobjects.commentary.common.ICommentResponse;

/**
 * Answer of a call that could not be done: a status code, an error code and a description.
 */
public class ErrorResponse implements ICommentResponse {

	public String errorCode;

	private final int _statusCode;
	private final String _description;

	public ErrorResponse(int statusCode, String errorCode, String description) {
		_statusCode = statusCode;
		this.errorCode = errorCode;
		_description = description;
	}

	public int getStatusCode() {
		return _statusCode;
	}

	public String getDescription() {
		return _description;
	}
}
