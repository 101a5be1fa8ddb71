/*
 * Declares two callbacks for one request: one gets the parsed UserInfo, the other the Exception
 * raised.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.user.UserInfo;

/**
 * Receives the result of PrepareRestUtil's UserInfo call on its worker thread.
 */
public interface UserInfoHandler
{
	void onUserInfoResponse(UserInfo userInfo);

	void onUserInfoException(Exception e);
}
