/*
 * One option ties a numeric stock id to the list of field ids that select it and to a quantity
 * held as text. Jackson fills the three known keys through the annotated setters and routes any
 * other key into the extra map, which the any-getter writes back out on serialization.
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
 * One stock option: its stock id, the field values that make it, and the quantity in stock.
 */
public class StockFieldsOption implements Serializable
{

    private static final long serialVersionUID = 3956957380441106266L;

    /**
     * Boxed Long, so it is null when "stock_id" is missing; a long also holds ids beyond the int
     * range.
     */
    @JsonProperty("stock_id")
    private Long stockId;

    /**
     * Starts empty, so code iterating it needs no null check unless the JSON sends an explicit
     * null.
     */
    @JsonProperty("stock_field_ids")
    private List<StockFieldId> stockFieldIds = new ArrayList<StockFieldId>();

    /**
     * Text rather than a number: parse it before comparing, e.g. "3" gives 3, while a non-numeric
     * string makes Integer.parseInt throw NumberFormatException.
     */
    @JsonProperty("quantity")
    private String quantity;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("stock_id")
    public Long getStockId()
    {
        return stockId;
    }

    @JsonProperty("stock_id")
    public void setStockId(Long stockId)
    {
        this.stockId = stockId;
    }

    @JsonProperty("stock_field_ids")
    public List<StockFieldId> getStockFieldIds()
    {
        return stockFieldIds;
    }

    @JsonProperty("stock_field_ids")
    public void setStockFieldIds(List<StockFieldId> stockFieldIds)
    {
        this.stockFieldIds = stockFieldIds;
    }

    @JsonProperty("quantity")
    public String getQuantity()
    {
        return quantity;
    }

    @JsonProperty("quantity")
    public void setQuantity(String quantity)
    {
        this.quantity = quantity;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
