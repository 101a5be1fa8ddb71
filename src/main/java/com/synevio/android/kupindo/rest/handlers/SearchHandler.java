/*
 * Declares two callbacks for a search: one gets the parsed SearchResponse, and the other gets the
 * Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.search.SearchResponse;

/**
 * Receives the result of PrepareRestUtil's Search call on its worker thread.
 */
public interface SearchHandler
{
	void onSearchResponse(SearchResponse searchResponse);

	void onSearchResponseException(Exception e);
}
