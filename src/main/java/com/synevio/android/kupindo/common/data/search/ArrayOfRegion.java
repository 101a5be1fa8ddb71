/*
 * Jackson fills the list from the "region" array, with Region resolving to this package's type,
 * the same one Regions imports; any other key goes to the extra map and is written back out by the
 * any-getter.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper for the "region" facet list. It starts empty.
 */
public class ArrayOfRegion implements Serializable
{

    private static final long serialVersionUID = 5267461299025127992L;

    /**
     * Starts empty when the key is absent; the getter returns this live list, so a caller's
     * changes show up here.
     */
    @JsonProperty("region")
    private List<Region> region = new ArrayList<Region>();

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("region")
    public List<Region> getRegion()
    {
        return region;
    }

    @JsonProperty("region")
    public void setRegion(List<Region> region)
    {
        this.region = region;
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
