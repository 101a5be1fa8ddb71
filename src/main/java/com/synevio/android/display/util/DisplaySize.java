/*
 * Holds a fixed pixel width and height, set once in the constructor and only read back through the
 * two getters.
 */
package com.synevio.android.display.util;

/**
 * The display's width and height in pixels.
 */
public class DisplaySize
{
	private final int width;
	private final int height;

	public DisplaySize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
