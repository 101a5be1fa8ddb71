/*
 * Extends ErrorResponse, so one read fills the list and the inherited error and info. The list key
 * is "region", the same key Regions uses, so the element type Jackson builds depends only on the
 * class the reply is read into.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;
import com.synevio.android.kupindo.common.data.search.Municipality;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper for the municipality list, which the server sends under the "region" key. It starts empty.
 */
public class Municipalitys extends ErrorResponse implements Serializable
{

    private static final long serialVersionUID = 1328320887535867595L;

    /**
     * Elements are the search package's Municipality; the list starts empty when the key is
     * absent.
     */
    @JsonProperty("region")
    private List<Municipality> region = new ArrayList<Municipality>();

    @JsonProperty("region")
    public List<Municipality> getRegion()
    {
        return region;
    }

    @JsonProperty("region")
    public void setRegion(List<Municipality> region)
    {
        this.region = region;
    }

}
