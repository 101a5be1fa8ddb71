/*
 * Declares two callbacks for this request: one takes the returned Response, the other an Exception
 * raised during the call.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's WishListDeletion call on its worker thread.
 */
public interface WishListDeletionHandler
{
	void onWishListDeletionResponse(Response response);

	void onWishListDeletionException(Exception e);
}
