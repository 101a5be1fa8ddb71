/*
 * Callback an activity implements to learn that a wishlist item was deleted.
 */
package com.synevio.android.kupindo.utils;

public interface OnWishlistItemDeletedNotifier {
	void notifyActivityThatWsihlistItemIsDeleted();
}
