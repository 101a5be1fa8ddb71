/*
 * Declares two callbacks for the lookup: one gets the parsed ShippingMethods object, and the other
 * gets the Exception raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.ShippingMethods;

/**
 * Receives the result of PrepareRestUtil's ShippingMethodLookup call on its worker thread.
 */
public interface ShippingMethodLookupHandler
{
	void onShippingMethodLookupResponse(ShippingMethods shippingMethods);

	void onShippingMethodLookupResponseException(Exception e);
}
