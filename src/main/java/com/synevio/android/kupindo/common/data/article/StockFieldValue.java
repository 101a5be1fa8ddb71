/*
 * Binds one stock field value, an id and a name, to JSON through Jackson. StockField holds a list
 * of these under stock_field_values.
 */
package com.synevio.android.kupindo.common.data.article;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class StockFieldValue implements Serializable
{

	private static final long serialVersionUID = 4195545501325918064L;

	@JsonProperty("stock_field_value_id")
	private String stockFieldValueId;

	@JsonProperty("stock_field_value_name")
	private String stockFieldValueName;

	/**
	 * Collects, via setAdditionalProperties, every JSON key other than stock_field_value_id and
	 * stock_field_value_name. On a repeated key, put replaces the earlier value.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	@JsonProperty("stock_field_value_id")
	public String getStockFieldValueId() {
		return stockFieldValueId;
	}

	@JsonProperty("stock_field_value_id")
	public void setStockFieldValueId(String stockFieldValueId) {
		this.stockFieldValueId = stockFieldValueId;
	}

	@JsonProperty("stock_field_value_name")
	public String getStockFieldValueName() {
		return stockFieldValueName;
	}

	@JsonProperty("stock_field_value_name")
	public void setStockFieldValueName(String stockFieldValueName) {
		this.stockFieldValueName = stockFieldValueName;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		// Hands out the live map rather than a copy, so a caller's edits persist on this bean.
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
