/*
 * Jackson-mapped bean for one additional field, made of an id, a name and a list of value objects.
 * Keys not bound to a property are kept in additionalProperties and written back out on
 * serialization, so unknown JSON keys are kept instead of rejected.
 */
package com.synevio.android.kupindo.common.data.article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class AdditionalField implements Serializable
{

	private static final long		serialVersionUID	= 642977172892687763L;
	@JsonProperty("additional_field_id")
	private Integer					additionalFieldId;
	@JsonProperty("additional_field_name")
	private String					additionalFieldName;
	/**
	 * Starts empty, so a missing key gives an empty list; a JSON null reaching the setter replaces
	 * it with null.
	 */
	@JsonProperty("additional_field_value")
	private List<AdditionalFieldValue>	additionalFieldValue	= new ArrayList<AdditionalFieldValue>();
	private Map<String, Object>		additionalProperties	= new HashMap<String, Object>();

	@JsonProperty("additional_field_id")
	public Integer getAdditionalFieldId()
	{
		return additionalFieldId;
	}

	@JsonProperty("additional_field_id")
	public void setAdditionalFieldId(Integer additionalFieldId)
	{
		this.additionalFieldId = additionalFieldId;
	}

	@JsonProperty("additional_field_name")
	public String getAdditionalFieldName()
	{
		return additionalFieldName;
	}

	@JsonProperty("additional_field_name")
	public void setAdditionalFieldName(String additionalFieldName)
	{
		this.additionalFieldName = additionalFieldName;
	}

	@JsonProperty("additional_field_value")
	public List<AdditionalFieldValue> getAdditionalFieldValue()
	{
		return additionalFieldValue;
	}

	@JsonProperty("additional_field_value")
	public void setAdditionalFieldValue(List<AdditionalFieldValue> additionalFieldValue)
	{
		this.additionalFieldValue = additionalFieldValue;
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers show up in the serialized
	 * output.
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	/**
	 * A repeated name overwrites the earlier value.
	 */
	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

}
