/*
 * Both values arrive as text and are stored unparsed. Any key other than "discount" and
 * "old_price" lands in the extra map through the any-setter, so an unexpected key does not stop
 * Jackson from reading the object.
 */
package com.synevio.android.kupindo.common.data.article;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An article's discount and the price before it.
 */
public class IsDiscount implements Serializable
{

    private static final long serialVersionUID = 892723338049442008L;

    /**
     * Text, so a caller parses it before arithmetic, e.g. Integer.parseInt("15") gives 15; the
     * string's format is not checked here.
     */
    @JsonProperty("discount")
    private String discount;

    @JsonProperty("old_price")
    private String oldPrice;

    /**
     * Keeps unknown keys; HashMap gives no order, and a key sent twice keeps the last value put.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("discount")
    public String getDiscount()
    {
        return discount;
    }

    @JsonProperty("discount")
    public void setDiscount(String discount)
    {
        this.discount = discount;
    }

    @JsonProperty("old_price")
    public String getOldPrice()
    {
        return oldPrice;
    }

    @JsonProperty("old_price")
    public void setOldPrice(String oldPrice)
    {
        this.oldPrice = oldPrice;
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
