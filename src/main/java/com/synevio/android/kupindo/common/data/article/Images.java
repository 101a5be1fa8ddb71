/*
 * Jackson puts the "image_url" array into the list and hands every other key to
 * setAdditionalProperty, which stores it in the map; on write, the any-getter emits those stored
 * keys again beside "image_url".
 */
package com.synevio.android.kupindo.common.data.article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The article's image URLs.
 */
public class Images implements Serializable
{

    private static final long serialVersionUID = 2080241222855773941L;

    /**
     * Starts empty, so a reply without the key still yields a usable list; an explicit JSON null
     * replaces it with null.
     */
    @JsonProperty("image_url")
    private List<String> imageUrl = new ArrayList<String>();

    /**
     * The getters return these live objects, so a caller's edits change this bean.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("image_url")
    public List<String> getImageUrl()
    {
        return imageUrl;
    }

    @JsonProperty("image_url")
    public void setImageUrl(List<String> imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
