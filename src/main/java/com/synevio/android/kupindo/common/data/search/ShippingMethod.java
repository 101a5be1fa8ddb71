/*
 * Holds one shipping-method entry with no named properties: Jackson puts every JSON key through
 * setAdditionalProperty into the map, and the any-getter writes them all back out, so the object
 * carries exactly the keys it was read with.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * One shipping method facet; the app reads none of its values, which are kept as they come.
 */
public class ShippingMethod implements Serializable
{

    private static final long serialVersionUID = 7986404004610171581L;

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
