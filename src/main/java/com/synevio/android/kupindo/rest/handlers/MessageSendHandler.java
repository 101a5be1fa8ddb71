/*
 * Declares three outcomes of one request: a Response, an Error value and an Exception; the
 * imported Error is the app's own data class and hides java.lang.Error in this file.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Error;
import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's MessageSend call on its worker thread.
 */
public interface MessageSendHandler
{
	void onMessageSendResponse(Response response);

	void onMessageSendError(Error error);

	void onMessageSendException(Exception e);
}
