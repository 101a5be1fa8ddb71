/*
 * Declares two callbacks for one request: one gets the parsed UserCounterList, and the other gets
 * the Exception raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.user.counter.UserCounterList;

/**
 * Receives the result of PrepareRestUtil's UserCounterList call on its worker thread.
 */
public interface UserCounterListHandler
{
	void onUserCounterListResponse(UserCounterList userCounterList);

	void onUserCounterListException(Exception e);
}
