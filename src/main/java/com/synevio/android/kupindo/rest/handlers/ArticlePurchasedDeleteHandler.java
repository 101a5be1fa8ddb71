/*
 * Declares the pair of callbacks for one request: one takes the returned Response, the other takes
 * an Exception raised along the way.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's ArticlePurchasedDelete call on its worker thread.
 */
public interface ArticlePurchasedDeleteHandler
{
	void onArticlePurchasedDeleteResponse(Response response);

	void onArticlePurchasedDeleteException(Exception e);
}
