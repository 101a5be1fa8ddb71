/*
 * Callback pair for one article's details: the parsed ArticleDetail, or the exception raised in
 * its place.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.article.ArticleDetail;

/**
 * Receives the result of PrepareRestUtil's ArticleDetails call on its worker thread.
 */
public interface ArticleDetailsHandler
{
	void onArticleDetailsResponse(ArticleDetail articleDetail);

	void onArticleDetailsException(Exception e);
}
