// Stand-in for the commentary service API's SuccessResponse; the real API cannot be had here.
package com.sap.businessobjects.commentary.common.internal;

import com.sap.businessobjects.commentary.common.ICommentResponse;

/**
 * Answer of a call that was done. Status code 200.
 */
public class SuccessResponse implements ICommentResponse {

	public static final int STATUS_OK = 200;

	public int getStatusCode() {
		return STATUS_OK;
	}
}
