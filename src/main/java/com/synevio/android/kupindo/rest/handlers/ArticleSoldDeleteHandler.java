/*
 * Declares two callbacks for this request: one takes the returned Response, the other an Exception
 * raised while making the call.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.Response;

/**
 * Receives the result of PrepareRestUtil's ArticleSoldDelete call on its worker thread.
 */
public interface ArticleSoldDeleteHandler
{
	void onArticleSoldDeleteResponse(Response response);

	void onArticleSoldDeleteException(Exception e);
}
