/*
 * Callbacks invoked when help or terms of use is clicked.
 */
package com.synevio.android.kupindo.ui.utils;

public interface OnHelpAndContactScreenListener {
	public void onHelpClicked();
	
	public void onTermsOfUseCLicked();
}
