/*
 * Adds to ErrorResponse one article_purchased array, which Jackson maps to a list of
 * ArticlePurchased beans.
 */
package com.synevio.android.kupindo.common.data.article.purchased;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ArticlePurchasedList extends ErrorResponse implements Serializable
{

	private static final long serialVersionUID = 6842449490854464158L;

	@JsonProperty("article_purchased")
	private List<ArticlePurchased> articlePurchased = new ArrayList<ArticlePurchased>();

	@JsonProperty("article_purchased")
	public List<ArticlePurchased> getArticlePurchased() {
		return articlePurchased;
	}

	@JsonProperty("article_purchased")
	public void setArticlePurchased(List<ArticlePurchased> articlePurchased) {
		this.articlePurchased = articlePurchased;
	}

}
