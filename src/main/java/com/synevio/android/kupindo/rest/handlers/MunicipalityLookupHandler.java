/*
 * Declares two callbacks for the lookup: one gets the parsed Municipalitys object, and the other
 * gets the Exception raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.Municipalitys;

/**
 * Receives the result of PrepareRestUtil's MunicipalityLookup call on its worker thread.
 */
public interface MunicipalityLookupHandler
{
	void onMunicipalityLookupResponse(Municipalitys municipalitys);

	void onMunicipalityLookupResponseException(Exception e);
}
