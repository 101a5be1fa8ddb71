/*
 * Declares two callbacks for the lookup: one gets the parsed Regions object, the other gets the
 * Exception raised instead.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.Regions;

/**
 * Receives the result of PrepareRestUtil's RegionLookup call on its worker thread.
 */
public interface RegionLookupHandler
{
	void onRegionLookupResponse(Regions regions);

	void onRegionLookupResponseException(Exception e);
}
