/*
 * Wraps the JSON key municipality as a list of Municipality objects. The list starts empty, so a
 * missing key gives an empty list rather than null. Keys without a property are held in
 * additionalProperties and written out again on serialization.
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

public class ArrayOfMunicipality implements Serializable {

    private final static long serialVersionUID = 8960969791657059358L;
    /**
     * Empty by default; the setter stores the given list itself, null included.
     */
    @JsonProperty("municipality")
    private List<Municipality> municipality = new ArrayList<Municipality>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The municipality
     */
    @JsonProperty("municipality")
    public List<Municipality> getMunicipality() {
        return municipality;
    }

    /**
     * @param municipality The municipality
     */
    @JsonProperty("municipality")
    public void setMunicipality(List<Municipality> municipality) {
        this.municipality = municipality;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
