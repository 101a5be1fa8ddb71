/*
 * Holds one region as a lookup reply lists it, bound by Jackson from the annotated JSON keys, with
 * unknown keys kept in a map and written back out on serialization.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One region.
 */
public class Region implements Serializable
{

    private static final long serialVersionUID = 6390364617955584047L;

    /**
     * Kept as text, the same type as Municipality's regionId, so the two can be compared directly
     * with equals.
     */
    @JsonProperty("region_id")
    private String regionId;

    @JsonProperty("region_name")
    private String regionName;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("region_id")
    public String getRegionId()
    {
        return regionId;
    }

    @JsonProperty("region_id")
    public void setRegionId(String regionId)
    {
        this.regionId = regionId;
    }

    @JsonProperty("region_name")
    public String getRegionName()
    {
        return regionName;
    }

    @JsonProperty("region_name")
    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * Called by Jackson for each unrecognised key; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
