/*
 * Holds the outcome of a comment request: a status map and a comment list. addStatus turns an
 * integer code into a ResponseAttributes key through get(int) and stores the detail text under it,
 * while result is built once by the resource factory at the current marshalling version.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.LinkedHashMap;

public class CommentResponse {

	public enum ResponseAttributes {
		STATUS_CODE(0, "STATUS_CODE"), ERROR_CODE(1, "ERROR_CODE"), ERROR_DETAIL(2, "ERROR_DETAIL");

		/**
		 * Looks up by literal, which here equals each constant's name; an unmatched string gives
		 * null.
		 */
		public static ResponseAttributes get(String literal) {
			for (ResponseAttributes result : values()) {
				if (result.getLiteral().equals(literal))
					return result;
			}
			return null;
		}

		/**
		 * Unknown codes give null.
		 */
		public static ResponseAttributes get(int value) {
			for (ResponseAttributes result : values()) {
				if (result.getValue() == value)
					return result;
			}
			return null;
		}

		private final int value;
		private final String literal;

		ResponseAttributes(int value, String literal) {
			this.value = value;
			this.literal = literal;
		}

		public int getValue() {
			return value;
		}

		public String getLiteral() {
			return literal;
		}

		@Override
		public String toString() {
			return literal;
		}
	}

	/**
	 * LinkedHashMap keeps entries in insertion order.
	 */
	public LinkedHashMap<ResponseAttributes, String> status = new LinkedHashMap<ResponseAttributes, String>();
	public CommentList result = IResourceFactory.instance().createCommentList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

	public LinkedHashMap<ResponseAttributes, String> getStatus() {
		return status;
	}

	public CommentList getResult() {
		return result;
	}

	public void addStatus(int attribute, String detail) {
		// A code outside 0 to 2 becomes a null key, so all such codes share one entry and the last
		// detail wins.
		status.put((ResponseAttributes.get(attribute)), detail);
	}
}
