package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reads the payment_method array of a JSON response into a list of PaymantMethod objects, one per
 * element, on top of ErrorResponse.
 */
public class PaymentMethods extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 6449743846156358799L;
    /**
     * Jackson matches on the key string in the annotation, so renaming the Java field alone does
     * not change which JSON key fills it. The list starts empty.
     */
    @JsonProperty("payment_method")
    private List<PaymantMethod> paymentMethod = new ArrayList<PaymantMethod>();

    /**
     * 
     * @return
     *     The paymentMethod
     */
    @JsonProperty("payment_method")
    public List<PaymantMethod> getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * 
     * @param paymentMethod
     *     The payment_method
     */
    @JsonProperty("payment_method")
    public void setPaymentMethod(List<PaymantMethod> paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

}
