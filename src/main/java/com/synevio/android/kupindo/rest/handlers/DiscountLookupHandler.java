/*
 * Declares two callbacks for the lookup: one gets the parsed Discounts object, the other gets the
 * Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.Discounts;

/**
 * Receives the result of PrepareRestUtil's DiscountLookup call on its worker thread.
 */
public interface DiscountLookupHandler
{
	void onDiscountLookupResponse(Discounts discounts);

	void onDiscountLookupResponseException(Exception e);
}
