/*
 * Puts a field and one value into a single flat JSON object, with the field's id and name beside
 * the value's id and name; StockField instead nests its values in a list. Jackson fills the four
 * declared keys through the annotated setters and sends any other key to setAdditionalProperties.
 * The any-getter writes those extra keys back out when serializing. Each of the four strings stays
 * null when its key is missing.
 */
package com.synevio.android.kupindo.common.data.article.buy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class StockFields implements Serializable
{

	private static final long serialVersionUID = 1161520927919542166L;

	@JsonProperty("stock_field_id")
	private String stockFieldId;

	@JsonProperty("stock_field_name")
	private String stockFieldName;

	@JsonProperty("stock_field_value_id")
	private String stockFieldValueId;

	@JsonProperty("stock_field_value_name")
	private String stockFieldValueName;

	/**
	 * Both any-accessors share this map, and the getter returns this same instance, so a caller's
	 * put adds a key to the next serialized output.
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

	@JsonProperty("stock_field_name")
	public String getStockFieldName() {
		return stockFieldName;
	}

	@JsonProperty("stock_field_name")
	public void setStockFieldName(String stockFieldName) {
		this.stockFieldName = stockFieldName;
	}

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
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
