/*
 * Wraps the JSON key article, which holds a list of Article objects. The list starts empty, so a
 * response without that key yields no articles rather than null. Unrecognised keys are kept in
 * additionalProperties and written back on output.
 */
package com.synevio.android.kupindo.common.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class ArrayOfArticle implements Serializable {

    private final static long serialVersionUID = 1738740879376846635L;
    /**
     * Empty by default; the setter replaces the whole list, including with null.
     */
    @JsonProperty("article")
    private List<Article> article = new ArrayList<Article>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The article
     */
    @JsonProperty("article")
    public List<Article> getArticle() {
        return article;
    }

    /**
     * @param article The article
     */
    @JsonProperty("article")
    public void setArticle(List<Article> article) {
        this.article = article;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
