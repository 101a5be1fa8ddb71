/*
 * Declares two callbacks for a filtered search: one gets the parsed SearchResponse, and the other
 * gets the Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.search.SearchResponse;

/**
 * Receives the result of PrepareRestUtil's SearchFilter call on its worker thread.
 */
public interface SearchFilterHandler
{
	void onSearchFilterResponse(SearchResponse searchResponse);

	void onSearchFilterResponseException(Exception e);
}
