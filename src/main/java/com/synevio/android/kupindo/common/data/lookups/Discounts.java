/*
 * Wraps the category array of a JSON response as a list of DiscountCategory objects, building on
 * ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Discounts extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 5840322263753058861L;
    /**
     * Empty by default, so an absent category key gives an empty list, not null. The getter hands
     * out the live list.
     */
    @JsonProperty("category")
    private List<DiscountCategory> category = new ArrayList<DiscountCategory>();

    /**
     * 
     * @return
     *     The category
     */
    @JsonProperty("category")
    public List<DiscountCategory> getCategory() {
        return category;
    }

    /**
     * 
     * @param category
     *     The category
     */
    @JsonProperty("category")
    public void setCategory(List<DiscountCategory> category) {
        this.category = category;
    }

}
