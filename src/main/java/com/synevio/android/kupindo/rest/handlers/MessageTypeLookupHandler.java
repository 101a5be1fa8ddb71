/*
 * Declares two callbacks for the lookup: one gets the parsed MessageTypes object, and the other
 * gets the Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.MessageTypes;

/**
 * Receives the result of PrepareRestUtil's MessageTypeLookup call on its worker thread.
 */
public interface MessageTypeLookupHandler
{
	void onMessageTypeLookupResponse(MessageTypes messageTypes);

	void onMessageTypeLookupResponseException(Exception e);
}
