/*
 * Declares two callbacks for one request: one gets the parsed RatingList, the other the Exception
 * raised.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.rating.RatingList;

/**
 * Receives the result of PrepareRestUtil's RatingList call on its worker thread.
 */
public interface RatingListHandler
{
	void onRatingListResponse(RatingList ratingList);

	void onRatingListException(Exception e);
}
