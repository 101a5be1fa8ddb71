/*
 * Declares two callbacks for the lookup: one gets the parsed PaymentMethods object, and the other
 * gets the Exception raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.PaymentMethods;

/**
 * Receives the result of PrepareRestUtil's PaymentMethodLookup call on its worker thread.
 */
public interface PaymentMethodLookupHandler
{
	void onPaymentMethodLookupResponse(PaymentMethods paymentMethods);

	void onPaymentMethodLookupResponseException(Exception e);
}
