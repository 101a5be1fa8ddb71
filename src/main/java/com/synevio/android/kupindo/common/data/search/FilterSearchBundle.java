/*
 * Collects the criteria for one article search as plain mutable fields. Its defaults describe an
 * unfiltered search titled Rezultati pretrage, sorted by SortType.NEWEST, in SearchMode.ALL. It
 * implements Serializable and carries no JSON annotations. Free delivery has no field of its own:
 * getFreeDelivery and setFreeDelivery read and edit whether FREE_SHIPPING_CODE is present in
 * additionalFieldValues, so the flag and the list cannot disagree.
 */
package com.synevio.android.kupindo.common.data.search;

import com.synevio.android.kupindo.common.data.lookups.SortType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterSearchBundle implements Serializable {

    private final static long serialVersionUID = 1232967565514747079L;

    /**
     * Value added to or removed from additionalFieldValues to represent free delivery;
     * getFreeDelivery is true exactly when the list contains it.
     */
    private final static Integer FREE_SHIPPING_CODE = 111057;

    /**
     * Default heading shown with results until setSearchResultsTitle replaces it.
     */
    String searchResultsTitle = "Rezultati pretrage";
    Integer categoryId;
    String keyWord;
    String seller;
    Integer regionId;
    Integer municipalityId;
    Long priceFrom;
    Long priceTo;
    List<Integer> articleConditionIds = new ArrayList<>();
    Integer paymentMethodId;
    Boolean discounted = false;
    /**
     * Stores the integer code of SortType.NEWEST rather than the enum, so setSortTypeId accepts
     * any Integer, null included.
     */
    Integer sortTypeId = SortType.NEWEST.getValue();
    Boolean topOffers = false;
    /**
     * Starts at SearchMode.ALL, code -1, and is set separately from the discounted and topOffers
     * flags, which this class does not tie to it.
     */
    SearchMode searchMode = SearchMode.ALL;
    /**
     * Holds the chosen additional-field value ids and also the free-delivery marker, so replacing
     * the list through setAdditionalFieldValues also replaces the free-delivery state.
     */
    List<Integer> additionalFieldValues = new ArrayList<>();

    public String getSearchResultsTitle() {
        return searchResultsTitle;
    }

    public void setSearchResultsTitle(String searchResultsTitle) {
        this.searchResultsTitle = searchResultsTitle;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public Integer getMunicipalityId() {
        return municipalityId;
    }

    public void setMunicipalityId(Integer municipalityId) {
        this.municipalityId = municipalityId;
    }

    public Long getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(Long priceFrom) {
        this.priceFrom = priceFrom;
    }

    public Long getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(Long priceTo) {
        this.priceTo = priceTo;
    }

    public List<Integer> getArticleConditionIds() {
        return articleConditionIds;
    }

    public void setArticleConditionIds(List<Integer> articleConditionIds) {
        this.articleConditionIds = articleConditionIds;
    }

    public Integer getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(Integer paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public Boolean getDiscounted() {
        return discounted;
    }

    public void setDiscounted(Boolean discounted) {
        this.discounted = discounted;
    }

    public Integer getSortTypeId() {
        return sortTypeId;
    }

    public void setSortTypeId(Integer sortTypeId) {
        this.sortTypeId = sortTypeId;
    }

    public Boolean getTopOffers() {
        return topOffers;
    }

    public void setTopOffers(Boolean topOffers) {
        this.topOffers = topOffers;
    }

    public SearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public List<Integer> getAdditionalFieldValues() {
        return additionalFieldValues;
    }

    public void setAdditionalFieldValues(List<Integer> additionalFieldValues) {
        this.additionalFieldValues = additionalFieldValues;
    }

    /**
     * Derived rather than stored: List.contains compares by equals, so any Integer equal to
     * FREE_SHIPPING_CODE makes this true; if the list has been set to null this throws
     * NullPointerException.
     */
    public Boolean getFreeDelivery() {
        return additionalFieldValues.contains(FREE_SHIPPING_CODE);
    }

    /**
     * Unboxes freeDelivery, so passing null throws NullPointerException; adding only when the code
     * is absent means calling with true twice still leaves a single copy.
     */
    public void setFreeDelivery(Boolean freeDelivery) {
        if (freeDelivery) {
            if (!additionalFieldValues.contains(FREE_SHIPPING_CODE)) {
                additionalFieldValues.add(FREE_SHIPPING_CODE);
            }
        } else {
            if (additionalFieldValues.contains(FREE_SHIPPING_CODE)) {
                // The argument is an Integer object, so Java picks List.remove(Object) and removes
                // the first element equal to the code, not the element at an index. For example,
                // [5, FREE_SHIPPING_CODE] becomes [5].
                additionalFieldValues.remove(FREE_SHIPPING_CODE);
            }
        }
    }
}
