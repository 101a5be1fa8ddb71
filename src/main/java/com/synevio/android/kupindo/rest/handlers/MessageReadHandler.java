/*
 * Declares two callbacks for this request: one takes the returned Response, the other an Exception
 * from the call.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's MessageRead call on its worker thread.
 */
public interface MessageReadHandler
{
	void onMessageReadResponse(Response response);

	void onMessageReadException(Exception e);
}
