/*
 * Describes one extra search-filter field, with its id, display name and list of selectable
 * AdditionalFieldValue entries, as Jackson binds them from snake_case JSON keys. The values list
 * starts empty rather than null, so code reading a field whose JSON had no additional_field_values
 * key can iterate it straight away. Unknown keys are kept in additionalProperties through the
 * any-setter and written back through the any-getter.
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

public class AdditionalField implements Serializable {

    private final static long serialVersionUID = 4343417633473913877L;
    @JsonProperty("additional_field_id")
    private String additionalFieldId;
    @JsonProperty("additional_field_name")
    private String additionalFieldName;
    /**
     * Defaults to an empty ArrayList; setAdditionalFieldValues stores whatever list it is given,
     * including null, replacing this default outright.
     */
    @JsonProperty("additional_field_values")
    private List<AdditionalFieldValue> additionalFieldValues = new ArrayList<AdditionalFieldValue>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The additionalFieldId
     */
    @JsonProperty("additional_field_id")
    public String getAdditionalFieldId() {
        return additionalFieldId;
    }

    /**
     * @param additionalFieldId The additional_field_id
     */
    @JsonProperty("additional_field_id")
    public void setAdditionalFieldId(String additionalFieldId) {
        this.additionalFieldId = additionalFieldId;
    }

    /**
     * @return The additionalFieldName
     */
    @JsonProperty("additional_field_name")
    public String getAdditionalFieldName() {
        return additionalFieldName;
    }

    /**
     * @param additionalFieldName The additional_field_name
     */
    @JsonProperty("additional_field_name")
    public void setAdditionalFieldName(String additionalFieldName) {
        this.additionalFieldName = additionalFieldName;
    }

    /**
     * @return The additionalFieldValues
     */
    @JsonProperty("additional_field_values")
    public List<AdditionalFieldValue> getAdditionalFieldValues() {
        return additionalFieldValues;
    }

    /**
     * @param additionalFieldValues The additional_field_values
     */
    @JsonProperty("additional_field_values")
    public void setAdditionalFieldValues(List<AdditionalFieldValue> additionalFieldValues) {
        this.additionalFieldValues = additionalFieldValues;
    }

    /**
     * Exposes the live map of unmatched keys so Jackson serializes them as top-level properties.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Called by Jackson once per unknown key while reading; a later value for the same key
     * replaces the earlier one.
     */
    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
