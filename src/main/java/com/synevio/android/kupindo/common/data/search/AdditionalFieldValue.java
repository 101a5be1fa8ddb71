/*
 * Represents one selectable value of an additional search field: an id, a name, an is_checked flag
 * and a result_count, each bound by Jackson to its snake_case JSON key. is_checked and
 * result_count are boxed Integers, so a missing key leaves them null. Unboxing either of them into
 * an int without a null check throws NullPointerException. Unknown keys go to additionalProperties
 * and are written out again by the any-getter.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class AdditionalFieldValue implements Serializable {

    private final static long serialVersionUID = 8348880640027202554L;
    @JsonProperty("additional_field_value_id")
    private String additionalFieldValueId;
    @JsonProperty("additional_field_value_name")
    private String additionalFieldValueName;
    /**
     * Kept as the number received rather than a boolean; no code here defines which numbers count
     * as checked.
     */
    @JsonProperty("is_checked")
    private Integer isChecked;
    /**
     * Stored as received; nothing here computes, bounds or validates it, so it may be null or any
     * integer.
     */
    @JsonProperty("result_count")
    private Integer resultCount;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The additionalFieldValueId
     */
    @JsonProperty("additional_field_value_id")
    public String getAdditionalFieldValueId() {
        return additionalFieldValueId;
    }

    /**
     * @param additionalFieldValueId The additional_field_value_id
     */
    @JsonProperty("additional_field_value_id")
    public void setAdditionalFieldValueId(String additionalFieldValueId) {
        this.additionalFieldValueId = additionalFieldValueId;
    }

    /**
     * @return The additionalFieldValueName
     */
    @JsonProperty("additional_field_value_name")
    public String getAdditionalFieldValueName() {
        return additionalFieldValueName;
    }

    /**
     * @param additionalFieldValueName The additional_field_value_name
     */
    @JsonProperty("additional_field_value_name")
    public void setAdditionalFieldValueName(String additionalFieldValueName) {
        this.additionalFieldValueName = additionalFieldValueName;
    }

    /**
     * @return The isChecked
     */
    @JsonProperty("is_checked")
    public Integer getIsChecked() {
        return isChecked;
    }

    /**
     * @param isChecked The is_checked
     */
    @JsonProperty("is_checked")
    public void setIsChecked(Integer isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * @return The resultCount
     */
    @JsonProperty("result_count")
    public Integer getResultCount() {
        return resultCount;
    }

    /**
     * @param resultCount The result_count
     */
    @JsonProperty("result_count")
    public void setResultCount(Integer resultCount) {
        this.resultCount = resultCount;
    }

    /**
     * Live map, not a copy, so entries added by callers are serialized too.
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
