/*
 * Declares two callbacks for this request: the first takes the returned Response, the second takes
 * an Exception raised while making the call.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's GoogleNotificationUnregistration call on its worker thread.
 */
public interface GoogleNotificationUnregistrationHandler
{
	void onGoogleNotificationUnregistrationResponse(Response response);

	void onGoogleNotificationUnregistrationException(Exception e);
}
