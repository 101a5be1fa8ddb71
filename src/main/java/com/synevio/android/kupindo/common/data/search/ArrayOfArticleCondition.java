/*
 * Wraps the JSON key article_condition as a list of ArticleCondition objects. The list starts
 * empty, so a missing key means no conditions rather than null. Any other key is captured by the
 * any-setter and emitted again by the any-getter.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class ArrayOfArticleCondition implements Serializable {

    private final static long serialVersionUID = 6599515217570858025L;
    /**
     * Empty by default; setArticleCondition swaps in the caller's list as is.
     */
    @JsonProperty("article_condition")
    private List<ArticleCondition> articleCondition = new ArrayList<ArticleCondition>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The articleCondition
     */
    @JsonProperty("article_condition")
    public List<ArticleCondition> getArticleCondition() {
        return articleCondition;
    }

    /**
     * @param articleCondition The article_condition
     */
    @JsonProperty("article_condition")
    public void setArticleCondition(List<ArticleCondition> articleCondition) {
        this.articleCondition = articleCondition;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
