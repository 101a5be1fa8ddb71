/*
 * Jackson binds "id" and "description" through the annotated accessors, while the any-setter keeps
 * every other key in the extra map; the any-getter writes those keys back out, so the bean
 * round-trips keys it does not name.
 */
package com.synevio.android.kupindo.common.data.lookups;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One shipping method: its id and description.
 */
public class ShippingMethod implements Serializable
{

    private static final long serialVersionUID = 5916497446257569881L;

    /**
     * Boxed Integer, null when the reply omits "id"; compare with equals, since == on Integer
     * objects tests identity outside the small cached range.
     */
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("description")
    private String description;

    /**
     * Handed out live by the getter; HashMap keeps no order, and a key sent twice keeps the last
     * value.
     */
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

    @JsonProperty("description")
    public String getDescription()
    {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description)
    {
        this.description = description;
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
