/*
 * Jackson-mapped bean for one value of an additional field, holding an id and a name; unmatched
 * JSON keys are collected in additionalProperties and emitted again when serialized.
 */
package com.synevio.android.kupindo.common.data.article;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class AdditionalFieldValue implements Serializable
{

	private static final long	serialVersionUID	= 5106112494301649971L;
	@JsonProperty("additional_field_value_id")
	private Integer				additionalFieldValueId;
	@JsonProperty("additional_field_value_name")
	private String				additionalFieldValueName;
	/**
	 * Filled by setAdditionalProperties for each unmatched key, and getAdditionalProperties hands
	 * out this same map.
	 */
	private Map<String, Object>	additionalProperties	= new HashMap<String, Object>();

	/**
	 * Integer, so an absent id stays null, and unboxing it to int would throw.
	 */
	@JsonProperty("additional_field_value_id")
	public Integer getAdditionalFieldValueId()
	{
		return additionalFieldValueId;
	}

	@JsonProperty("additional_field_value_id")
	public void setAdditionalFieldValueId(Integer additionalFieldValueId)
	{
		this.additionalFieldValueId = additionalFieldValueId;
	}

	@JsonProperty("additional_field_value_name")
	public String getAdditionalFieldValueName()
	{
		return additionalFieldValueName;
	}

	@JsonProperty("additional_field_value_name")
	public void setAdditionalFieldValueName(String additionalFieldValueName)
	{
		this.additionalFieldValueName = additionalFieldValueName;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	/**
	 * Puts the value under the given name, so a key seen twice keeps its last value.
	 */
	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

}
