/*
 * Declares the success callback, which takes the parsed ArticlePurchasedList, and the failure
 * callback, which takes the Exception that ended the request.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;

/**
 * Receives the result of PrepareRestUtil's ArticlePurchased call on its worker thread.
 */
public interface ArticlePurchasedHandler
{
	void onArticlePurchasedResponse(ArticlePurchasedList articlePurchasedList);

	void onArticlePurchasedException(Exception e);
}
