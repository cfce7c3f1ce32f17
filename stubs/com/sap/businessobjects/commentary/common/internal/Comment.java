// Stand-in for the commentary service API's internal Comment record; the real API cannot be had here.
package com.sap.businessobjects.commentary.common.internal;

/**
 * A comment as the service stores it. Times are epoch milliseconds, UTC. In a request an unset
 * field is null, an id or time of 0 or less, or false.
 */
public class Comment {
	public int commentID;
	public long creationTimeStamp;
	public long lastModifiedTimestamp;
	public boolean hidden;
	public String sourceCUID;
	public String text;
	public String ownerCUID;
	public String userName;
	public String appName;
	public String appContext;
	public String appDatapath;
	public String contextCommon;
	public String lastModifiedUserCuid;
	public String lastModifiedUserName;
	public String logicalReportId;
	public String optionKey1;
	public String optionKey2;
	public String optionKey3;
	public String optionKey4;

	public Comment() {
	}
}
