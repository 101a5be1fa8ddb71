/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.synevio.android.kupindo;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.synevio.android.kupindo.permission.C2D_MESSAGE";
	}
}
