/*
 * Declares two callbacks for the lookup: one gets the parsed SortTypes object, the other gets the
 * Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.SortTypes;

/**
 * Receives the result of PrepareRestUtil's SortTypeLookup call on its worker thread.
 */
public interface SortTypeLookupHandler
{
	void onSortTypeLookupResponse(SortTypes sortTypes);

	void onSortTypeLookupResponseException(Exception e);
}
