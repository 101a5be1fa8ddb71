/*
 * Mirrors one purchase record from JSON as a Serializable bean that Jackson fills through the
 * annotated setters. It covers buyer and seller ids and usernames, price, title, an Images object,
 * ratings, category breadcrumbs, listing details and method lists. Every scalar except
 * free_shipping is kept as raw String text, and nothing here parses or validates it. Undeclared
 * keys are gathered in a map by the any-setter and re-emitted by the any-getter, and
 * isFreeShipping turns the one Integer field into a boolean.
 */
package com.synevio.android.kupindo.common.data.article.purchased;

import com.synevio.android.kupindo.common.data.search.Images;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class ArticlePurchased implements Serializable
{

	private static final long serialVersionUID = 4799096678152806595L;

	@JsonProperty("article_purchased_id")
	private String articlePurchasedId;

	@JsonProperty("article_id")
	private String articleId;

	/**
	 * Buyer and seller each arrive as an id plus a username under separate keys. The class does
	 * not check whether they match each other.
	 */
	@JsonProperty("user_bought_id")
	private String userBoughtId;

	@JsonProperty("user_bought_username")
	private String userBoughtUsername;

	@JsonProperty("user_sold_id")
	private String userSoldId;

	@JsonProperty("user_sold_username")
	private String userSoldUsername;

	/**
	 * Kept as text, so callers that need a number must parse it themselves and handle null or
	 * non-numeric content.
	 */
	@JsonProperty("price")
	private String price;

	@JsonProperty("article_title")
	private String articleTitle;

	/**
	 * A nested object that Jackson deserializes into Images. It stays null when the key is absent.
	 */
	@JsonProperty("images")
	private Images images;

	/**
	 * Stored as the string the JSON carried, with no date parsing or format check.
	 */
	@JsonProperty("date_purchased")
	private String datePurchased;

	@JsonProperty("rating_id")
	private String ratingId;

	/**
	 * Both rating fields are plain strings that stay null when the response omits them. Nothing
	 * here ties them to ratingId.
	 */
	@JsonProperty("rating_buyer")
	private String ratingBuyer;

	@JsonProperty("rating_seller")
	private String ratingSeller;

	/**
	 * The id and name breadcrumb lists are separate fields. Nothing in this class keeps them the
	 * same length or lines up index i of one with index i of the other.
	 */
	@JsonProperty("category_id_breadcrumbs")
	private List<String> categoryIdBreadcrumbs = new ArrayList<String>();

	@JsonProperty("category_name_breadcrumbs")
	private List<String> categoryNameBreadcrumbs = new ArrayList<String>();

	/**
	 * Bound to the JSON key exactly as spelled, so the input must use that same key for this field
	 * to be filled. Any other spelling falls into additionalProperties.
	 */
	@JsonProperty("cateogry_id")
	private String cateogryId;

	@JsonProperty("article_condition")
	private String articleCondition;

	/**
	 * Warranty and its description are independent strings. No rule here links a warranty value to
	 * whether a description is present.
	 */
	@JsonProperty("warranty")
	private String warranty;

	@JsonProperty("warranty_description")
	private String warrantyDescription;

	/**
	 * Quantity arrives as a string, not a number, so any arithmetic on it needs a parse first.
	 */
	@JsonProperty("quantity")
	private String quantity;

	@JsonProperty("municipality")
	private String municipality;

	@JsonProperty("region")
	private String region;

	@JsonProperty("terms_of_sale")
	private String termsOfSale;

	@JsonProperty("description")
	private String description;

	/**
	 * This list and the two after it start empty, so a missing key gives an empty list. When the
	 * key is present, Jackson replaces the instance.
	 */
	@JsonProperty("payment_methods")
	private List<String> paymentMethods = new ArrayList<String>();

	@JsonProperty("shipping_methods")
	private List<String> shippingMethods = new ArrayList<String>();

	/**
	 * A declared JSON array of strings. It is separate from additionalProperties, which holds the
	 * keys this class does not declare.
	 */
	@JsonProperty("additional_fields")
	private List<String> additionalFields = new ArrayList<String>();

	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * Integer rather than int, so an absent key stays null, which isFreeShipping reads as false.
	 */
	@JsonProperty("free_shipping")
	private Integer free_shipping;

	@JsonProperty("article_purchased_id")
	public String getArticlePurchasedId() {
		return articlePurchasedId;
	}

	@JsonProperty("article_purchased_id")
	public void setArticlePurchasedId(String articlePurchasedId) {
		this.articlePurchasedId = articlePurchasedId;
	}

	@JsonProperty("article_id")
	public String getArticleId() {
		return articleId;
	}

	@JsonProperty("article_id")
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	@JsonProperty("user_bought_id")
	public String getUserBoughtId() {
		return userBoughtId;
	}

	@JsonProperty("user_bought_id")
	public void setUserBoughtId(String userBoughtId) {
		this.userBoughtId = userBoughtId;
	}

	@JsonProperty("user_bought_username")
	public String getUserBoughtUsername() {
		return userBoughtUsername;
	}

	@JsonProperty("user_bought_username")
	public void setUserBoughtUsername(String userBoughtUsername) {
		this.userBoughtUsername = userBoughtUsername;
	}

	@JsonProperty("user_sold_id")
	public String getUserSoldId() {
		return userSoldId;
	}

	@JsonProperty("user_sold_id")
	public void setUserSoldId(String userSoldId) {
		this.userSoldId = userSoldId;
	}

	@JsonProperty("user_sold_username")
	public String getUserSoldUsername() {
		return userSoldUsername;
	}

	@JsonProperty("user_sold_username")
	public void setUserSoldUsername(String userSoldUsername) {
		this.userSoldUsername = userSoldUsername;
	}

	@JsonProperty("price")
	public String getPrice() {
		return price;
	}

	@JsonProperty("price")
	public void setPrice(String price) {
		this.price = price;
	}

	@JsonProperty("article_title")
	public String getArticleTitle() {
		return articleTitle;
	}

	@JsonProperty("article_title")
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	@JsonProperty("images")
	public Images getImages() {
		return images;
	}

	@JsonProperty("images")
	public void setImages(Images images) {
		this.images = images;
	}

	@JsonProperty("date_purchased")
	public String getDatePurchased() {
		return datePurchased;
	}

	@JsonProperty("date_purchased")
	public void setDatePurchased(String datePurchased) {
		this.datePurchased = datePurchased;
	}

	@JsonProperty("rating_id")
	public String getRatingId() {
		return ratingId;
	}

	@JsonProperty("rating_id")
	public void setRatingId(String ratingId) {
		this.ratingId = ratingId;
	}

	@JsonProperty("rating_buyer")
	public String getRatingBuyer() {
		return ratingBuyer;
	}

	@JsonProperty("rating_buyer")
	public void setRatingBuyer(String ratingBuyer) {
		this.ratingBuyer = ratingBuyer;
	}

	@JsonProperty("rating_seller")
	public String getRatingSeller() {
		return ratingSeller;
	}

	@JsonProperty("rating_seller")
	public void setRatingSeller(String ratingSeller) {
		this.ratingSeller = ratingSeller;
	}

	@JsonProperty("category_id_breadcrumbs")
	public List<String> getCategoryIdBreadcrumbs() {
		return categoryIdBreadcrumbs;
	}

	@JsonProperty("category_id_breadcrumbs")
	public void setCategoryIdBreadcrumbs(List<String> categoryIdBreadcrumbs) {
		// Stores the given reference as is, like the other list setters. A null argument replaces
		// the default empty list with null, so later getter callers must allow for null.
		this.categoryIdBreadcrumbs = categoryIdBreadcrumbs;
	}

	@JsonProperty("category_name_breadcrumbs")
	public List<String> getCategoryNameBreadcrumbs() {
		return categoryNameBreadcrumbs;
	}

	@JsonProperty("category_name_breadcrumbs")
	public void setCategoryNameBreadcrumbs(List<String> categoryNameBreadcrumbs) {
		this.categoryNameBreadcrumbs = categoryNameBreadcrumbs;
	}

	@JsonProperty("cateogry_id")
	public String getCateogryId() {
		return cateogryId;
	}

	@JsonProperty("cateogry_id")
	public void setCateogryId(String cateogryId) {
		this.cateogryId = cateogryId;
	}

	@JsonProperty("article_condition")
	public String getArticleCondition() {
		return articleCondition;
	}

	@JsonProperty("article_condition")
	public void setArticleCondition(String articleCondition) {
		this.articleCondition = articleCondition;
	}

	@JsonProperty("warranty")
	public String getWarranty() {
		return warranty;
	}

	@JsonProperty("warranty")
	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}

	@JsonProperty("warranty_description")
	public String getWarrantyDescription() {
		return warrantyDescription;
	}

	@JsonProperty("warranty_description")
	public void setWarrantyDescription(String warrantyDescription) {
		this.warrantyDescription = warrantyDescription;
	}

	@JsonProperty("quantity")
	public String getQuantity() {
		return quantity;
	}

	@JsonProperty("quantity")
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	@JsonProperty("municipality")
	public String getMunicipality() {
		return municipality;
	}

	@JsonProperty("municipality")
	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}

	@JsonProperty("region")
	public String getRegion() {
		return region;
	}

	@JsonProperty("region")
	public void setRegion(String region) {
		this.region = region;
	}

	@JsonProperty("terms_of_sale")
	public String getTermsOfSale() {
		return termsOfSale;
	}

	@JsonProperty("terms_of_sale")
	public void setTermsOfSale(String termsOfSale) {
		this.termsOfSale = termsOfSale;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("payment_methods")
	public List<String> getPaymentMethods() {
		return paymentMethods;
	}

	@JsonProperty("payment_methods")
	public void setPaymentMethods(List<String> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	@JsonProperty("shipping_methods")
	public List<String> getShippingMethods() {
		return shippingMethods;
	}

	@JsonProperty("shipping_methods")
	public void setShippingMethods(List<String> shippingMethods) {
		this.shippingMethods = shippingMethods;
	}

	@JsonProperty("additional_fields")
	public List<String> getAdditionalFields() {
		return additionalFields;
	}

	@JsonProperty("additional_fields")
	public void setAdditionalFields(List<String> additionalFields) {
		this.additionalFields = additionalFields;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map, so entries a caller puts are written out on the next
		// serialization.
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	@JsonProperty("free_shipping")
	public Integer getFreeShipping() {
		// Returns the raw Integer, which is null when the key was absent; isFreeShipping gives a
		// null-safe test.
		return free_shipping;
	}

	@JsonProperty("free_shipping")
	public void setFreeShipping(Integer free_shipping) {
		this.free_shipping = free_shipping;
	}
	
	/**
	 * Only exactly 1 gives true, and 0, 2, any other value or an absent key gives false.
	 */
	public boolean isFreeShipping() {
		// Calling equals on the boxed constant avoids unboxing free_shipping, so a null field
		// returns false instead of throwing NullPointerException.
		return (Integer.valueOf(1).equals(free_shipping) ? true : false );
	}
}
