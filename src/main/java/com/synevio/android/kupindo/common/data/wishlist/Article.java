/*
 * Holds one wish-list article as the wish-list reply gives it, bound by Jackson from the annotated
 * keys, with unknown keys kept in a map that is written back out on serialization. It shares the
 * name Article and the images and free_shipping keys with the search package's class, but not its
 * shape. Here the id is a string, the price key is article_price, the discount is a nested
 * IsDiscount object and the place is a plain municipality string. Code that handles both kinds
 * must import the one it means by its package.
 */
package com.synevio.android.kupindo.common.data.wishlist;

import com.synevio.android.kupindo.common.data.article.IsDiscount;
import com.synevio.android.kupindo.common.data.search.Images;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One article of a wish list.
 */
public class Article implements Serializable
{

    private static final long serialVersionUID = 5305378733842821175L;

    /**
     * A string here, where the search Article uses a Long, so ids from the two classes compare
     * only after conversion.
     */
    @JsonProperty("article_id")
    private String articleId;

    @JsonProperty("article_name")
    private String articleName;

    @JsonProperty("article_price")
    private String articlePrice;

    @JsonProperty("images")
    private Images images;

    @JsonProperty("is_discount")
    private IsDiscount isDiscount;

    /**
     * Quantity comes as text; parse it before any arithmetic, and expect null when the key is
     * missing.
     */
    @JsonProperty("quantity")
    private String quantity;

    /**
     * Boxed Integer flag: a missing key gives null, which is not the same as 0.
     */
    @JsonProperty("active")
    private Integer active;

    @JsonProperty("municipality")
    private String municipality;

    /**
     * Primitive, so a missing free_shipping key leaves false.
     */
    @JsonProperty("free_shipping")
    private boolean freeShipping;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("article_id")
    public String getArticleId()
    {
        return articleId;
    }

    @JsonProperty("article_id")
    public void setArticleId(String articleId)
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

    @JsonProperty("article_price")
    public String getArticlePrice()
    {
        return articlePrice;
    }

    @JsonProperty("article_price")
    public void setArticlePrice(String articlePrice)
    {
        this.articlePrice = articlePrice;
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

    @JsonProperty("is_discount")
    public IsDiscount getIsDiscount()
    {
        return isDiscount;
    }

    @JsonProperty("is_discount")
    public void setIsDiscount(IsDiscount isDiscount)
    {
        this.isDiscount = isDiscount;
    }

    @JsonProperty("quantity")
    public String getQuantity()
    {
        return quantity;
    }

    @JsonProperty("quantity")
    public void setQuantity(String quantity)
    {
        this.quantity = quantity;
    }

    @JsonProperty("active")
    public Integer getActive()
    {
        return active;
    }

    @JsonProperty("active")
    public void setActive(Integer active)
    {
        this.active = active;
    }

    @JsonProperty("municipality")
    public String getMunicipality()
    {
        return municipality;
    }

    @JsonProperty("municipality")
    public void setMunicipality(String municipality)
    {
        this.municipality = municipality;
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
     * Returns the live map, not a copy.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    /**
     * Jackson calls this for each unrecognised key; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        additionalProperties.put(name, value);
    }

}
