/*
 * Callback pair that delivers an article's details together with its seller's UserInfo in a single
 * call, or an exception in their place.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.article.ArticleDetail;
import com.synevio.android.kupindo.common.data.user.UserInfo;

/**
 * Receives an article's details together with its seller's info, on PrepareRestUtil's worker thread.
 */
public interface ArticleFragmentDataHandler
{
	void onArticleFragmentDataResponse(ArticleDetail articleDetail, UserInfo userInfo);

	void onArticleFragmentDataException(Exception e);
}
