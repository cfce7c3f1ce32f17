package com.bo.repo_proxy.serialization;

/**
 * Marker type of the scheduling records. ObjectScheduler casts it back to AbstractSchedulInfo.
 */
public interface SchedulInfo {

}
