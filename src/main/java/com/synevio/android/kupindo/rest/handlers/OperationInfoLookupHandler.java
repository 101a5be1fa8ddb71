/*
 * Declares two callbacks for the lookup: one gets the parsed OperationInfos object, and the other
 * gets the Exception raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.OperationInfos;

/**
 * Receives the result of PrepareRestUtil's OperationInfoLookup call on its worker thread.
 */
public interface OperationInfoLookupHandler
{
	void onOperationInfoLookupResponse(OperationInfos operationInfos);

	void onOperationInfoLookupResponseException(Exception e);
}
