/*
 * Holds only the two ids that also appear, alongside names, in StockField and StockFieldValue, and
 * Jackson binds them to JSON. Any other key lands in the additional-properties map and is written
 * back out on serialization.
 */
package com.synevio.android.kupindo.common.data.article;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class StockFieldId implements Serializable
{

	private static final long serialVersionUID = 8511474075978091428L;

	@JsonProperty("stock_field_id")
	private String stockFieldId;

	@JsonProperty("stock_field_value_id")
	private String stockFieldValueId;

	/**
	 * Java serialization of this bean succeeds only if every value stored here is itself
	 * serializable.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	@JsonProperty("stock_field_id")
	public String getStockFieldId() {
		return stockFieldId;
	}

	@JsonProperty("stock_field_id")
	public void setStockFieldId(String stockFieldId) {
		this.stockFieldId = stockFieldId;
	}

	@JsonProperty("stock_field_value_id")
	public String getStockFieldValueId() {
		return stockFieldValueId;
	}

	@JsonProperty("stock_field_value_id")
	public void setStockFieldValueId(String stockFieldValueId) {
		this.stockFieldValueId = stockFieldValueId;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map, so changes a caller makes show up in later serialization.
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
