/*
 * Holds one municipality as a lookup reply lists it, bound by Jackson from the annotated JSON
 * keys, with unknown keys kept in a map and written back out on serialization.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One municipality and its region.
 */
public class Municipality implements Serializable
{

    private static final long serialVersionUID = 1050521141494289803L;

    /**
     * Kept as text, so a missing key gives null and no numeric check is made.
     */
    @JsonProperty("municipality_id")
    private String municipalityId;

    @JsonProperty("municipality_name")
    private String municipalityName;

    /**
     * A string like Region's regionId, so linking a municipality to its region compares the two
     * strings with equals rather than ==.
     */
    @JsonProperty("region_id")
    private String regionId;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("municipality_id")
    public String getMunicipalityId()
    {
        return municipalityId;
    }

    @JsonProperty("municipality_id")
    public void setMunicipalityId(String municipalityId)
    {
        this.municipalityId = municipalityId;
    }

    @JsonProperty("municipality_name")
    public String getMunicipalityName()
    {
        return municipalityName;
    }

    @JsonProperty("municipality_name")
    public void setMunicipalityName(String municipalityName)
    {
        this.municipalityName = municipalityName;
    }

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

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * Each unrecognised key is stored here; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
