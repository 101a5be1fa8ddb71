/*
 * Declares two callbacks for one request: one gets the parsed WishList, the other the Exception
 * raised.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.wishlist.WishList;

/**
 * Receives the result of PrepareRestUtil's WishList call on its worker thread.
 */
public interface WishListHandler
{
	void onWishListResponse(WishList wishList);

	void onWishListException(Exception e);
}
