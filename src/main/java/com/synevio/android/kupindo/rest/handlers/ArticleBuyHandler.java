/*
 * Callbacks for a buy request, one per outcome: the parsed BuyResponse, an Error object, or an
 * exception thrown along the way.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Error;
import com.synevio.android.kupindo.common.data.article.buy.BuyResponse;

/**
 * Receives the result of PrepareRestUtil's ArticleBuy call on its worker thread.
 */
public interface ArticleBuyHandler
{
	void onArticleBuyResponse(BuyResponse buyResponse);

	void onArticleBuyError(Error error);

	void onArticleBuyException(Exception e);
}
