/*
 * Jackson binds fifteen snake_case keys onto plain fields through the annotated getter and setter
 * pairs; no method here checks or converts a value. Ids, the timestamp and the read and reply
 * flags all stay as text, while "sent" alone is a boxed Integer. The class has no any-setter, so
 * with Jackson's default settings a key not listed here fails the read rather than being kept.
 */
package com.synevio.android.kupindo.common.data.message;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One message between members.
 */
public class Message implements Serializable
{

    private static final long serialVersionUID = 968196408185819179L;

    /**
     * Ids are strings, so compare them with equals; a numeric sort needs Long.parseLong first,
     * since as text "10" sorts before "9".
     */
    @JsonProperty("message_id")
    private String messageId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("content")
    private String content;

    /**
     * Raw text from the server; nothing here parses it into a date or time, so ordering by it
     * depends on its format.
     */
    @JsonProperty("date_time")
    private String dateTime;

    @JsonProperty("sender")
    private String sender;

    @JsonProperty("sender_id")
    private String senderId;

    @JsonProperty("receiver")
    private String receiver;

    @JsonProperty("receiver_id")
    private String receiverId;

    @JsonProperty("article_id")
    private String articleId;

    @JsonProperty("article_title")
    private String articleTitle;

    /**
     * A flag held as text, so it is compared as a string; Boolean.parseBoolean reads any value
     * other than "true", ignoring case, as false.
     */
    @JsonProperty("is_read")
    private String isRead;

    /**
     * The only boxed number here; null when the key is absent, and unboxing it then throws
     * NullPointerException.
     */
    @JsonProperty("sent")
    private Integer sent;

    @JsonProperty("id_user_reply_to")
    private String idUserReplyTo;

    /**
     * Text like is_read, so the same string comparison applies.
     */
    @JsonProperty("is_reply_allowed")
    private String isReplyAllowed;

    /**
     * Null when the reply omits the key, as holds for every field here.
     */
    @JsonProperty("message_parent_id")
    private String messageParentId;

    @JsonProperty("message_id")
    public String getMessageId()
    {
        return messageId;
    }

    @JsonProperty("message_id")
    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }

    @JsonProperty("title")
    public String getTitle()
    {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title)
    {
        this.title = title;
    }

    @JsonProperty("content")
    public String getContent()
    {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content)
    {
        this.content = content;
    }

    @JsonProperty("date_time")
    public String getDateTime()
    {
        return dateTime;
    }

    @JsonProperty("date_time")
    public void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    }

    @JsonProperty("sender")
    public String getSender()
    {
        return sender;
    }

    @JsonProperty("sender")
    public void setSender(String sender)
    {
        this.sender = sender;
    }

    @JsonProperty("sender_id")
    public String getSenderId()
    {
        return senderId;
    }

    @JsonProperty("sender_id")
    public void setSenderId(String senderId)
    {
        this.senderId = senderId;
    }

    @JsonProperty("receiver")
    public String getReceiver()
    {
        return receiver;
    }

    @JsonProperty("receiver")
    public void setReceiver(String receiver)
    {
        this.receiver = receiver;
    }

    @JsonProperty("receiver_id")
    public String getReceiverId()
    {
        return receiverId;
    }

    @JsonProperty("receiver_id")
    public void setReceiverId(String receiverId)
    {
        this.receiverId = receiverId;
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

    @JsonProperty("article_title")
    public String getArticleTitle()
    {
        return articleTitle;
    }

    @JsonProperty("article_title")
    public void setArticleTitle(String articleTitle)
    {
        this.articleTitle = articleTitle;
    }

    @JsonProperty("is_read")
    public String getIsRead()
    {
        return isRead;
    }

    @JsonProperty("is_read")
    public void setIsRead(String isRead)
    {
        this.isRead = isRead;
    }

    @JsonProperty("sent")
    public Integer getSent()
    {
        return sent;
    }

    @JsonProperty("sent")
    public void setSent(Integer sent)
    {
        this.sent = sent;
    }

    @JsonProperty("id_user_reply_to")
    public String getIdUserReplyTo()
    {
        return idUserReplyTo;
    }

    @JsonProperty("id_user_reply_to")
    public void setIdUserReplyTo(String idUserReplyTo)
    {
        this.idUserReplyTo = idUserReplyTo;
    }

    @JsonProperty("is_reply_allowed")
    public String getIsReplyAllowed()
    {
        return isReplyAllowed;
    }

    @JsonProperty("is_reply_allowed")
    public void setIsReplyAllowed(String isReplyAllowed)
    {
        this.isReplyAllowed = isReplyAllowed;
    }

    @JsonProperty("message_parent_id")
    public String getMessageParentId()
    {
        return messageParentId;
    }

    @JsonProperty("message_parent_id")
    public void setMessageParentId(String messageParentId)
    {
        this.messageParentId = messageParentId;
    }

}
