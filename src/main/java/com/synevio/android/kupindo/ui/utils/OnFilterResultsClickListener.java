package com.synevio.android.kupindo.ui.utils;

/**
 * The interface that should be implemented by the activities where filter
 * selection is available.
 *
 */
public interface OnFilterResultsClickListener {
	
	/**
	 * Called when the user asks to see the results of the current filter selection.
	 */
	public void displayFilterResultsScreen();

}
