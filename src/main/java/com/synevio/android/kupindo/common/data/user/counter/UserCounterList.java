/*
 * Groups three counter objects for a user, covering articles, wish lists and messages, each read
 * from its own nested JSON object by Jackson 1.x through the annotated setters. Because it extends
 * ErrorResponse, it can be handled wherever that type is expected.
 */
package com.synevio.android.kupindo.common.data.user.counter;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserCounterList extends ErrorResponse implements Serializable {
    
    private static final long serialVersionUID = 3561396191391471533L;

    /**
     * Each counter stays null when its key is missing from the response, so callers must
     * null-check it before reading the counts inside.
     */
    @JsonProperty("article_counter")
    private ArticleCounter articleCounter;
    
    @JsonProperty("wish_list_counter")
    private WishListCounter wishListCounter;
    
    @JsonProperty("message_counter")
    private MessageCounter messageCounter;

    @JsonProperty("article_counter")
    public ArticleCounter getArticleCounter() {
        return articleCounter;
    }

    @JsonProperty("article_counter")
    public void setArticleCounter(ArticleCounter articleCounter) {
        this.articleCounter = articleCounter;
    }

    @JsonProperty("wish_list_counter")
    public WishListCounter getWishListCounter() {
        return wishListCounter;
    }

    @JsonProperty("wish_list_counter")
    public void setWishListCounter(WishListCounter wishListCounter) {
        this.wishListCounter = wishListCounter;
    }

    @JsonProperty("message_counter")
    public MessageCounter getMessageCounter() {
        return messageCounter;
    }

    @JsonProperty("message_counter")
    public void setMessageCounter(MessageCounter messageCounter) {
        this.messageCounter = messageCounter;
    }
}
