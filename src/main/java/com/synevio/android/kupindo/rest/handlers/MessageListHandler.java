/*
 * Declares two callbacks for one request: one gets the parsed MessageList, the other the Exception
 * raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.message.MessageList;

/**
 * Receives the result of PrepareRestUtil's MessageList call on its worker thread.
 */
public interface MessageListHandler
{
	void onMessageListResponse(MessageList messageList);

	void onMessageListException(Exception e);
}
