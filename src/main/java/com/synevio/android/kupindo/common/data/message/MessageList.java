/*
 * Extends ErrorResponse, so one read fills the message list and the inherited error and info from
 * the same reply.
 */
package com.synevio.android.kupindo.common.data.message;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper for the "message" list. It starts empty.
 */
public class MessageList extends ErrorResponse implements Serializable
{

    private static final long serialVersionUID = 5475270654777870840L;

    /**
     * Starts empty, so an omitted key still yields a list to iterate; the getter returns it live.
     */
    @JsonProperty("message")
    private List<Message> message = new ArrayList<Message>();

    @JsonProperty("message")
    public List<Message> getMessage()
    {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(List<Message> message)
    {
        this.message = message;
    }

}
