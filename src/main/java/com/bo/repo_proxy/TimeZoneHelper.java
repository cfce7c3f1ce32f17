package com.bo.repo_proxy;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Maps time zones to the int codes a SessionInfo carries. Code 0 is the default zone, UTC; any
 * other code n is the n-th of the zone ids this runtime knows, in sorted order.
 */
public class TimeZoneHelper
{
	private static final String DEFAULT_ZONE_ID = "UTC";

	private static final String[] ZONE_IDS;

	static {
		ZONE_IDS = TimeZone.getAvailableIDs();
		Arrays.sort(ZONE_IDS);
	}

	/**
	 * @return the code of the zone; 0 for null, UTC or a zone id this runtime does not list
	 */
	public static int convert(TimeZone timeZone) {
		if (timeZone == null)
			return 0;
		String id = timeZone.getID();
		if (DEFAULT_ZONE_ID.equals(id))
			return 0;
		int index = Arrays.binarySearch(ZONE_IDS, id);
		if (index < 0)
			return 0;
		return index + 1;
	}

	/**
	 * @return the zone of the code, never null; UTC for 0 and for unknown codes
	 */
	public static TimeZone getTimeZone(int code) {
		if (code > 0 && code <= ZONE_IDS.length)
			return TimeZone.getTimeZone(ZONE_IDS[code - 1]);
		return TimeZone.getTimeZone(DEFAULT_ZONE_ID);
	}
}
