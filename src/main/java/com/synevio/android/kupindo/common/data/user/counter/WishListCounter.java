/*
 * Holds three wish-list counts as strings read from JSON, and keeps any other keys of the same
 * JSON object instead of rejecting them. Jackson 1.x calls the any-setter once for each
 * unrecognized key, and when writing, the any-getter emits the collected entries as extra
 * top-level keys beside the three named ones.
 */
package com.synevio.android.kupindo.common.data.user.counter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class WishListCounter implements Serializable {

    private static final long serialVersionUID = 3678431938015141870L;
    
    @JsonProperty("wish_list")
    private String wishList;
    
    @JsonProperty("private_wish_list")
    private String privateWishList;
    
    @JsonProperty("public_wish_list")
    private String publicWishList;
    
    /**
     * Starts as an empty HashMap and is never replaced, so the any-setter always has a map to put
     * into; for Java serialization every stored value must itself be Serializable.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("wish_list")
    public String getWishList() {
        return wishList;
    }

    @JsonProperty("wish_list")
    public void setWishList(String wishList) {
        this.wishList = wishList;
    }

    @JsonProperty("private_wish_list")
    public String getPrivateWishList() {
        return privateWishList;
    }

    @JsonProperty("private_wish_list")
    public void setPrivateWishList(String privateWishList) {
        this.privateWishList = privateWishList;
    }

    @JsonProperty("public_wish_list")
    public String getPublicWishList() {
        return publicWishList;
    }

    @JsonProperty("public_wish_list")
    public void setPublicWishList(String publicWishList) {
        this.publicWishList = publicWishList;
    }

    /**
     * Returns the live map, so changes a caller makes to it show up in later serialization.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated key overwrites the earlier value, so only its last occurrence in the input is
     * kept.
     */
    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
