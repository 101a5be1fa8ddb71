/*
 * Wraps the operation_info array of a JSON response as a list of OperationInfo objects, one per
 * element, building on ErrorResponse.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class OperationInfos extends ErrorResponse implements Serializable {

    private static final long serialVersionUID = 2265323057606106203L;
    /**
     * Starts empty, so an absent key gives an empty list. Getter and setter share the list
     * reference rather than copying it.
     */
    @JsonProperty("operation_info")
    private List<OperationInfo> operationInfo = new ArrayList<OperationInfo>();

    /**
     * 
     * @return
     *     The operationInfo
     */
    @JsonProperty("operation_info")
    public List<OperationInfo> getOperationInfo() {
        return operationInfo;
    }

    /**
     * 
     * @param operationInfo
     *     The operation_info
     */
    @JsonProperty("operation_info")
    public void setOperationInfo(List<OperationInfo> operationInfo) {
        this.operationInfo = operationInfo;
    }

}
