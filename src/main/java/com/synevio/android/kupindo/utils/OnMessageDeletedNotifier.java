/*
 * Callback an activity implements to learn that a message was deleted.
 */
package com.synevio.android.kupindo.utils;

public interface OnMessageDeletedNotifier {
	void notifyActivityThatMessageIsDeleted();
}
