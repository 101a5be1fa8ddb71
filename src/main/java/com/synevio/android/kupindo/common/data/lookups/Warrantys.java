/*
 * Wraps the warranty array of a JSON response as a list of Warranty objects, building on
 * ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Warrantys extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 1954961148835316320L;
    /**
     * Starts empty so a missing key never gives null. Getter and setter share one list reference.
     */
    @JsonProperty("warranty")
    private List<Warranty> warranty = new ArrayList<Warranty>();

    /**
     * 
     * @return
     *     The warranty
     */
    @JsonProperty("warranty")
    public List<Warranty> getWarranty() {
        return warranty;
    }

    /**
     * 
     * @param warranty
     *     The warranty
     */
    @JsonProperty("warranty")
    public void setWarranty(List<Warranty> warranty) {
        this.warranty = warranty;
    }

}
