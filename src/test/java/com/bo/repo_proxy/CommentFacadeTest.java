/*
 * Exercises CommentFacade against the stub repository: adding, reading, sorting, limiting,
 * updating and deleting comments, plus the last-activity timestamp. JUnit makes a new instance for
 * each test, so the constructor gives every test a fresh repository and logon token. The helpers
 * attach every comment to DOC and read comments back through a template that carries only that
 * source cuid. Two kinds of failure are checked: an unknown comment id comes back as a response
 * whose status holds 404 and an error code, while a malformed value or unknown token is thrown as
 * a RepoAccessException.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.serialization.Comment;
import com.bo.repo_proxy.serialization.CommentAttributes;
import com.bo.repo_proxy.serialization.CommentCriteria;
import com.bo.repo_proxy.serialization.CommentQualifierAttribute;
import com.bo.repo_proxy.serialization.CommentResponse;
import com.bo.repo_proxy.serialization.CommentResponse.ResponseAttributes;
import com.bo.repo_proxy.serialization.OrderBy;

import org.junit.jupiter.api.Test;

public class CommentFacadeTest {

	/**
	 * Source cuid that the helpers attach to every comment they add or query.
	 */
	private static final String DOC = "DocCuid1";

	private final TestRepository r;
	private final CommentFacade facade;

	public CommentFacadeTest() throws Exception {
		r = new TestRepository();
		facade = r.proxy.getCommentFacade();
	}

	/**
	 * With a null text, only SOURCE_CUID is set. get() uses that form as its query template, so it
	 * matches every comment on DOC.
	 */
	private Comment comment(String text) {
		Comment c = new Comment();
		c.put(CommentAttributes.SOURCE_CUID, DOC);
		if (text != null)
			c.put(CommentAttributes.TEXT, text);
		return c;
	}

	private CommentResponse add(String text) throws Exception {
		return facade.addComment(r.token, comment(text));
	}

	/**
	 * Asserts a "200" status before returning, so a failed query fails the test here. A null
	 * criteria is passed through as it stands and returns the comments unsorted.
	 */
	private Comment[] get(CommentCriteria criteria) throws Exception {
		CommentResponse response = facade.getComments(r.token, comment(null), criteria);
		assertEquals("200", response.status.get(ResponseAttributes.STATUS_CODE));
		return response.result.collection.toArray(new Comment[0]);
	}

	private static String[] texts(Comment[] comments) {
		String[] texts = new String[comments.length];
		for (int i = 0; i < comments.length; i++)
			texts[i] = comments[i].get(CommentAttributes.TEXT);
		return texts;
	}

	private static CommentCriteria byCreation(OrderBy order) {
		CommentCriteria criteria = new CommentCriteria();
		criteria.putOrderBy(CommentAttributes.CREATION_TIME, order);
		return criteria;
	}

	@Test
	public void isCommentServiceAvailable() {
		assertTrue(facade.isCommentServiceAvailable(r.token));
		// An unknown token gives false; it does not throw.
		assertFalse(facade.isCommentServiceAvailable("no such token"));
	}

	@Test
	public void addComment() throws Exception {
		CommentResponse response = add("first");

		assertEquals("200", response.status.get(ResponseAttributes.STATUS_CODE));
		assertNull(response.status.get(ResponseAttributes.ERROR_CODE));
		Comment[] found = get(null);
		assertEquals(1, found.length);
		assertEquals("first", found[0].get(CommentAttributes.TEXT));
		assertEquals(DOC, found[0].get(CommentAttributes.SOURCE_CUID));
		// The facade assigns the comment id, and it is a positive integer.
		assertTrue(Integer.parseInt(found[0].get(CommentAttributes.COMMENT_ID)) > 0);
	}

	@Test
	public void getCommentsInTheOrderAskedAndCutByTop() throws Exception {
		add("first");
		add("second");
		Comment other = comment("elsewhere");
		other.put(CommentAttributes.SOURCE_CUID, "OtherDoc");
		facade.addComment(r.token, other);

		// "elsewhere" is missing because it belongs to OtherDoc. DESC on creation time puts the
		// newer "second" first.
		assertArrayEquals(new String[] {"second", "first"}, texts(get(byCreation(OrderBy.DESC))));

		CommentCriteria top = byCreation(OrderBy.DESC);
		// TOP "1" keeps only the first row of the sorted result, the newest comment.
		top.putQualifier(CommentQualifierAttribute.TOP, "1");
		assertArrayEquals(new String[] {"second"}, texts(get(top)));
	}

	/** Sort keys apply in the order they were put: the first decides, the next breaks ties. */
	@Test
	public void getCommentsSortsByKeysInTheOrderPut() throws Exception {
		add("first");
		add("second");
		Comment first = get(null)[0];
		Comment change = new Comment();
		change.put(CommentAttributes.COMMENT_ID, first.get(CommentAttributes.COMMENT_ID));
		change.put(CommentAttributes.TEXT, "first changed");
		// Updating the first comment gives it a later UPDATE_TIME than "second", so the two sort
		// keys now disagree.
		facade.updateComment(r.token, change);

		CommentCriteria updateFirst = new CommentCriteria();
		updateFirst.putOrderBy(CommentAttributes.UPDATE_TIME, OrderBy.ASC);
		updateFirst.putOrderBy(CommentAttributes.CREATION_TIME, OrderBy.ASC);
		// Update time decides first here, so "second", untouched since its creation, comes before
		// the comment updated a moment ago.
		assertArrayEquals(new String[] {"second", "first changed"}, texts(get(updateFirst)));

		CommentCriteria creationFirst = new CommentCriteria();
		creationFirst.putOrderBy(CommentAttributes.CREATION_TIME, OrderBy.ASC);
		creationFirst.putOrderBy(CommentAttributes.UPDATE_TIME, OrderBy.ASC);
		// Creation time decides first here, so the comment created first leads again.
		assertArrayEquals(new String[] {"first changed", "second"}, texts(get(creationFirst)));
	}

	@Test
	public void updateComment() throws Exception {
		add("first");
		Comment before = get(null)[0];
		Comment change = new Comment();
		change.put(CommentAttributes.COMMENT_ID, before.get(CommentAttributes.COMMENT_ID));
		change.put(CommentAttributes.TEXT, "changed");

		CommentResponse response = facade.updateComment(r.token, change);

		assertNull(response.status.get(ResponseAttributes.ERROR_CODE));
		Comment after = get(null)[0];
		assertEquals("changed", after.get(CommentAttributes.TEXT));
		// An update must move UPDATE_TIME strictly forward.
		assertTrue(Long.parseLong(after.get(CommentAttributes.UPDATE_TIME)) > Long.parseLong(before.get(CommentAttributes.UPDATE_TIME)));
	}

	@Test
	public void deleteComment() throws Exception {
		add("first");
		add("second");
		Comment doomed = new Comment();
		// Deletes the oldest comment by its id; only "second" should remain.
		doomed.put(CommentAttributes.COMMENT_ID, get(byCreation(OrderBy.ASC))[0].get(CommentAttributes.COMMENT_ID));

		CommentResponse response = facade.deleteComment(r.token, doomed);

		assertNull(response.status.get(ResponseAttributes.ERROR_CODE));
		assertArrayEquals(new String[] {"second"}, texts(get(null)));
	}

	@Test
	public void getLastActivityTimestamp() throws Exception {
		// A document with no comments reports 0.
		assertEquals(0, facade.getLastActivityTimestamp(r.token, DOC));
		add("first");
		add("second");
		Comment first = get(byCreation(OrderBy.ASC))[0];
		Comment change = new Comment();
		change.put(CommentAttributes.COMMENT_ID, first.get(CommentAttributes.COMMENT_ID));
		change.put(CommentAttributes.TEXT, "touched");
		facade.updateComment(r.token, change);

		Comment touched = get(byCreation(OrderBy.ASC))[0];
		// The last activity equals the UPDATE_TIME of the most recently touched comment, even
		// though it was created before "second".
		assertEquals(Long.parseLong(touched.get(CommentAttributes.UPDATE_TIME)), facade.getLastActivityTimestamp(r.token, DOC));
	}

	@Test
	public void errors() throws Exception {
		// an unknown comment id comes back as an error response
		Comment unknown = new Comment();
		// put takes a number here as well as a string.
		unknown.put(CommentAttributes.COMMENT_ID, 999);
		unknown.put(CommentAttributes.TEXT, "x");
		CommentResponse updated = facade.updateComment(r.token, unknown);
		assertEquals("404", updated.status.get(ResponseAttributes.STATUS_CODE));
		assertEquals("COMMENT_NOT_FOUND", updated.status.get(ResponseAttributes.ERROR_CODE));
		CommentResponse deleted = facade.deleteComment(r.token, unknown);
		assertEquals("COMMENT_NOT_FOUND", deleted.status.get(ResponseAttributes.ERROR_CODE));

		// a malformed numeric attribute fails with the operation's error code
		Comment malformed = new Comment();
		// "4.2" is not a whole number, so the update throws CommentUpdateError instead of
		// returning an error status.
		malformed.put(CommentAttributes.COMMENT_ID, "4.2");
		RepoAccessException e = assertThrows(RepoAccessException.class, () -> facade.updateComment(r.token, malformed));
		assertEquals(RepoAccessErrors.CommentUpdateError, e.errorCode());

		// an unknown logon token fails as a RepoAccessException
		assertThrows(RepoAccessException.class, () -> facade.getComments("no such token", comment(null), null));
		assertThrows(RepoAccessException.class, () -> facade.getLastActivityTimestamp("no such token", DOC));
	}
}
