/*
 * Adds an operation_info_id value, mapped by Jackson, to the fields inherited from ErrorResponse.
 */
package com.synevio.android.kupindo.common.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Response extends ErrorResponse implements Serializable
{

	private static final long	serialVersionUID	= 3438796601382797917L;

	/**
	 * Integer, so a missing key leaves it null rather than 0.
	 */
	@JsonProperty("operation_info_id")
	private Integer				operationInfoId;

	@JsonProperty("operation_info_id")
	public Integer getOperationInfoId()
	{
		return operationInfoId;
	}

	@JsonProperty("operation_info_id")
	public void setOperationInfoId(Integer operationInfoId)
	{
		this.operationInfoId = operationInfoId;
	}
}
