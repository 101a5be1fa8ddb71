/*
 * Holds one article as the search endpoint returns it, filled by Jackson from the JSON object
 * whose snake_case keys the annotations name. The same name sits on each field and on its getter
 * and setter, so binding works whether Jackson goes through the accessors or the field. Any key no
 * property names goes through setAdditionalProperty into a map, and getAdditionalProperties writes
 * those keys back out when the object is turned into JSON, so unknown keys survive a read and a
 * write.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One article of a search result.
 */
public class Article implements Serializable
{

    /**
     * Fixed so that a serialized Article stays readable while the fields still match; changing it
     * makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 3965875329656804758L;

    /**
     * Boxed Long, so an article_id missing from the JSON leaves null rather than 0.
     */
    @JsonProperty("article_id")
    private Long articleId;

    @JsonProperty("article_name")
    private String articleName;

    /**
     * Kept as the server's text with no number parsing here, so callers must parse it before any
     * arithmetic.
     */
    @JsonProperty("price")
    private String price;

    @JsonProperty("discount")
    private String discount;

    @JsonProperty("municipality_area_name")
    private String municipalityAreaName;

    @JsonProperty("images")
    private Images images;

    /**
     * This and the two top flags below are boxed, so a missing key gives null, which is not the
     * same as 0.
     */
    @JsonProperty("colored_background")
    private Integer coloredBackground;

    @JsonProperty("top_in_category")
    private Integer topInCategory;

    @JsonProperty("top_in_sub_category")
    private Integer topInSubCategory;

    /**
     * Primitive boolean, so a missing free_shipping key leaves false.
     */
    @JsonProperty("free_shipping")
    private boolean freeShipping;

    /**
     * Java serialization of the object also writes this map, so its values must themselves be
     * serializable.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("article_id")
    public Long getArticleId()
    {
        return articleId;
    }

    @JsonProperty("article_id")
    public void setArticleId(Long articleId)
    {
        this.articleId = articleId;
    }

    @JsonProperty("article_name")
    public String getArticleName()
    {
        return articleName;
    }

    @JsonProperty("article_name")
    public void setArticleName(String articleName)
    {
        this.articleName = articleName;
    }

    @JsonProperty("price")
    public String getPrice()
    {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(String price)
    {
        this.price = price;
    }

    @JsonProperty("discount")
    public String getDiscount()
    {
        return discount;
    }

    @JsonProperty("discount")
    public void setDiscount(String discount)
    {
        this.discount = discount;
    }

    @JsonProperty("municipality_area_name")
    public String getMunicipalityAreaName()
    {
        return municipalityAreaName;
    }

    @JsonProperty("municipality_area_name")
    public void setMunicipalityAreaName(String municipalityAreaName)
    {
        this.municipalityAreaName = municipalityAreaName;
    }

    @JsonProperty("images")
    public Images getImages()
    {
        return images;
    }

    @JsonProperty("images")
    public void setImages(Images images)
    {
        this.images = images;
    }

    @JsonProperty("colored_background")
    public Integer getColoredBackground()
    {
        return coloredBackground;
    }

    @JsonProperty("colored_background")
    public void setColoredBackground(Integer coloredBackground)
    {
        this.coloredBackground = coloredBackground;
    }

    @JsonProperty("top_in_category")
    public Integer getTopInCategory()
    {
        return topInCategory;
    }

    @JsonProperty("top_in_category")
    public void setTopInCategory(Integer topInCategory)
    {
        this.topInCategory = topInCategory;
    }

    @JsonProperty("top_in_sub_category")
    public Integer getTopInSubCategory()
    {
        return topInSubCategory;
    }

    @JsonProperty("top_in_sub_category")
    public void setTopInSubCategory(Integer topInSubCategory)
    {
        this.topInSubCategory = topInSubCategory;
    }

    @JsonProperty("free_shipping")
    public boolean isFreeShipping()
    {
        return freeShipping;
    }

    @JsonProperty("free_shipping")
    public void setFreeShipping(boolean freeShipping)
    {
        this.freeShipping = freeShipping;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up in this object and in any
     * JSON later written from it.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * Called once per unrecognised key while reading; a repeated key overwrites the value already
     * stored.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
