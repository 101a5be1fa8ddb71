/*
 * Reads the response_type array of a JSON response into a list of ResponseType objects, one per
 * element, and inherits from ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RespondTypes extends ErrorResponse implements Serializable {

    /**
     * Version id that Java serialization checks when reading an instance back. Changing it breaks
     * copies written earlier.
     */
    private static final long serialVersionUID = 2163550702497427332L;
	/**
	 * List of response types
	 */
    @JsonProperty("response_type")
    private List<ResponseType> responseType = new ArrayList<ResponseType>();

    /**
     * 
     * @return
     *     The responseType
     */
    @JsonProperty("response_type")
    public List<ResponseType> getResponseType() {
        return responseType;
    }

    /**
     * 
     * @param responseType
     *     The response_type
     */
    @JsonProperty("response_type")
    public void setResponseType(List<ResponseType> responseType) {
        this.responseType = responseType;
    }

}
