/*
 * Wraps the promotion array of a JSON response as a list of Promotion objects, building on
 * ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Promotions extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 871646429758994506L;
    /**
     * Empty by default so a missing key gives an empty list. The getter returns the live list, not
     * a copy.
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
