/*
 * Declares two callbacks for one request: one takes the parsed ArticleSoldList, the other the
 * Exception raised while fetching it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList;

/**
 * Receives the result of PrepareRestUtil's ArticleSoldList call on its worker thread.
 */
public interface ArticleSoldListHandler
{
	void onArticleSoldListResponse(ArticleSoldList articleSoldList);

	void onArticleSoldListException(Exception e);
}
