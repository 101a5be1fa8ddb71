/*
 * Declares two callbacks for the lookup: one gets the parsed RespondTypes object, and the other
 * gets the Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.RespondTypes;

/**
 * Receives the result of PrepareRestUtil's RespondTypeLookup call on its worker thread.
 */
public interface RespondTypeLookupHandler
{
	void onRespondTypeLookupResponse(RespondTypes respondTypes);

	void onRespondTypeLookupResponseException(Exception e);
}
