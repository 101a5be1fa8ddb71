/*
 * Declares two callbacks for the lookup: one gets the parsed Promotions object, and the other gets
 * the Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.Promotions;

/**
 * Receives the result of PrepareRestUtil's PromotionLookup call on its worker thread.
 */
public interface PromotionLookupHandler
{
	void onPromotionLookupResponse(Promotions promotions);

	void onPromotionLookupResponseException(Exception e);
}
