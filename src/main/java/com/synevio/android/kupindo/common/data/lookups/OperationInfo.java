/*
 * With no named fields, every key Jackson sees goes through setAdditionalProperty into the map,
 * and the any-getter writes those keys back out as top-level properties on serialization.
 */
package com.synevio.android.kupindo.common.data.lookups;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * One operation info; the app reads none of its values, which are kept as they come.
 */
public class OperationInfo implements Serializable
{

    private static final long serialVersionUID = 7305464747235938445L;

    /**
     * HashMap keeps no key order, and a key sent twice keeps the last value put.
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
