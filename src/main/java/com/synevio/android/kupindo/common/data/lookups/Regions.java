/*
 * Extends ErrorResponse, so one read fills the region list and the inherited error and info. Its
 * elements are the search package's Region, the same type ArrayOfRegion holds.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;
import com.synevio.android.kupindo.common.data.search.Region;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper for the "region" list. It starts empty.
 */
public class Regions extends ErrorResponse implements Serializable
{

    private static final long serialVersionUID = 5234327459162675120L;

    /**
     * Starts empty, so an omitted key still gives an empty list rather than null.
     */
    @JsonProperty("region")
    private List<Region> region = new ArrayList<Region>();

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

}
