/*
 * Binds the JSON key promotion to a list of Promotion objects and inherits from ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SortTypes extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 32811696051933533L;
    /**
     * Empty by default, so an absent key gives an empty list. The getter returns that live list,
     * not a copy.
     */
    @JsonProperty("promotion")
    private List<Promotion> promotion = new ArrayList<Promotion>();

    /**
     * 
     * @return
     *     The promotion
     */
    @JsonProperty("promotion")
    public List<Promotion> getPromotion() {
        return promotion;
    }

    /**
     * 
     * @param promotion
     *     The promotion
     */
    @JsonProperty("promotion")
    public void setPromotion(List<Promotion> promotion) {
        this.promotion = promotion;
    }

}
