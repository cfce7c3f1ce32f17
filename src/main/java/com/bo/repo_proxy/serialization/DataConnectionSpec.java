package com.bo.repo_proxy.serialization;

/**
 * A DataConnection plus what the updaters should change. Bits of updateAction: 1 name (from
 * newName), 2 description, 4 connection attributes, 8 parent CUID. The other values come from
 * the DataConnection fields.
 */
public class DataConnectionSpec extends DataConnection {

	public DataConnectionSpec() {
		super();
	}

	public int updateAction = 0;
	public String newName = "";
}
