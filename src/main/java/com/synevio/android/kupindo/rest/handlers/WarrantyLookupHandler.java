/*
 * Declares two callbacks for the lookup: one gets the parsed Warrantys object, the other gets the
 * Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.Warrantys;

/**
 * Receives the result of PrepareRestUtil's WarrantyLookup call on its worker thread.
 */
public interface WarrantyLookupHandler
{
	void onWarrantyLookupResponse(Warrantys warrantys);

	void onWarrantyLookupResponseException(Exception e);
}
