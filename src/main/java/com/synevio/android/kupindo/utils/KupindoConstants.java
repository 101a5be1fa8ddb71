/*
 * Holds app-wide constants, currently the default page size for item lists.
 */
package com.synevio.android.kupindo.utils;

public class KupindoConstants {

	/**
	 * Default number of items to retrieve
	 */
	public static final Integer DEFAULT_ITEMS_PER_PAGE = 20;

}
