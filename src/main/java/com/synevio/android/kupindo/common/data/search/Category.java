/*
 * Holds one category entry of a search result, with its result count and the ids and names of its
 * parent categories, bound by Jackson from the annotated JSON keys. Keys no property names go into
 * a map that is written back out when the object becomes JSON again.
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
 * One category facet of a search: its result count and its parents.
 */
public class Category implements Serializable
{

    private static final long serialVersionUID = 5365749391392088512L;

    @JsonProperty("category_id")
    private Integer categoryId;

    @JsonProperty("name")
    private String name;

    /**
     * Boxed, so a missing result_count gives null rather than 0.
     */
    @JsonProperty("result_count")
    private Integer resultCount;

    /**
     * Starts as an empty list, so a reply without parent_array_id yields an empty list, not null;
     * the setter replaces the list wholesale with the one Jackson reads.
     */
    @JsonProperty("parent_array_id")
    private List<Integer> parentArrayId = new ArrayList<Integer>();

    /**
     * Read alongside parentArrayId; nothing in this class checks that the two lists have the same
     * length or order.
     */
    @JsonProperty("parent_array_name")
    private List<String> parentArrayName = new ArrayList<String>();

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("category_id")
    public Integer getCategoryId()
    {
        return categoryId;
    }

    @JsonProperty("category_id")
    public void setCategoryId(Integer categoryId)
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

    @JsonProperty("result_count")
    public Integer getResultCount()
    {
        return resultCount;
    }

    @JsonProperty("result_count")
    public void setResultCount(Integer resultCount)
    {
        this.resultCount = resultCount;
    }

    @JsonProperty("parent_array_id")
    public List<Integer> getParentArrayId()
    {
        return parentArrayId;
    }

    @JsonProperty("parent_array_id")
    public void setParentArrayId(List<Integer> parentArrayId)
    {
        this.parentArrayId = parentArrayId;
    }

    @JsonProperty("parent_array_name")
    public List<String> getParentArrayName()
    {
        return parentArrayName;
    }

    @JsonProperty("parent_array_name")
    public void setParentArrayName(List<String> parentArrayName)
    {
        this.parentArrayName = parentArrayName;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * Called by Jackson for each unknown key; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
