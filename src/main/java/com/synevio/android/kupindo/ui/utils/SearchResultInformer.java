/*
 * Contract for handing over one page of search results with its paging numbers and visible item
 * position, then reading each value back through the getters.
 */
package com.synevio.android.kupindo.ui.utils;

import com.synevio.android.kupindo.common.data.search.Article;

import java.util.LinkedList;

/**
 * 
 * Interface that is used for passing search results data
 * 
 */
public interface SearchResultInformer {
	/**
	 * Page numbers and position are boxed Integers, so callers may pass null.
	 */
	public void informOfSearchResponse(LinkedList<Article> searchResponse,
			Integer fromPageInfo, Integer toPageInfo, Integer nextPageInfo,
			Integer itemPositionVisible);

	public LinkedList<Article> getSearchResponse();

	public Integer getFromPage();

	public Integer getToPage();

	public Integer getNextPage();

	public Integer getItemPositionVisible();
}
