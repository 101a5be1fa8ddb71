/*
 * Holds a set of image references in four sizes, bound by Jackson to the keys images_s, images_m,
 * images_l and images_xl. They are plain Strings that this class neither builds nor checks. Any
 * other key lands in additionalProperties through the any-setter and is emitted again by the
 * any-getter.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class Images implements Serializable {

    private final static long serialVersionUID = 5362987479878983725L;
    /**
     * Each size is set on its own, so any one may be null while the others hold values.
     */
    @JsonProperty("images_s")
    private String imagesS;
    @JsonProperty("images_m")
    private String imagesM;
    @JsonProperty("images_l")
    private String imagesL;
    @JsonProperty("images_xl")
    private String imagesXl;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The imagesS
     */
    @JsonProperty("images_s")
    public String getImagesS() {
        return imagesS;
    }

    /**
     * @param imagesS The images_s
     */
    @JsonProperty("images_s")
    public void setImagesS(String imagesS) {
        this.imagesS = imagesS;
    }

    /**
     * @return The imagesM
     */
    @JsonProperty("images_m")
    public String getImagesM() {
        return imagesM;
    }

    /**
     * @param imagesM The images_m
     */
    @JsonProperty("images_m")
    public void setImagesM(String imagesM) {
        this.imagesM = imagesM;
    }

    /**
     * @return The imagesL
     */
    @JsonProperty("images_l")
    public String getImagesL() {
        return imagesL;
    }

    /**
     * @param imagesL The images_l
     */
    @JsonProperty("images_l")
    public void setImagesL(String imagesL) {
        this.imagesL = imagesL;
    }

    /**
     * @return The imagesXl
     */
    @JsonProperty("images_xl")
    public String getImagesXl() {
        return imagesXl;
    }

    /**
     * @param imagesXl The images_xl
     */
    @JsonProperty("images_xl")
    public void setImagesXl(String imagesXl) {
        this.imagesXl = imagesXl;
    }

    /**
     * Live map of unmatched keys, serialized by Jackson as top-level properties.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
