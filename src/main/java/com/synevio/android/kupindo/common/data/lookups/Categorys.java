/*
 * Extends ErrorResponse, so Jackson reads the category list and the inherited error and info from
 * the same reply; elements are this package's Category.
 */
package com.synevio.android.kupindo.common.data.lookups;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper for the "category" list. It starts empty.
 */
public class Categorys extends ErrorResponse implements Serializable
{

    private static final long serialVersionUID = 645198181100374566L;

    /**
     * Starts empty, so a reply that omits the key still yields an empty list; the getter hands out
     * this live list.
     */
    @JsonProperty("category")
    private List<Category> category = new ArrayList<Category>();

    @JsonProperty("category")
    public List<Category> getCategory()
    {
        return category;
    }

    @JsonProperty("category")
    public void setCategory(List<Category> category)
    {
        this.category = category;
    }

}
