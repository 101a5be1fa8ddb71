package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wraps the shipping_method array of a JSON response as a list of ShippingMethod objects, one per
 * element, on top of ErrorResponse.
 */
public class ShippingMethods extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 3100789056136570872L;
    /**
     * Starts empty, so an absent key gives an empty list. The setter stores the given reference
     * without copying.
     */
    @JsonProperty("shipping_method")
    private List<ShippingMethod> shippingMethod = new ArrayList<ShippingMethod>();

    /**
     * 
     * @return
     *     The shippingMethod
     */
    @JsonProperty("shipping_method")
    public List<ShippingMethod> getShippingMethod() {
        return shippingMethod;
    }

    /**
     * 
     * @param shippingMethod
     *     The shipping_method
     */
    @JsonProperty("shipping_method")
    public void setShippingMethod(List<ShippingMethod> shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

}
