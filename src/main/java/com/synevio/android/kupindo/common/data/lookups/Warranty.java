/*
 * No named fields: every key reaches the map through setAdditionalProperty, and the any-getter
 * writes them back as top-level keys when the bean is serialized.
 */
package com.synevio.android.kupindo.common.data.lookups;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * One warranty; the app reads none of its values, which are kept as they come.
 */
public class Warranty implements Serializable
{

    private static final long serialVersionUID = 8085063174142371181L;

    /**
     * HashMap keeps no key order, and a key sent twice keeps the last value.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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
