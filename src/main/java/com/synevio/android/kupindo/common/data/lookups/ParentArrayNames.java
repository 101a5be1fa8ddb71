/*
 * Holds a list of string names read from parent_array_name and keeps every other JSON key in a
 * map, so unknown data is written back out unchanged. It does not extend ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class ParentArrayNames implements Serializable {

    private static final long serialVersionUID = 5244229659660831761L;
    @JsonProperty("parent_array_name")
    private List<String> parentArrayName = new ArrayList<String>();
    /**
     * Filled only through the any-setter, which Jackson calls for each unmatched key. A repeated
     * key overwrites the earlier value.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The parentArrayName
     */
    @JsonProperty("parent_array_name")
    public List<String> getParentArrayName() {
        return parentArrayName;
    }

    /**
     * 
     * @param parentArrayName
     *     The parent_array_name
     */
    @JsonProperty("parent_array_name")
    public void setParentArrayName(List<String> parentArrayName) {
        this.parentArrayName = parentArrayName;
    }

    /**
     * Each map entry is written as an extra top-level property beside parent_array_name.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
