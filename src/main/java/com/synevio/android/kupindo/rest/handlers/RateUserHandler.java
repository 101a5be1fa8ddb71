/*
 * Declares two callbacks for this request: one takes the Response, the other an Exception from the
 * call.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's RateUser call on its worker thread.
 */
public interface RateUserHandler
{
	void onRateUserResponse(Response response);

	void onRateUserException(Exception e);
}
