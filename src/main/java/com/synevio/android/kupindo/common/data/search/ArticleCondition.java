/*
 * Holds one article-condition choice, filled by Jackson from the JSON keys the annotations name,
 * with unknown keys kept in a map that is written back out when the object becomes JSON again.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One article-condition facet and whether it is checked.
 */
public class ArticleCondition implements Serializable
{

    private static final long serialVersionUID = 5368430586848198545L;

    /**
     * Boxed, so a missing id gives null rather than 0.
     */
    @JsonProperty("article_condition_id")
    private Integer articleConditionId;

    @JsonProperty("article_condition_name")
    private String articleConditionName;

    /**
     * The checked state arrives as a string, not a boolean, so callers compare its text; a missing
     * key leaves null.
     */
    @JsonProperty("is_checked")
    private String isChecked;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("article_condition_id")
    public Integer getArticleConditionId()
    {
        return articleConditionId;
    }

    @JsonProperty("article_condition_id")
    public void setArticleConditionId(Integer articleConditionId)
    {
        this.articleConditionId = articleConditionId;
    }

    @JsonProperty("article_condition_name")
    public String getArticleConditionName()
    {
        return articleConditionName;
    }

    @JsonProperty("article_condition_name")
    public void setArticleConditionName(String articleConditionName)
    {
        this.articleConditionName = articleConditionName;
    }

    @JsonProperty("is_checked")
    public String getIsChecked()
    {
        return isChecked;
    }

    @JsonProperty("is_checked")
    public void setIsChecked(String isChecked)
    {
        this.isChecked = isChecked;
    }

    /**
     * Returns the live map rather than a copy.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * Each unrecognised JSON key lands here; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
