/*
 * Holds one rating record as Jackson reads it from JSON and writes it back. Each snake_case key,
 * such as user_id or rating_grade, is bound to a String property through @JsonProperty on both the
 * field and its accessors. Grade, date and portal therefore stay as text and are never parsed or
 * checked here. Keys that match no property are not dropped: the any-setter stores them in
 * additionalProperties, and the any-getter writes them back out as top-level keys. The class also
 * implements Serializable, so instances can go through Java serialization as well as JSON.
 */
package com.synevio.android.kupindo.common.data.rating;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class Rating implements Serializable {

    /**
     * Fixed identity for Java serialization; changing it makes streams written with the old value
     * fail to deserialize into this class.
     */
    private final static long serialVersionUID = 9203138837928553833L;
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("user_commented_id")
    private String userCommentedId;
    @JsonProperty("user_commented_name")
    private String userCommentedName;
    @JsonProperty("comment")
    private String comment;
    /**
     * Kept as the text received, so any numeric comparison or mapping to a grade code has to
     * convert it first.
     */
    @JsonProperty("rating_grade")
    private String ratingGrade;
    @JsonProperty("rating_grade_name")
    private String ratingGradeName;
    @JsonProperty("rating_date")
    private String ratingDate;
    /**
     * Stored as a String, unlike the int codes used for portal filters, so no conversion between
     * the two happens in this class.
     */
    @JsonProperty("portal")
    private String portal;
    /**
     * Catch-all for JSON keys without a named property; starts empty, gets one entry per unknown
     * key, and a repeated key overwrites the earlier value because HashMap.put replaces it.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The userId
     */
    @JsonProperty("user_id")
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The user_id
     */
    @JsonProperty("user_id")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return The userCommentedId
     */
    @JsonProperty("user_commented_id")
    public String getUserCommentedId() {
        return userCommentedId;
    }

    /**
     * @param userCommentedId The user_commented_id
     */
    @JsonProperty("user_commented_id")
    public void setUserCommentedId(String userCommentedId) {
        this.userCommentedId = userCommentedId;
    }

    /**
     * @return The userCommentedName
     */
    @JsonProperty("user_commented_name")
    public String getUserCommentedName() {
        return userCommentedName;
    }

    /**
     * @param userCommentedName The user_commented_name
     */
    @JsonProperty("user_commented_name")
    public void setUserCommentedName(String userCommentedName) {
        this.userCommentedName = userCommentedName;
    }

    /**
     * @return The comment
     */
    @JsonProperty("comment")
    public String getComment() {
        return comment;
    }

    /**
     * @param comment The comment
     */
    @JsonProperty("comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return The ratingGrade
     */
    @JsonProperty("rating_grade")
    public String getRatingGrade() {
        return ratingGrade;
    }

    /**
     * @param ratingGrade The rating_grade
     */
    @JsonProperty("rating_grade")
    public void setRatingGrade(String ratingGrade) {
        this.ratingGrade = ratingGrade;
    }

    /**
     * @return The ratingGradeName
     */
    @JsonProperty("rating_grade_name")
    public String getRatingGradeName() {
        return ratingGradeName;
    }

    /**
     * @param ratingGradeName The rating_grade_name
     */
    @JsonProperty("rating_grade_name")
    public void setRatingGradeName(String ratingGradeName) {
        this.ratingGradeName = ratingGradeName;
    }

    /**
     * @return The ratingDate
     */
    @JsonProperty("rating_date")
    public String getRatingDate() {
        return ratingDate;
    }

    /**
     * @param ratingDate The rating_date
     */
    @JsonProperty("rating_date")
    public void setRatingDate(String ratingDate) {
        this.ratingDate = ratingDate;
    }

    /**
     * @return The portal
     */
    @JsonProperty("portal")
    public String getPortal() {
        return portal;
    }

    /**
     * @param portal The portal
     */
    @JsonProperty("portal")
    public void setPortal(String portal) {
        this.portal = portal;
    }

    /**
     * Returns the live map, not a copy, so Jackson emits its entries next to the named properties
     * and any caller that edits the map changes what is serialized.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Jackson calls this once for each unrecognised key while reading; a null JSON value is stored
     * as a null entry, since HashMap accepts null values.
     */
    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
