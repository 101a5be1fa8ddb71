/*
 * Jackson binds the "additional_field" value to one AdditionalField object, not a list, and the
 * any-setter keeps any sibling key in the map so it survives a later write through the any-getter.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper of one additional field of a search.
 */
public class ArrayOfAdditionalField implements Serializable
{

    private static final long serialVersionUID = 1832804360746816839L;

    /**
     * Null when the key is absent, since, unlike the list wrappers here, no default value is set.
     */
    @JsonProperty("additional_field")
    private AdditionalField additionalField;

    /**
     * Live map handed out by the getter; HashMap keeps no key order.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("additional_field")
    public AdditionalField getAdditionalField()
    {
        return additionalField;
    }

    @JsonProperty("additional_field")
    public void setAdditionalField(AdditionalField additionalField)
    {
        this.additionalField = additionalField;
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
