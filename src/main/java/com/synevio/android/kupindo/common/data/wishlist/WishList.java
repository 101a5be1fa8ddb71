/*
 * Binds a JSON response whose article array becomes a list of Article objects, alongside whatever
 * fields are inherited from ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.wishlist;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class WishList extends ErrorResponse implements Serializable {
	private static final long serialVersionUID = 4578837000058081389L;

	/**
	 * Starts as an empty list, so a response without this key yields an empty list rather than
	 * null.
	 */
	@JsonProperty("article")
	private List<Article> article = new ArrayList<Article>();

	@JsonProperty("article")
	public List<Article> getArticle() {
		return article;
	}

	@JsonProperty("article")
	public void setArticle(List<Article> article) {
		this.article = article;
	}

}
