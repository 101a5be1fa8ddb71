/*
 * Enumerates navigation and request cases, each with a fixed integer from 0 to 7, returned by
 * getRequestType.
 */
package com.synevio.android.kupindo.utils;

public enum NavigationEnumUtil {
	DRAWER_LOGIN_REQUEST(0), DRAWER_MY_KUPINDO_REQUEST(1), DRAWER_WISHLIST_REQUEST(2), BUY_BUTTON_REQUEST(3), ASK_USER_A_QUESTION(4), MESSAGING_ACTIVITY_REQUEST(
			5), ADD_TO_WISHLIST(6), HTTP_401(7);

	private int request;

	NavigationEnumUtil(int request) {
		this.request = request;
	}

	public int getRequestType() {
		return request;
	}
}
