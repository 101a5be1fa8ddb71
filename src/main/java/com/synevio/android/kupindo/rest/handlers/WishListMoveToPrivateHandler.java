/*
 * Declares two callbacks for this request: one takes the returned Response, and the other takes an
 * Exception raised during the call.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's WishListMoveToPrivate call on its worker thread.
 */
public interface WishListMoveToPrivateHandler
{
	void onWishListMoveToPrivateResponse(Response response);

	void onWishListMoveToPrivateException(Exception e);
}
