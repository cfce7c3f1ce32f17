/*
 * A pQuery object: setters fill it field by field while it is read from the repository, and
 * addQueryDescription appends each stored query in turn.
 */
package com.bo.repo_proxy.serialization;

import java.util.Vector;

/**
 * A pQuery object: identity, the CUID of its connection and its query descriptions in the order
 * added.
 */
public class PQuery {

	public PQuery() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setConnectionCuid(String connectionCuid) {
		this.connectionCuid = connectionCuid;
	}

	public void addQueryDescription(QueryDescription queryDescription) {
		queryDescriptions.add(queryDescription);
	}

	public String getName() {
		return name;
	}

	public String getConnectionCuid() {
		return connectionCuid;
	}

	/**
	 * Returns the vector itself rather than a copy, so a caller that adds to or removes from it
	 * changes this object's list.
	 */
	public Vector<QueryDescription> getQueryDescriptions() {
		return queryDescriptions;
	}

	private int id = -1;
	private String cuid = "";
	private String name = "";
	private String connectionCuid = "";
	private Vector<QueryDescription> queryDescriptions = new Vector<QueryDescription>();
}
