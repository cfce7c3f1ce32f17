/*
 * Gives an ItemList of Comment entries its own named type.
 */
package com.bo.repo_proxy.serialization;

public class CommentList extends ItemList<Comment> {

}
