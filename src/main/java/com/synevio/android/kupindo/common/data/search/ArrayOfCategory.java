/*
 * With no import, Category here resolves to the search package's own type, not the lookups
 * Category that Categorys holds. Jackson fills the list from "category" and routes every other key
 * to the extra map, which the any-getter writes back out.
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

/**
 * Wrapper for the "category" facet list. It starts empty.
 */
public class ArrayOfCategory implements Serializable
{

    private static final long serialVersionUID = 5086947095633979044L;

    /**
     * Starts empty, so an omitted key yields an empty list; an explicit JSON null sets it to null.
     */
    @JsonProperty("category")
    private List<Category> category = new ArrayList<Category>();

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("category")
    public List<Category> getCategory()
    {
        return category;
    }

    @JsonProperty("category")
    public void setCategory(List<Category> category)
    {
        this.category = category;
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
