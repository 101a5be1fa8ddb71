/*
 * Jackson-mapped holder for a list of payment method ids, as strings, plus a map that catches any
 * key not bound to a property so that key survives a round trip.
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

public class PaymentMethods implements Serializable
{

	private static final long		serialVersionUID		= 1502302821188524590L;
	/**
	 * Starts empty, so an absent key leaves it empty, while a JSON null passed through the setter
	 * sets it to null.
	 */
	@JsonProperty("payment_method_id")
	private List<String>		paymentMethodId			= new ArrayList<String>();
	private Map<String, Object>		additionalProperties	= new HashMap<String, Object>();

	@JsonProperty("payment_method_id")
	public List<String> getPaymentMethodId()
	{
		return paymentMethodId;
	}

	@JsonProperty("payment_method_id")
	public void setPaymentMethodId(List<String> paymentMethodId)
	{
		this.paymentMethodId = paymentMethodId;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	/**
	 * A later duplicate of a key overwrites the earlier value.
	 */
	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

}
