/*
 * Callback pair for the article-condition lookup: the parsed ArticleConditions on success, or the
 * exception that stopped it.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.lookups.ArticleConditions;

/**
 * Receives the result of PrepareRestUtil's ArticleConditionLookup call on its worker thread.
 */
public interface ArticleConditionLookupHandler
{
	void onArticleConditionLookupResponse(ArticleConditions articleConditions);

	void onArticleConditionLookupResponseException(Exception e);
}
