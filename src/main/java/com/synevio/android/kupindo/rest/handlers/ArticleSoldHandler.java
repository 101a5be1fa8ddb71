/*
 * Declares the success callback, which takes the parsed ArticleSoldList, and the failure callback,
 * which takes the Exception that ended the request.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList;

/**
 * Receives the result of PrepareRestUtil's ArticleSold call on its worker thread.
 */
public interface ArticleSoldHandler
{
	void onArticleSoldResponse(ArticleSoldList articleSoldList);

	void onArticleSoldException(Exception e);
}
