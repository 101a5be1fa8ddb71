/*
 * Jackson-mapped holder for an article's shipping method ids, as strings; unmatched JSON keys are
 * kept in additionalProperties and written back on serialization.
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

/**
 * The class name is spelled Shiping, while its list property binds to the shipping_method_id key.
 */
public class ShipingMethods implements Serializable
{

	private static final long		serialVersionUID		= 3760846289776924627L;
	@JsonProperty("shipping_method_id")
	private List<String>		shippingMethodId		= new ArrayList<String>();
	private Map<String, Object>		additionalProperties	= new HashMap<String, Object>();

	@JsonProperty("shipping_method_id")
	public List<String> getShippingMethodId()
	{
		return shippingMethodId;
	}

	@JsonProperty("shipping_method_id")
	public void setShippingMethodId(List<String> shippingMethodId)
	{
		this.shippingMethodId = shippingMethodId;
	}

	/**
	 * Returns the live map, so entries added through it are serialized too.
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

}
