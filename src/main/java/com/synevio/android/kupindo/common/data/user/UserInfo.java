/*
 * Carries one user's profile as read from JSON by Jackson 1.x: account identity, names, contact
 * and bank details, feedback scores, activity dates, free-text profile entries and location. Each
 * value is a plain String that Jackson sets through the annotated setters and reads back through
 * the matching getters, keyed by the @JsonProperty names. No field is converted, checked or
 * derived from another. Fields start as null and stay null for any key absent from the input, and
 * toString joins the stored values into one readable line.
 */
package com.synevio.android.kupindo.common.data.user;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserInfo extends ErrorResponse implements Serializable {

    /**
     * Fixed stream version; keeping it when fields are added lets instances serialized earlier
     * still be read back.
     */
    private static final long serialVersionUID = 305388333600956082L;
    
    /**
     * The JSON keys are snake_case while the Java names are camelCase; the annotation on the
     * field, the getter and the setter is what maps one to the other.
     */
    @JsonProperty("user_name")
    private String userName;

    @JsonProperty("user_id")
    private String userId;
    
    @JsonProperty("name")
    private String name;
    
    @JsonProperty("sur_name")
    private String surName;
    
    @JsonProperty("bank_account")
    private String bankAccount;
    
    /**
     * bank_account_state and account_state hold whatever string the server sends; no set of
     * allowed values is enforced here.
     */
    @JsonProperty("bank_account_state")
    private String bankAccountState;
    
    @JsonProperty("email")
    private String email;
    
    @JsonProperty("account_state")
    private String accountState;
    
    @JsonProperty("terms_of_sale")
    private String termsOfSale;
    
    /**
     * Feedback scores arrive and stay as strings, so comparing or summing them needs parsing
     * first; a plain string comparison would put "10" before "9".
     */
    @JsonProperty("total_feedback_score")
    private String totalFeedbackScore;
    
    @JsonProperty("positive_feedback_score")
    private String positiveFeedbackScore;
    
    @JsonProperty("negative_feedback_score")
    private String negativeFeedbackScore;
    
    /**
     * Dates are kept unparsed in whatever format the response uses; nothing here checks or
     * normalizes that format, so date arithmetic needs parsing by the caller.
     */
    @JsonProperty("registration_date")
    private String registrationDate;
    
    @JsonProperty("last_activity")
    private String lastActivity;
    
    /**
     * about_member, status and favorite_quote are free text kept exactly as received; they are not
     * trimmed or escaped here.
     */
    @JsonProperty("about_member")
    private String aboutMember;
    
    @JsonProperty("status")
    private String status;
    
    @JsonProperty("favorite_quote")
    private String favoriteQuote;
    
    /**
     * Region, city and municipality are three independent strings; nothing ties a city to its
     * region or checks that they agree.
     */
    @JsonProperty("region")
    private String region;
    
    @JsonProperty("city")
    private String city;
    
    @JsonProperty("municipality")
    private String municipality;
    
    /**
     * Stored as received and not checked to be a well-formed URL.
     */
    @JsonProperty("public_wishlist_url")
    private String publicWishlistUrl;

    /**
     * Every accessor is a direct read or write of its field with no validation, so the setters
     * accept null or empty strings unchanged.
     */
    @JsonProperty("user_name")
    public String getUserName() {
        return userName;
    }

    @JsonProperty("user_name")
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonProperty("user_id")
    public String getUserId() {
        return userId;
    }

    @JsonProperty("user_id")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("sur_name")
    public String getSurName() {
        return surName;
    }

    @JsonProperty("sur_name")
    public void setSurName(String surName) {
        this.surName = surName;
    }

    @JsonProperty("bank_account")
    public String getBankAccount() {
        return bankAccount;
    }

    @JsonProperty("bank_account")
    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    @JsonProperty("bank_account_state")
    public String getBankAccountState() {
        return bankAccountState;
    }

    @JsonProperty("bank_account_state")
    public void setBankAccountState(String bankAccountState) {
        this.bankAccountState = bankAccountState;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("account_state")
    public String getAccountState() {
        return accountState;
    }

    @JsonProperty("account_state")
    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    @JsonProperty("terms_of_sale")
    public String getTermsOfSale() {
        return termsOfSale;
    }

    @JsonProperty("terms_of_sale")
    public void setTermsOfSale(String termsOfSale) {
        this.termsOfSale = termsOfSale;
    }

    @JsonProperty("total_feedback_score")
    public String getTotalFeedbackScore() {
        return totalFeedbackScore;
    }

    @JsonProperty("total_feedback_score")
    public void setTotalFeedbackScore(String totalFeedbackScore) {
        this.totalFeedbackScore = totalFeedbackScore;
    }

    @JsonProperty("positive_feedback_score")
    public String getPositiveFeedbackScore() {
        return positiveFeedbackScore;
    }

    @JsonProperty("positive_feedback_score")
    public void setPositiveFeedbackScore(String positiveFeedbackScore) {
        this.positiveFeedbackScore = positiveFeedbackScore;
    }

    @JsonProperty("negative_feedback_score")
    public String getNegativeFeedbackScore() {
        return negativeFeedbackScore;
    }

    @JsonProperty("negative_feedback_score")
    public void setNegativeFeedbackScore(String negativeFeedbackScore) {
        this.negativeFeedbackScore = negativeFeedbackScore;
    }

    @JsonProperty("registration_date")
    public String getRegistrationDate() {
        return registrationDate;
    }

    @JsonProperty("registration_date")
    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    @JsonProperty("last_activity")
    public String getLastActivity() {
        return lastActivity;
    }

    @JsonProperty("last_activity")
    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    @JsonProperty("about_member")
    public String getAboutMember() {
        return aboutMember;
    }

    @JsonProperty("about_member")
    public void setAboutMember(String aboutMember) {
        this.aboutMember = aboutMember;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("favorite_quote")
    public String getFavoriteQuote() {
        return favoriteQuote;
    }

    @JsonProperty("favorite_quote")
    public void setFavoriteQuote(String favoriteQuote) {
        this.favoriteQuote = favoriteQuote;
    }

    @JsonProperty("region")
    public String getRegion() {
        return region;
    }

    @JsonProperty("region")
    public void setRegion(String region) {
        this.region = region;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("city")
    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("municipality")
    public String getMunicipality() {
        return municipality;
    }

    @JsonProperty("municipality")
    public void setMunicipality(String municipality) {
        this.municipality = municipality;
    }

    @JsonProperty("public_wishlist_url")
    public String getPublicWishlistUrl() {
        return publicWishlistUrl;
    }

    @JsonProperty("public_wishlist_url")
    public void setPublicWishlistUrl(String publicWishlistUrl) {
        this.publicWishlistUrl = publicWishlistUrl;
    }
    
    /**
     * Built by plain string concatenation, so a null field prints as the word null; the listed
     * values follow the field declaration order and sit between square brackets after the class
     * name.
     */
    public String toString() {
        return "UserInfo [userName=" + userName 
                + ", userId=" + userId 
                + ", name=" + name 
                + ", surName=" + surName 
                + ", bankAccount=" + bankAccount 
                + ", bankAccountState=" + bankAccountState 
                + ", email=" + email 
                + ", accountState=" + accountState 
                + ", termsOfSale=" + termsOfSale 
                + ", totalFeedbackScore=" + totalFeedbackScore 
                + ", positiveFeedbackScore=" + positiveFeedbackScore 
                + ", negativeFeedbackScore=" + negativeFeedbackScore 
                + ", registrationDate=" + registrationDate 
                + ", lastActivity=" + lastActivity 
                + ", aboutMember=" + aboutMember 
                + ", status=" + status 
                + ", favoriteQuote=" + favoriteQuote 
                + ", region=" + region 
                + ", municipality=" + municipality 
                + ", publicWishlistUrl=" + publicWishlistUrl + "]";
    }
}
