/*
 * All four known values arrive and stay as text, the two counts included. Jackson fills them
 * through the annotated setters, and any further key goes into the extra map, which the any-getter
 * writes back out on serialization. The search package has its own type with this simple name, so
 * a class's import decides which Category it gets.
 */
package com.synevio.android.kupindo.common.data.lookups;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One category of the tree, with its article and sub-category counts.
 */
public class Category implements Serializable
{

    private static final long serialVersionUID = 5182513832886728665L;

    /**
     * The id is text too, so compare it with equals, not ==.
     */
    @JsonProperty("category_id")
    private String categoryId;

    @JsonProperty("name")
    private String name;

    /**
     * Counts are text: Integer.parseInt("4") gives 4, but a null count, left when the key is
     * absent, makes parseInt throw NumberFormatException.
     */
    @JsonProperty("article_count")
    private String articleCount;

    @JsonProperty("child_count")
    private String childCount;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("category_id")
    public String getCategoryId()
    {
        return categoryId;
    }

    @JsonProperty("category_id")
    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    @JsonProperty("name")
    public String getName()
    {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name)
    {
        this.name = name;
    }

    @JsonProperty("article_count")
    public String getArticleCount()
    {
        return articleCount;
    }

    @JsonProperty("article_count")
    public void setArticleCount(String articleCount)
    {
        this.articleCount = articleCount;
    }

    @JsonProperty("child_count")
    public String getChildCount()
    {
        return childCount;
    }

    @JsonProperty("child_count")
    public void setChildCount(String childCount)
    {
        this.childCount = childCount;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
