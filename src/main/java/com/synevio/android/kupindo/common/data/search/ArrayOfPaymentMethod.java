/*
 * Wraps the JSON key payment_method as a list of PaymantMethod objects. The list starts empty, so
 * a missing key leaves it empty rather than null. Keys without a named property are kept in
 * additionalProperties and written back out.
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

public class ArrayOfPaymentMethod implements Serializable {

    private final static long serialVersionUID = 3807963556489659568L;
    /**
     * Property name is paymentMethod while the element type is PaymantMethod; the setter replaces
     * the list as given.
     */
    @JsonProperty("payment_method")
    private List<PaymantMethod> paymentMethod = new ArrayList<PaymantMethod>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The paymentMethod
     */
    @JsonProperty("payment_method")
    public List<PaymantMethod> getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * @param paymentMethod The payment_method
     */
    @JsonProperty("payment_method")
    public void setPaymentMethod(List<PaymantMethod> paymentMethod) {
        this.paymentMethod = paymentMethod;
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
