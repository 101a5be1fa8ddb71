/*
 * Only "id" is bound to a field; Jackson sends every other key to setAdditionalProperty and the
 * any-getter emits them again on write, so the object round-trips keys this class does not name.
 */
package com.synevio.android.kupindo.common.data.lookups;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One discount category: its id.
 */
public class DiscountCategory implements Serializable
{

    private static final long serialVersionUID = 557380681191578132L;

    /**
     * Boxed Integer: null when the key is absent, and unboxing it then throws
     * NullPointerException.
     */
    @JsonProperty("id")
    private Integer id;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public Integer getId()
    {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id)
    {
        this.id = id;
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
