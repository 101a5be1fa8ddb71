/*
 * Holds the member's bought and sold article counts as the user counter reply gives them, bound by
 * Jackson, with unknown keys kept in a map.
 */
package com.synevio.android.kupindo.common.data.user.counter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Counts of the member's bought and sold articles.
 */
public class ArticleCounter implements Serializable
{

    private static final long serialVersionUID = 5809355792684156340L;

    /**
     * Counts come as strings, so callers must parse them before arithmetic; a missing key leaves
     * null, not 0.
     */
    @JsonProperty("bought")
    private String bought;

    @JsonProperty("sold")
    private String sold;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("bought")
    public String getBought()
    {
        return bought;
    }

    @JsonProperty("bought")
    public void setBought(String bought)
    {
        this.bought = bought;
    }

    @JsonProperty("sold")
    public String getSold()
    {
        return sold;
    }

    @JsonProperty("sold")
    public void setSold(String sold)
    {
        this.sold = sold;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * Stores each unrecognised key; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
