/*
 * Jackson-mapped model of one article's detail response, layered on the fields of ErrorResponse.
 * Most scalar values, including price and counts, are held as String. active and free_shipping are
 * Integer, and payment, shipping, images and discount data are nested objects. The getters mostly
 * return the stored values as they are, but description and term_of_sale are turned into Spanned
 * text through Html.fromHtml on each call. toString prints every field raw, followed by the
 * inherited toString.
 */
package com.synevio.android.kupindo.common.data.article;

import android.text.Html;
import android.text.Spanned;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Inherits ErrorResponse, so error fields from the same JSON object land on this instance
 * alongside the article fields.
 */
public class ArticleDetail extends ErrorResponse implements Serializable
{
	/**
	 * Fixed so Java-serialized instances stay readable across compatible class changes; changing
	 * it makes older serialized forms fail to load.
	 */
	private static final long	serialVersionUID				= 4240784049851197126L;
	/**
	 * Ids are kept as String, so callers parse them where a number is needed.
	 */
	@JsonProperty("category_id")
	private String				categoryId;
	@JsonProperty("article_id")
	private String				articleId;
	@JsonProperty("article_name")
	private String				articleName;
	@JsonProperty("article_url")
	private String				articleUrl;
	/**
	 * Integer, not int, so a missing key stays null; code that unboxes getActive() or
	 * getFreeShipping() must check for null first.
	 */
	@JsonProperty("active")
	private Integer				active;
	@JsonProperty("free_shipping")
	private Integer				free_shipping;
	/**
	 * May be null, since no default object is created for images, paymentMethods, shipingMethods
	 * or isDiscount.
	 */
	@JsonProperty("images")
	private Images				images;
	/**
	 * Price is kept as text; no parsing or currency handling happens in this class.
	 */
	@JsonProperty("price")
	private String				price;
	@JsonProperty("youtube_url")
	private String				youtubeUrl;
	/**
	 * Nested JSON object bound to IsDiscount, separate from the discount_active string below.
	 */
	@JsonProperty("is_discount")
	private IsDiscount			isDiscount;
	@JsonProperty("discount_active")
	private String				discountActive;
	@JsonProperty("wish_lists_count")
	private String				wishListsCount;
	@JsonProperty("article_condition")
	private String				articleCondition;
	@JsonProperty("article_condition_name")
	private String				articleConditionName;
	@JsonProperty("warranty")
	private String				warranty;
	@JsonProperty("warranty_description")
	private String				warrantyDescription;
	@JsonProperty("municipality")
	private String				municipality;
	@JsonProperty("region")
	private String				region;
	/**
	 * Bound to PaymentMethods, whose payment_method_id list holds the ids as strings.
	 */
	@JsonProperty("payment_methods")
	private PaymentMethods		paymentMethods;
	/**
	 * The field and its accessors spell it shiping, but the annotations bind it to the
	 * shipping_methods key.
	 */
	@JsonProperty("shipping_methods")
	private ShipingMethods		shipingMethods;
	@JsonProperty("view_count")
	private String				viewCount;
	@JsonProperty("seller")
	private String				seller;
	/**
	 * The three lists start empty, so an absent key gives an empty list rather than null; a JSON
	 * null passed to a setter replaces the list with null.
	 */
	@JsonProperty("additional_fields")
	private List<AdditionalField>		additionalFields				= new ArrayList<AdditionalField>();
	@JsonProperty("stock_fields")
	private List<StockField>			stockFields						= new ArrayList<StockField>();
	@JsonProperty("stock_fields_options")
	private List<StockFieldsOption>		stockFieldsOptions				= new ArrayList<StockFieldsOption>();
	@JsonProperty("description")
	private String				description;
	/**
	 * Held as a String; this class gives it no meaning.
	 */
	@JsonProperty("extreme")
	private String				extreme;
	@JsonProperty("term_of_sale")
	private String				termOfSale;
	/**
	 * Id and name breadcrumbs arrive as two separate lists, and nothing here checks that they have
	 * the same length.
	 */
	@JsonProperty("category_id_breadcrumbs")
	private List<String>		categoryIdBreadcrumbs			= new ArrayList<String>();
	@JsonProperty("category_name_breadcrumbs")
	private List<String>		categoryNameBreadcrumbs			= new ArrayList<String>();
	@JsonProperty("type_list")
	private String				typeList;

	@JsonProperty("category_id")
	public String getCategoryId()
	{
		return categoryId;
	}

	@JsonProperty("category_id")
	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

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

	@JsonProperty("article_url")
	public String getArticleUrl()
	{
		return articleUrl;
	}

	@JsonProperty("article_url")
	public void setArticleUrl(String articleUrl)
	{
		this.articleUrl = articleUrl;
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

	@JsonProperty("free_shipping")
	public Integer getFreeShipping()
	{
		return free_shipping;
	}

	@JsonProperty("free_shipping")
	public void setFreeShiping(Integer free_shipping)
	{
		this.free_shipping = free_shipping;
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

	/**
	 * Returns the price exactly as stored, including any formatting it arrived with.
	 */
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

	@JsonProperty("youtube_url")
	public String getYoutubeUrl()
	{
		return youtubeUrl;
	}

	@JsonProperty("youtube_url")
	public void setYoutubeUrl(String youtubeUrl)
	{
		this.youtubeUrl = youtubeUrl;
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

	/**
	 * discount_active is a plain String, kept apart from the is_discount object.
	 */
	@JsonProperty("discount_active")
	public String getDiscountActive()
	{
		return discountActive;
	}

	@JsonProperty("discount_active")
	public void setDiscountActive(String discountActive)
	{
		this.discountActive = discountActive;
	}

	@JsonProperty("wish_lists_count")
	public String getWishListsCount()
	{
		return wishListsCount;
	}

	@JsonProperty("wish_lists_count")
	public void setWishListsCount(String wishListsCount)
	{
		this.wishListsCount = wishListsCount;
	}

	@JsonProperty("article_condition")
	public String getArticleCondition()
	{
		return articleCondition;
	}

	@JsonProperty("article_condition")
	public void setArticleCondition(String articleCondition)
	{
		this.articleCondition = articleCondition;
	}

	@JsonProperty("article_condition_name")
	public String getArticleConditionName()
	{
		return articleConditionName;
	}

	@JsonProperty("article_condition_name")
	public void setArticleConditionName(String articleConditionName)
	{
		this.articleConditionName = articleConditionName;
	}

	@JsonProperty("warranty")
	public String getWarranty()
	{
		return warranty;
	}

	@JsonProperty("warranty")
	public void setWarranty(String warranty)
	{
		this.warranty = warranty;
	}

	@JsonProperty("warranty_description")
	public String getWarrantyDescription()
	{
		return warrantyDescription;
	}

	@JsonProperty("warranty_description")
	public void setWarrantyDescription(String warrantyDescription)
	{
		this.warrantyDescription = warrantyDescription;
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

	@JsonProperty("region")
	public String getRegion()
	{
		return region;
	}

	@JsonProperty("region")
	public void setRegion(String region)
	{
		this.region = region;
	}

	@JsonProperty("payment_methods")
	public PaymentMethods getPaymentMethods()
	{
		return paymentMethods;
	}

	@JsonProperty("payment_methods")
	public void setPaymentMethods(PaymentMethods paymentMethods)
	{
		this.paymentMethods = paymentMethods;
	}

	/**
	 * Returns the stored object, so changes made through it alter this article.
	 */
	@JsonProperty("shipping_methods")
	public ShipingMethods getShipingMethods()
	{
		return shipingMethods;
	}

	@JsonProperty("shipping_methods")
	public void setShipingMethods(ShipingMethods shipingMethods)
	{
		this.shipingMethods = shipingMethods;
	}

	/**
	 * View and wish-list counts come back as String, so parse them before comparing, since string
	 * order puts "10" before "9".
	 */
	@JsonProperty("view_count")
	public String getViewCount()
	{
		return viewCount;
	}

	@JsonProperty("view_count")
	public void setViewCount(String viewCount)
	{
		this.viewCount = viewCount;
	}

	@JsonProperty("seller")
	public String getSeller()
	{
		return seller;
	}

	@JsonProperty("seller")
	public void setSeller(String seller)
	{
		this.seller = seller;
	}

	/**
	 * Returns the live list, not a copy; adding to it changes this article and its toString
	 * output.
	 */
	@JsonProperty("additional_fields")
	public List<AdditionalField> getAdditionalFields()
	{
		return additionalFields;
	}

	@JsonProperty("additional_fields")
	public void setAdditionalFields(List<AdditionalField> additionalFields)
	{
		this.additionalFields = additionalFields;
	}

	@JsonProperty("stock_fields")
	public List<StockField> getStockFields()
	{
		return stockFields;
	}

	@JsonProperty("stock_fields")
	public void setStockFields(List<StockField> stockFields)
	{
		this.stockFields = stockFields;
	}

	@JsonProperty("stock_fields_options")
	public List<StockFieldsOption> getStockFieldsOptions()
	{
		return stockFieldsOptions;
	}

	@JsonProperty("stock_fields_options")
	public void setStockFieldsOptions(List<StockFieldsOption> stockFieldsOptions)
	{
		// Keeps the caller's list reference without copying, so later changes to that list show
		// here.
		this.stockFieldsOptions = stockFieldsOptions;
	}

	/**
	 * Returns formatted text, not the stored string. Newlines are turned into <br /> first,
	 * because Html.fromHtml treats plain line breaks as whitespace. For example, "a\nb" renders on
	 * two lines instead of as "a b". A missing description gives null.
	 */
	@JsonProperty("description")
	public Spanned getDescription()
	{
		return description == null ? null : android.text.Html.fromHtml(description.replace("\n", "<br />"));
	}

	/**
	 * Stores the raw string; HTML conversion happens only when getDescription is called.
	 */
	@JsonProperty("description")
	public void setDescription(String description)
	{
		this.description = description;
	}

	@JsonProperty("extreme")
	public String getExtreme()
	{
		return extreme;
	}

	@JsonProperty("extreme")
	public void setExtreme(String extreme)
	{
		this.extreme = extreme;
	}

	/**
	 * Renders term_of_sale as HTML. Unlike description, newlines are not converted, so plain line
	 * breaks collapse into spaces. A missing term_of_sale gives null.
	 */
	@JsonProperty("term_of_sale")
	public Spanned getTermOfSale()
	{
		return termOfSale == null ? null : android.text.Html.fromHtml(termOfSale);
	}

	/**
	 * Stores the raw HTML text, and getTermOfSale converts it on each call.
	 */
	@JsonProperty("term_of_sale")
	public void setTermOfSale(String termOfSale)
	{
		this.termOfSale = termOfSale;
	}

	/**
	 * Returns the stored list as it is, which may be null if a setter was given null.
	 */
	@JsonProperty("category_id_breadcrumbs")
	public List<String> getCategoryIdBreadcrumbs()
	{
		return categoryIdBreadcrumbs;
	}

	@JsonProperty("category_id_breadcrumbs")
	public void setCategoryIdBreadcrumbs(List<String> categoryIdBreadcrumbs)
	{
		this.categoryIdBreadcrumbs = categoryIdBreadcrumbs;
	}

	@JsonProperty("category_name_breadcrumbs")
	public List<String> getCategoryNameBreadcrumbs()
	{
		return categoryNameBreadcrumbs;
	}

	@JsonProperty("category_name_breadcrumbs")
	public void setCategoryNameBreadcrumbs(List<String> categoryNameBreadcrumbs)
	{
		this.categoryNameBreadcrumbs = categoryNameBreadcrumbs;
	}

	/**
	 * type_list is held as a String, and toString is the only place this class reads it.
	 */
	@JsonProperty("type_list")
	public String getTypeList() {
		return typeList;
	}

	@JsonProperty("type_list")
	public void setTypeList(String typeList) {
		this.typeList = typeList;
	}

	/**
	 * Lists every field in declaration order, then a newline and ErrorResponse's toString.
	 * description and termOfSale appear as the raw stored strings, not as rendered Spanned text.
	 * Nested objects print through their own toString, and a null field prints as "null".
	 */
	@Override
	public String toString()
	{
		return "ArticleDetail [categoryId=" + categoryId + ", articleId=" + articleId + ", articleName=" + articleName + ", articleUrl=" + articleUrl
				+ ", active=" + active + ", free_shipping=" + free_shipping + ", images=" + images + ", price=" + price + ", youtubeUrl=" + youtubeUrl
				+ ", isDiscount=" + isDiscount + ", discountActive=" + discountActive + ", wishListsCount=" + wishListsCount + ", articleCondition="
				+ articleCondition + ", warranty=" + warranty + ", warrantyDescription=" + warrantyDescription + ", municipality=" + municipality
				+ ", region=" + region + ", paymentMethods=" + paymentMethods + ", shipingMethods=" + shipingMethods + ", viewCount=" + viewCount + ", seller="
				+ seller + ", additionalFields=" + additionalFields + ", stockFields=" + stockFields + ", stockFieldsOptions=" + stockFieldsOptions
				+ ", description=" + description + ", extreme=" + extreme + ", termOfSale=" + termOfSale + ", categoryIdBreadcrumbs=" + categoryIdBreadcrumbs
				+ ", categoryNameBreadcrumbs=" + categoryNameBreadcrumbs + ", typeList=" + typeList + "]\n" + super.toString();
	}

}
