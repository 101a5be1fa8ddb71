/*
 * Has no named fields: Jackson passes each key and its value to setAdditionalProperty, and on
 * write the any-getter flattens the map back into top-level keys.
 */
package com.synevio.android.kupindo.common.data.lookups;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * One response type; the app reads none of its values, which are kept as they come.
 */
public class ResponseType implements Serializable
{

    private static final long serialVersionUID = 8003166252872187431L;

    /**
     * Nested JSON objects and arrays land here as Jackson's untyped maps and lists, not as typed
     * beans.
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
