/*
 * Extends ErrorResponse, so one Jackson read of the purchase reply fills price, quantity and
 * commission together with the inherited error and info. Each of the three own fields stays null
 * when its key is absent.
 */
package com.synevio.android.kupindo.common.data.article.buy;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to a purchase: the price paid, the quantity and the commission.
 */
public class BuyResponse extends ErrorResponse implements Serializable
{

    private static final long serialVersionUID = 2319724388333390735L;

    /**
     * Price is text while commission is a Double, so arithmetic across them needs parsing first,
     * e.g. Double.parseDouble("100.00") gives 100.0.
     */
    @JsonProperty("price")
    private String price;

    /**
     * Boxed, null when absent; auto-unboxing it into an int then throws NullPointerException.
     */
    @JsonProperty("quantity")
    private Integer quantity;

    @JsonProperty("commission")
    private Double commission;

    @JsonProperty("price")
    public String getPrice()
    {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(String price)
    {
        this.price = price;
    }

    @JsonProperty("quantity")
    public Integer getQuantity()
    {
        return quantity;
    }

    @JsonProperty("quantity")
    public void setQuantity(Integer quantity)
    {
        this.quantity = quantity;
    }

    @JsonProperty("commission")
    public Double getCommission()
    {
        return commission;
    }

    @JsonProperty("commission")
    public void setCommission(Double commission)
    {
        this.commission = commission;
    }

}
