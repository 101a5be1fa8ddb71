/*
 * Wraps the article_condition array of a JSON response as a list of ArticleCondition objects, one
 * per array element, on top of ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ArticleConditions extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 1110166866000936482L;
    /**
     * Starts empty so a missing key gives an empty list. The setter and getter pass the list
     * reference through without copying.
     */
    @JsonProperty("article_condition")
    private List<ArticleCondition> articleCondition = new ArrayList<ArticleCondition>();

    /**
     * 
     * @return
     *     The articleCondition
     */
    @JsonProperty("article_condition")
    public List<ArticleCondition> getArticleCondition() {
        return articleCondition;
    }

    /**
     * 
     * @param articleCondition
     *     The article_condition
     */
    @JsonProperty("article_condition")
    public void setArticleCondition(List<ArticleCondition> articleCondition) {
        this.articleCondition = articleCondition;
    }

}
