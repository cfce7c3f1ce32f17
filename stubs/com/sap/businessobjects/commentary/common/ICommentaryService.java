// Stand-in for the commentary service API's ICommentaryService; the real API cannot be had here.
package com.sap.businessobjects.commentary.common;

import com.sap.businessobjects.commentary.common.internal.AddCommentRequest;
import com.sap.businessobjects.commentary.common.internal.DeleteCommentRequest;
import com.sap.businessobjects.commentary.common.internal.GetCommentRequest;
import com.sap.businessobjects.commentary.common.internal.ModifyCommentRequest;

/**
 * Stores comments on repository objects. Each call answers a success response, or an
 * ErrorResponse when it cannot be done.
 */
public interface ICommentaryService {
	ICommentResponse addComment(AddCommentRequest request);

	/**
	 * Success is a GetCommentSuccessResponse holding the matching comments.
	 */
	ICommentResponse getComment(GetCommentRequest request);

	ICommentResponse modifyComment(ModifyCommentRequest request);

	ICommentResponse deleteComment(DeleteCommentRequest request);
}
