/*
 * Declares two callbacks for one request: the first receives the parsed ArticlePurchasedList, and
 * the second receives the Exception raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;

/**
 * Receives the result of PrepareRestUtil's ArticlePurchasedList call on its worker thread.
 */
public interface ArticlePurchasedListHandler
{
	void onArticlePurchasedListResponse(ArticlePurchasedList articlePurchasedList);

	void onArticlePurchasedListException(Exception e);
}
