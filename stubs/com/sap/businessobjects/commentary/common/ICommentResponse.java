// Stand-in for the commentary service API's ICommentResponse; the real API cannot be had here.
package com.sap.businessobjects.commentary.common;

/**
 * Answer of a commentary service call.
 */
public interface ICommentResponse {
	int getStatusCode();
}
