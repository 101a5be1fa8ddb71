/*
 * Jackson maps the reply's "id" and "message" keys onto the two fields through the annotated
 * setters, and toString joins both into one line for logs.
 */
package com.synevio.android.kupindo.common.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An error the server reports: its id and message.
 */
public class Error implements Serializable
{

    private static final long serialVersionUID = 3741603982383516983L;

    /**
     * Boxed, so a reply without "id" leaves it null, and unboxing that into an int throws
     * NullPointerException.
     */
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("message")
    private String message;

    @JsonProperty("id")
    public Integer getId()
    {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id)
    {
        this.id = id;
    }

    @JsonProperty("message")
    public String getMessage()
    {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        // With id 3 and message "Bad input" this gives "Error [id=3, message=Bad input]"; an
        // absent field prints as null.
        return "Error [id=" + id + ", message=" + message + "]";
    }

}
