/*
 * Holds one search result as read from JSON by Jackson 1.x: the searched keyword, the matching
 * articles, the article count and grouped lists of categories, article conditions, payment and
 * shipping methods, regions, municipalities and additional fields. Jackson fills each field
 * through the annotated setters and reads it back through the getters, pairing them by the JSON
 * key named in each @JsonProperty. Apart from the additional-field list, every instance field
 * starts as null and stays null when its key is missing from the input. Because it extends
 * ErrorResponse, a SearchResponse can be passed wherever that type is expected.
 */
package com.synevio.android.kupindo.common.data.search;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SearchResponse extends ErrorResponse implements Serializable{

    /**
     * Fixed stream version for Java serialization: instances written earlier still load while this
     * number stays the same, and changing it makes older serialized copies fail to load.
     */
    private static final long serialVersionUID = 4696324036394659363L;
    
    /**
     * Each JSON key is named on the field and on both of its accessors, so a rename must change
     * all three places or they stop agreeing on the key.
     */
    @JsonProperty("key_word")
    private String keyWord;
    
    @JsonProperty("array_of_article")
    private ArrayOfArticle arrayOfArticle;
    
    @JsonProperty("array_of_category")
    private ArrayOfCategory arrayOfCategory;
    
    /**
     * Unlike the other groups this is a Java List, and it starts empty so the getter returns an
     * empty list rather than null when the response has no array_of_additional_field key; an
     * explicit JSON null still replaces it with null through the setter.
     */
    @JsonProperty("array_of_additional_field")
    private List<ArrayOfAdditionalField> arrayOfAdditionalField = 
                                                new ArrayList<ArrayOfAdditionalField>();
    
    @JsonProperty("array_of_article_condition")
    private ArrayOfArticleCondition arrayOfArticleCondition;
    
    @JsonProperty("array_of_payment_method")
    private ArrayOfPaymentMethod arrayOfPaymentMethod;
    
    @JsonProperty("array_of_shipping_method")
    private ArrayOfShippingMethod arrayOfShippingMethod;
    
    @JsonProperty("array_of_region")
    private ArrayOfRegion arrayOfRegion;
    
    @JsonProperty("array_of_municipality")
    private ArrayOfMunicipality arrayOfMunicipality;
    
    /**
     * Kept as the raw string from the response, so a caller that needs a number must parse it and
     * handle a null or non-numeric value itself.
     */
    @JsonProperty("article_count")
    private String articleCount;

    @JsonProperty("key_word")
    public String getKeyWord() {
        return keyWord;
    }

    @JsonProperty("key_word")
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @JsonProperty("array_of_article")
    public ArrayOfArticle getArrayOfArticle() {
        return arrayOfArticle;
    }

    @JsonProperty("array_of_article")
    public void setArrayOfArticle(ArrayOfArticle arrayOfArticle) {
        this.arrayOfArticle = arrayOfArticle;
    }

    @JsonProperty("array_of_category")
    public ArrayOfCategory getArrayOfCategory() {
        return arrayOfCategory;
    }

    @JsonProperty("array_of_category")
    public void setArrayOfCategory(ArrayOfCategory arrayOfCategory) {
        this.arrayOfCategory = arrayOfCategory;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * response.
     */
    @JsonProperty("array_of_additional_field")
    public List<ArrayOfAdditionalField> getArrayOfAdditionalField() {
        return arrayOfAdditionalField;
    }

    /**
     * Replaces the list outright, so passing null undoes the empty-list default and later calls to
     * the getter return null.
     */
    @JsonProperty("array_of_additional_field")
    public void setArrayOfAdditionalField(
                                List<ArrayOfAdditionalField> arrayOfAdditionalField) {
        this.arrayOfAdditionalField = arrayOfAdditionalField;
    }

    @JsonProperty("array_of_article_condition")
    public ArrayOfArticleCondition getArrayOfArticleCondition() {
        return arrayOfArticleCondition;
    }

    @JsonProperty("array_of_article_condition")
    public void setArrayOfArticleCondition(
                                ArrayOfArticleCondition arrayOfArticleCondition) {
        this.arrayOfArticleCondition = arrayOfArticleCondition;
    }

    @JsonProperty("array_of_payment_method")
    public ArrayOfPaymentMethod getArrayOfPaymentMethod() {
        return arrayOfPaymentMethod;
    }

    @JsonProperty("array_of_payment_method")
    public void setArrayOfPaymentMethod(
                                ArrayOfPaymentMethod arrayOfPaymentMethod) {
        this.arrayOfPaymentMethod = arrayOfPaymentMethod;
    }

    @JsonProperty("array_of_shipping_method")
    public ArrayOfShippingMethod getArrayOfShippingMethod() {
        return arrayOfShippingMethod;
    }

    @JsonProperty("array_of_shipping_method")
    public void setArrayOfShippingMethod(
                                ArrayOfShippingMethod arrayOfShippingMethod) {
        this.arrayOfShippingMethod = arrayOfShippingMethod;
    }

    @JsonProperty("array_of_region")
    public ArrayOfRegion getArrayOfRegion() {
        return arrayOfRegion;
    }

    @JsonProperty("array_of_region")
    public void setArrayOfRegion(ArrayOfRegion arrayOfRegion) {
        this.arrayOfRegion = arrayOfRegion;
    }

    @JsonProperty("array_of_municipality")
    public ArrayOfMunicipality getArrayOfMunicipality() {
        return arrayOfMunicipality;
    }

    @JsonProperty("array_of_municipality")
    public void setArrayOfMunicipality(
                                ArrayOfMunicipality arrayOfMunicipality) {
        this.arrayOfMunicipality = arrayOfMunicipality;
    }

    @JsonProperty("article_count")
    public String getArticleCount() {
        return articleCount;
    }

    @JsonProperty("article_count")
    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }
}
