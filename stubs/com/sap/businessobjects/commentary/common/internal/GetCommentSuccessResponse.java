// Stand-in for the commentary service API's GetCommentSuccessResponse; the real API cannot be had here.
package com.sap.businessobjects.commentary.common.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a comment query that was done: the comments found, in the requested order.
 */
public class GetCommentSuccessResponse extends SuccessResponse {

	public List<Comment> listOfComments = new ArrayList<Comment>();
}
