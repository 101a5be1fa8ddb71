/*
 * Declares two callbacks for this request: one takes the returned Response, and the other takes an
 * Exception raised during the call.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's WishListMoveToPublic call on its worker thread.
 */
public interface WishListMoveToPublicHandler
{
	void onWishListMoveToPublicResponse(Response response);

	void onWishListMoveToPublicException(Exception e);
}
