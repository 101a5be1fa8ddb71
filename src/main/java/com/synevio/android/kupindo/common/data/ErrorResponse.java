/*
 * Every reply class here that extends this type inherits the "error" and "info" keys, so one
 * Jackson read fills the payload and these two objects together. Either one stays null when its
 * key is absent, so readers test it before use.
 */
package com.synevio.android.kupindo.common.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Base of every reply: the server's error, or the info of a finished operation.
 */
public class ErrorResponse implements Serializable
{

    private static final long serialVersionUID = 8842514861359412280L;

    @JsonProperty("error")
    private Error error;

    @JsonProperty("info")
    private Info info;

    @JsonProperty("error")
    public Error getError()
    {
        return error;
    }

    @JsonProperty("error")
    public void setError(Error error)
    {
        this.error = error;
    }

    @JsonProperty("info")
    public Info getInfo()
    {
        return info;
    }

    @JsonProperty("info")
    public void setInfo(Info info)
    {
        this.info = info;
    }

}
