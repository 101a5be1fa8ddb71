/*
 * Declares two callbacks for the lookup: one gets the parsed Categorys object, the other gets the
 * Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.Categorys;

/**
 * Receives the result of PrepareRestUtil's CategoryLookup call on its worker thread.
 */
public interface CategoryLookupHandler
{
	void onCategoryLookupResponse(Categorys categorys);

	void onCategoryLookupResponseException(Exception e);
}
