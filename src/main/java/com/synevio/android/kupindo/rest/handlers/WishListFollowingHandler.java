/*
 * Declares two callbacks for one request: one gets the parsed WishListFollow object, and the other
 * gets the Exception raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.wishlist.follow.WishListFollow;

/**
 * Receives the result of PrepareRestUtil's WishListFollowing call on its worker thread.
 */
public interface WishListFollowingHandler
{
	void onWishListFollowingResponse(WishListFollow wishListFollow);

	void onWishListFollowingException(Exception e);
}
