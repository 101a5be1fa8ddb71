/*
 * Holds one purchased-article record that Jackson 1.x builds from JSON and can write back to JSON.
 * Jackson reads each key into the setter whose @JsonProperty names it, and writes each value from
 * the getter with the same key. A key that matches no declared property goes into
 * additionalProperties through the any-setter, and the any-getter writes it out again, so unknown
 * data survives a read and write. Most scalar values, ids and price included, are kept as plain
 * strings. List fields start empty rather than null. The only logic is isFreeShipping, which turns
 * the boxed free_shipping value into a boolean.
 */
package com.synevio.android.kupindo.common.data.article.sold;

import com.synevio.android.kupindo.common.data.search.Images;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Serializable lets an instance be passed whole. Java serialization then needs Images and every
 * value held in additionalProperties to be serializable too, or writing fails with
 * NotSerializableException.
 */
public class ArticlePurchased implements Serializable {

    /**
     * Fixed version id that Java serialization checks on reading. Changing it makes copies written
     * earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6763255018562302416L;
    /**
     * Ids are strings, so comparing two records by id uses String.equals, not number comparison.
     * For example "07" and "7" count as different ids.
     */
    @JsonProperty("article_sold_id")
    private String articleSoldId;
    @JsonProperty("article_id")
    private String articleId;
    /**
     * Buyer id and buyer username are separate fields. Nothing here checks that they describe the
     * same user.
     */
    @JsonProperty("user_bought_id")
    private String userBoughtId;
    @JsonProperty("user_bought_username")
    private String userBoughtUsername;
    /**
     * Seller pair, kept the same way as the buyer pair above and also not checked against each
     * other.
     */
    @JsonProperty("user_sold_id")
    private String userSoldId;
    @JsonProperty("user_sold_username")
    private String userSoldUsername;
    /**
     * Price stays text, and the class does no arithmetic on it. A caller that sums or compares
     * prices must parse it first and handle null when the key was absent.
     */
    @JsonProperty("price")
    private String price;
    @JsonProperty("article_title")
    private String articleTitle;
    /**
     * Jackson builds this nested object from the JSON object under images. It stays null, not
     * empty, when the key is absent, so callers must check it before use.
     */
    @JsonProperty("images")
    private Images images;
    /**
     * Sale date is stored exactly as received. No parsing or time zone handling happens here.
     */
    @JsonProperty("date_sold")
    private String dateSold;
    /**
     * The rating id and the two rating values are independent strings. Each one is null on its own
     * when its key is absent.
     */
    @JsonProperty("rating_id")
    private String ratingId;
    @JsonProperty("rating_buyer")
    private String ratingBuyer;
    @JsonProperty("rating_seller")
    private String ratingSeller;
    /**
     * Starts as an empty list, so a response without this key gives an empty list instead of null.
     * An explicit null passed to the setter still replaces it with null.
     */
    @JsonProperty("category_id_breadcrumbs")
    private List<String> categoryIdBreadcrumbs = new ArrayList<String>();
    /**
     * Name breadcrumbs are a separate list from the id breadcrumbs. Pairing them by index assumes
     * both have the same length, and nothing here enforces that.
     */
    @JsonProperty("category_name_breadcrumbs")
    private List<String> categoryNameBreadcrumbs = new ArrayList<String>();
    /**
     * Jackson matches on this key string exactly as written. If the JSON used any other spelling,
     * the value would not reach this field and would land in additionalProperties instead.
     */
    @JsonProperty("cateogry_id")
    private String cateogryId;
    @JsonProperty("article_condition")
    private String articleCondition;
    @JsonProperty("warranty")
    private String warranty;
    @JsonProperty("warranty_description")
    private String warrantyDescription;
    /**
     * Quantity is text as well. A caller that needs a count must parse it and handle null or
     * non-numeric input.
     */
    @JsonProperty("quantity")
    private String quantity;
    @JsonProperty("municipality")
    private String municipality;
    @JsonProperty("region")
    private String region;
    /**
     * Boxed, so an absent free_shipping stays null and can be told apart from 0.
     */
    @JsonProperty("free_shipping")
    private Integer free_shipping;
    @JsonProperty("terms_of_sale")
    private String termsOfSale;
    @JsonProperty("description")
    private String description;
    /**
     * The payment, shipping and additional-field lists hold plain strings. Like the breadcrumbs,
     * they start empty so an absent key never gives null.
     */
    @JsonProperty("payment_methods")
    private List<String> paymentMethods = new ArrayList<String>();
    @JsonProperty("shipping_methods")
    private List<String> shippingMethods = new ArrayList<String>();
    @JsonProperty("additional_fields")
    private List<String> additionalFields = new ArrayList<String>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The articleSoldId
     */
    @JsonProperty("article_sold_id")
    public String getArticleSoldId() {
        // Returns whatever the reader stored, or null when the key was absent. No default value is
        // supplied for any string field.
        return articleSoldId;
    }

    /**
     * 
     * @param articleSoldId
     *     The article_sold_id
     */
    @JsonProperty("article_sold_id")
    public void setArticleSoldId(String articleSoldId) {
        this.articleSoldId = articleSoldId;
    }

    /**
     * 
     * @return
     *     The articleId
     */
    @JsonProperty("article_id")
    public String getArticleId() {
        return articleId;
    }

    /**
     * 
     * @param articleId
     *     The article_id
     */
    @JsonProperty("article_id")
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * 
     * @return
     *     The userBoughtId
     */
    @JsonProperty("user_bought_id")
    public String getUserBoughtId() {
        return userBoughtId;
    }

    /**
     * 
     * @param userBoughtId
     *     The user_bought_id
     */
    @JsonProperty("user_bought_id")
    public void setUserBoughtId(String userBoughtId) {
        this.userBoughtId = userBoughtId;
    }

    /**
     * 
     * @return
     *     The userBoughtUsername
     */
    @JsonProperty("user_bought_username")
    public String getUserBoughtUsername() {
        return userBoughtUsername;
    }

    /**
     * 
     * @param userBoughtUsername
     *     The user_bought_username
     */
    @JsonProperty("user_bought_username")
    public void setUserBoughtUsername(String userBoughtUsername) {
        this.userBoughtUsername = userBoughtUsername;
    }

    /**
     * 
     * @return
     *     The userSoldId
     */
    @JsonProperty("user_sold_id")
    public String getUserSoldId() {
        return userSoldId;
    }

    /**
     * 
     * @param userSoldId
     *     The user_sold_id
     */
    @JsonProperty("user_sold_id")
    public void setUserSoldId(String userSoldId) {
        this.userSoldId = userSoldId;
    }

    /**
     * 
     * @return
     *     The userSoldUsername
     */
    @JsonProperty("user_sold_username")
    public String getUserSoldUsername() {
        return userSoldUsername;
    }

    /**
     * 
     * @param userSoldUsername
     *     The user_sold_username
     */
    @JsonProperty("user_sold_username")
    public void setUserSoldUsername(String userSoldUsername) {
        this.userSoldUsername = userSoldUsername;
    }

    /**
     * 
     * @return
     *     The price
     */
    @JsonProperty("price")
    public String getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The price
     */
    @JsonProperty("price")
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 
     * @return
     *     The articleTitle
     */
    @JsonProperty("article_title")
    public String getArticleTitle() {
        return articleTitle;
    }

    /**
     * 
     * @param articleTitle
     *     The article_title
     */
    @JsonProperty("article_title")
    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    /**
     * 
     * @return
     *     The images
     */
    @JsonProperty("images")
    public Images getImages() {
        return images;
    }

    /**
     * 
     * @param images
     *     The images
     */
    @JsonProperty("images")
    public void setImages(Images images) {
        this.images = images;
    }

    /**
     * 
     * @return
     *     The dateSold
     */
    @JsonProperty("date_sold")
    public String getDateSold() {
        return dateSold;
    }

    /**
     * 
     * @param dateSold
     *     The date_sold
     */
    @JsonProperty("date_sold")
    public void setDateSold(String dateSold) {
        this.dateSold = dateSold;
    }

    /**
     * 
     * @return
     *     The ratingId
     */
    @JsonProperty("rating_id")
    public String getRatingId() {
        return ratingId;
    }

    /**
     * 
     * @param ratingId
     *     The rating_id
     */
    @JsonProperty("rating_id")
    public void setRatingId(String ratingId) {
        this.ratingId = ratingId;
    }

    /**
     * 
     * @return
     *     The ratingBuyer
     */
    @JsonProperty("rating_buyer")
    public String getRatingBuyer() {
        return ratingBuyer;
    }

    /**
     * 
     * @param ratingBuyer
     *     The rating_buyer
     */
    @JsonProperty("rating_buyer")
    public void setRatingBuyer(String ratingBuyer) {
        this.ratingBuyer = ratingBuyer;
    }

    /**
     * 
     * @return
     *     The ratingSeller
     */
    @JsonProperty("rating_seller")
    public String getRatingSeller() {
        return ratingSeller;
    }

    /**
     * 
     * @param ratingSeller
     *     The rating_seller
     */
    @JsonProperty("rating_seller")
    public void setRatingSeller(String ratingSeller) {
        this.ratingSeller = ratingSeller;
    }

    /**
     * 
     * @return
     *     The categoryIdBreadcrumbs
     */
    @JsonProperty("category_id_breadcrumbs")
    public List<String> getCategoryIdBreadcrumbs() {
        // Returns the live list, not a copy, so a caller that adds to it changes this record.
        return categoryIdBreadcrumbs;
    }

    /**
     * 
     * @param categoryIdBreadcrumbs
     *     The category_id_breadcrumbs
     */
    @JsonProperty("category_id_breadcrumbs")
    public void setCategoryIdBreadcrumbs(List<String> categoryIdBreadcrumbs) {
        // Stores the caller's list reference as it is. Later changes the caller makes to that list
        // show up in this record.
        this.categoryIdBreadcrumbs = categoryIdBreadcrumbs;
    }

    /**
     * 
     * @return
     *     The categoryNameBreadcrumbs
     */
    @JsonProperty("category_name_breadcrumbs")
    public List<String> getCategoryNameBreadcrumbs() {
        return categoryNameBreadcrumbs;
    }

    /**
     * 
     * @param categoryNameBreadcrumbs
     *     The category_name_breadcrumbs
     */
    @JsonProperty("category_name_breadcrumbs")
    public void setCategoryNameBreadcrumbs(List<String> categoryNameBreadcrumbs) {
        this.categoryNameBreadcrumbs = categoryNameBreadcrumbs;
    }

    /**
     * 
     * @return
     *     The cateogryId
     */
    @JsonProperty("cateogry_id")
    public String getCateogryId() {
        return cateogryId;
    }

    /**
     * 
     * @param cateogryId
     *     The cateogry_id
     */
    @JsonProperty("cateogry_id")
    public void setCateogryId(String cateogryId) {
        this.cateogryId = cateogryId;
    }

    /**
     * 
     * @return
     *     The articleCondition
     */
    @JsonProperty("article_condition")
    public String getArticleCondition() {
        return articleCondition;
    }

    /**
     * 
     * @param articleCondition
     *     The article_condition
     */
    @JsonProperty("article_condition")
    public void setArticleCondition(String articleCondition) {
        this.articleCondition = articleCondition;
    }

    /**
     * 
     * @return
     *     The warranty
     */
    @JsonProperty("warranty")
    public String getWarranty() {
        return warranty;
    }

    /**
     * 
     * @param warranty
     *     The warranty
     */
    @JsonProperty("warranty")
    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    /**
     * 
     * @return
     *     The warrantyDescription
     */
    @JsonProperty("warranty_description")
    public String getWarrantyDescription() {
        return warrantyDescription;
    }

    /**
     * 
     * @param warrantyDescription
     *     The warranty_description
     */
    @JsonProperty("warranty_description")
    public void setWarrantyDescription(String warrantyDescription) {
        this.warrantyDescription = warrantyDescription;
    }

    /**
     * 
     * @return
     *     The quantity
     */
    @JsonProperty("quantity")
    public String getQuantity() {
        return quantity;
    }

    /**
     * 
     * @param quantity
     *     The quantity
     */
    @JsonProperty("quantity")
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * 
     * @return
     *     The municipality
     */
    @JsonProperty("municipality")
    public String getMunicipality() {
        return municipality;
    }

    /**
     * 
     * @param municipality
     *     The municipality
     */
    @JsonProperty("municipality")
    public void setMunicipality(String municipality) {
        this.municipality = municipality;
    }

    /**
     * 
     * @return
     *     The region
     */
    @JsonProperty("region")
    public String getRegion() {
        return region;
    }

    /**
     * 
     * @param region
     *     The region
     */
    @JsonProperty("region")
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * 
     * @return
     *     The termsOfSale
     */
    @JsonProperty("terms_of_sale")
    public String getTermsOfSale() {
        return termsOfSale;
    }

    /**
     * 
     * @param termsOfSale
     *     The terms_of_sale
     */
    @JsonProperty("terms_of_sale")
    public void setTermsOfSale(String termsOfSale) {
        this.termsOfSale = termsOfSale;
    }

    /**
     * 
     * @return
     *     The description
     */
    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The paymentMethods
     */
    @JsonProperty("payment_methods")
    public List<String> getPaymentMethods() {
        // Live list again: edits through this reference go straight into the record and into any
        // JSON written from it.
        return paymentMethods;
    }

    /**
     * 
     * @param paymentMethods
     *     The payment_methods
     */
    @JsonProperty("payment_methods")
    public void setPaymentMethods(List<String> paymentMethods) {
        // Replaces the whole list reference with no copy and no null check.
        this.paymentMethods = paymentMethods;
    }

    /**
     * 
     * @return
     *     The shippingMethods
     */
    @JsonProperty("shipping_methods")
    public List<String> getShippingMethods() {
        return shippingMethods;
    }

    /**
     * 
     * @param shippingMethods
     *     The shipping_methods
     */
    @JsonProperty("shipping_methods")
    public void setShippingMethods(List<String> shippingMethods) {
        this.shippingMethods = shippingMethods;
    }

    /**
     * 
     * @return
     *     The additionalFields
     */
    @JsonProperty("additional_fields")
    public List<String> getAdditionalFields() {
        return additionalFields;
    }

    /**
     * 
     * @param additionalFields
     *     The additional_fields
     */
    @JsonProperty("additional_fields")
    public void setAdditionalFields(List<String> additionalFields) {
        this.additionalFields = additionalFields;
    }

    /**
     * When writing, Jackson emits each map entry as an extra top-level property beside the
     * declared ones. This is what lets unknown keys survive a round trip.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so entries a caller puts here are also written out.
        return this.additionalProperties;
    }

    /**
     * Jackson calls this once for each key that has no declared property. A repeated key keeps
     * only its last value, because put replaces the earlier entry.
     */
    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     *
     * @return
     *     The free_shipping
     */
    @JsonProperty("free_shipping")
    public Integer getFreeShipping() {
        // Returns the boxed value as read, which can be null. Unboxing it into an int without a
        // check would throw NullPointerException.
        return free_shipping;
    }

    /**
     *
     * @param free_shipping
     *     The free_shipping
     */
    @JsonProperty("free_shipping")
    public void setFreeShipping(Integer free_shipping) {
        // The getter, this setter and the field all carry the same free_shipping key, so Jackson
        // treats them as one property.
        this.free_shipping = free_shipping;
    }

    /**
     * Only exactly 1 means free shipping; 0, 2 or an absent free_shipping give false.
     */
    public boolean isFreeShipping(){
        // equals is called on the non-null constant, not on the field, so a null field is only
        // compared and never unboxed. No NullPointerException can come from this line.
        return Integer.valueOf(1).equals(this.free_shipping);
    }
}
