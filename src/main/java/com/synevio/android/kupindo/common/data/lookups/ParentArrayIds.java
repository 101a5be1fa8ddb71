/*
 * Holds a list of string ids read from parent_array_id and keeps every other JSON key in a map, so
 * unknown data is written back out unchanged. Unlike the response wrappers, it does not extend
 * ErrorResponse.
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

public class ParentArrayIds implements Serializable {

    private static final long serialVersionUID = 8425089229769270132L;
    @JsonProperty("parent_array_id")
    private List<String> parentArrayId = new ArrayList<String>();
    /**
     * Filled only by the any-setter, which Jackson calls for each key with no declared property. A
     * repeated key keeps its last value.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The parentArrayId
     */
    @JsonProperty("parent_array_id")
    public List<String> getParentArrayId() {
        return parentArrayId;
    }

    /**
     * 
     * @param parentArrayId
     *     The parent_array_id
     */
    @JsonProperty("parent_array_id")
    public void setParentArrayId(List<String> parentArrayId) {
        this.parentArrayId = parentArrayId;
    }

    /**
     * When writing, each map entry is emitted as an extra top-level property next to
     * parent_array_id.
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
