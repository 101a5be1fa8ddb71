/*
 * Maps a JSON object holding an id, a name and an array of StockFieldValue entries onto a
 * Serializable bean that Jackson reads and writes through the annotated accessors. Keys that no
 * @JsonProperty names go through the any-setter into a map, and the any-getter writes them back
 * out, so a read followed by a write keeps them.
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

public class StockField implements Serializable
{

	private static final long serialVersionUID = 8327228851592037180L;

	@JsonProperty("stock_field_id")
	private String stockFieldId;

	@JsonProperty("stock_field_name")
	private String stockFieldName;

	@JsonProperty("stock_field_values")
	private List<StockFieldValue> stockFieldValues = new ArrayList<StockFieldValue>();

	/**
	 * Keyed by JSON name. A repeated key overwrites the earlier value, because put replaces it.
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

	@JsonProperty("stock_field_values")
	public List<StockFieldValue> getStockFieldValues() {
		return stockFieldValues;
	}

	@JsonProperty("stock_field_values")
	public void setStockFieldValues(List<StockFieldValue> stockFieldValues) {
		this.stockFieldValues = stockFieldValues;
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
