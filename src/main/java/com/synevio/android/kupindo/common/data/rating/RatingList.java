/*
 * Extends ErrorResponse, so one read fills the rating list and the inherited error and info;
 * Rating resolves to the type in this same package.
 */
package com.synevio.android.kupindo.common.data.rating;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper for the "rating" list. It starts empty.
 */
public class RatingList extends ErrorResponse implements Serializable
{

    private static final long serialVersionUID = 8490539026135319669L;

    /**
     * Starts empty, so a reply without the key still gives an empty list.
     */
    @JsonProperty("rating")
    private List<Rating> rating = new ArrayList<Rating>();

    @JsonProperty("rating")
    public List<Rating> getRating()
    {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(List<Rating> rating)
    {
        this.rating = rating;
    }

}
