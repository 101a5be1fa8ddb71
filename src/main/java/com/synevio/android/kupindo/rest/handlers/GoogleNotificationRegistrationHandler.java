/*
 * Declares the pair of callbacks for this request: one takes the returned Response, the other
 * takes an Exception raised while making the call.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's GoogleNotificationRegistration call on its worker thread.
 */
public interface GoogleNotificationRegistrationHandler
{
	void onGoogleNotificationRegistrationResponse(Response response);

	void onGoogleNotificationRegistrationException(Exception e);
}
