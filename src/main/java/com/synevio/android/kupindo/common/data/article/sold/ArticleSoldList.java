/*
 * Wraps the list of purchased-article records from one JSON response. Jackson fills
 * article_purchased with one ArticlePurchased per array element, and the class builds on
 * ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.article.sold;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ArticleSoldList extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 8770885852716082859L;
    /**
     * Starts empty, so a response without article_purchased gives an empty list. The getter
     * returns this live list, not a copy.
     */
    @JsonProperty("article_purchased")
    private List<ArticlePurchased> articlePurchased = new ArrayList<ArticlePurchased>();

    /**
     * 
     * @return
     *     The articlePurchased
     */
    @JsonProperty("article_purchased")
    public List<ArticlePurchased> getArticlePurchased() {
        return articlePurchased;
    }

    /**
     * 
     * @param articlePurchased
     *     The article_purchased
     */
    @JsonProperty("article_purchased")
    public void setArticlePurchased(List<ArticlePurchased> articlePurchased) {
        this.articlePurchased = articlePurchased;
    }

}
