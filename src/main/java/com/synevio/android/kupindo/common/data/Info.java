/*
 * Jackson fills the two snake_case keys through the annotated accessors; nothing here parses or
 * checks either value.
 */
package com.synevio.android.kupindo.common.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Info of a finished operation: its response type and the server's time.
 */
public class Info implements Serializable
{

    private static final long serialVersionUID = 545363681616962640L;

    /**
     * Boxed Integer: null when the reply omits "response_type", so check for null or compare with
     * equals before unboxing.
     */
    @JsonProperty("response_type")
    private Integer responseType;

    /**
     * Kept as the raw text the server sends; turning it into a time is left to the caller.
     */
    @JsonProperty("system_time")
    private String systemTime;

    @JsonProperty("response_type")
    public Integer getResponseType()
    {
        return responseType;
    }

    @JsonProperty("response_type")
    public void setResponseType(Integer responseType)
    {
        this.responseType = responseType;
    }

    @JsonProperty("system_time")
    public String getSystemTime()
    {
        return systemTime;
    }

    @JsonProperty("system_time")
    public void setSystemTime(String systemTime)
    {
        this.systemTime = systemTime;
    }

}
