/*
 * Holds the member's unread-message count as the user counter reply gives it, bound by Jackson,
 * with other keys kept in a map.
 */
package com.synevio.android.kupindo.common.data.user.counter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Count of the member's unread messages.
 */
public class MessageCounter implements Serializable
{

    private static final long serialVersionUID = 4678615535636952543L;

    /**
     * A string, not a number, so it must be parsed before being compared with zero; a missing key
     * leaves null.
     */
    @JsonProperty("unread")
    private String unread;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("unread")
    public String getUnread()
    {
        return unread;
    }

    @JsonProperty("unread")
    public void setUnread(String unread)
    {
        this.unread = unread;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * Stores each unrecognised key; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
