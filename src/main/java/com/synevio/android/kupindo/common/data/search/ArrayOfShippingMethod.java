/*
 * Wraps the JSON key shipping_method as a list of ShippingMethod objects. The list starts empty,
 * so a missing key yields no methods rather than null. Other keys are stored by the any-setter and
 * emitted again by the any-getter.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class ArrayOfShippingMethod implements Serializable {

    private final static long serialVersionUID = 5357741112020554740L;
    /**
     * Empty by default; setShippingMethod stores the caller's list itself, so later changes to
     * that list show here.
     */
    @JsonProperty("shipping_method")
    private List<ShippingMethod> shippingMethod = new ArrayList<ShippingMethod>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The shippingMethod
     */
    @JsonProperty("shipping_method")
    public List<ShippingMethod> getShippingMethod() {
        return shippingMethod;
    }

    /**
     * @param shippingMethod The shipping_method
     */
    @JsonProperty("shipping_method")
    public void setShippingMethod(List<ShippingMethod> shippingMethod) {
        this.shippingMethod = shippingMethod;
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
