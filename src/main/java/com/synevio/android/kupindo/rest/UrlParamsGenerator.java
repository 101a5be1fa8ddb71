/*
 * Builds query strings for REST calls by plain string concatenation of name=value pairs joined by
 * '&'. Most builders collect pairs in insertion-ordered maps and pass them to generateURLQuery,
 * which joins them and drops the trailing '&'. Repeated list parameters are appended in loops that
 * use the same strip-the-last-character step. generateGeneralURLQuery supplies the paging and sort
 * trio that the search, rating and message builders embed. Only some results start with '?' or
 * "New?", so callers must know which builders include that separator.
 */
package com.synevio.android.kupindo.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds query strings by plain concatenation. Keys and values are inserted as given, except
 * key_word and seller, which are URL-encoded. Any unchecked null argument becomes the literal text
 * "null".
 */
public class UrlParamsGenerator {

    /**
     * Method for basic search for new articles.
     *
     * @param items_per_page
     * @param current_page
     * @param sort_id
     * @param category_id
     * @return URL query URL while searching new articles
     */
    public static String generateBasicSearchNewURLQuery(Integer items_per_page, Integer current_page,
                                                        Integer sort_id,
                                                        Integer category_id) {
        // Produces "New?" plus the paging trio, and adds category_id only when it is non-null. For
        // example, 20, 1, 3 and 5 give
        // New?general_parameters[items_per_page]=20&general_parameters[current_page]=1&general_parameters[sort_id]=3&category_id=5.
        String ret = new String("New?");
        ret = ret.concat(generateGeneralURLQuery(items_per_page, current_page, sort_id));
        if(category_id != null)
            ret = ret.concat("&category_id=" + category_id);
        return ret;
    }

    /**
     * Method for basic search.
     * @param items_per_page
     * @param current_page
     * @param sort_id
     * @param article
     * @param category
     * @param additional_field
     * @param article_condition
     * @param payment_method
     * @param shipping_method
     * @param region
     * @param municipality
     * @return URL query while searching basic fields
     */
    private static String generateBasicSearchURLQuery(Integer items_per_page, Integer current_page,
                                                         Integer sort_id, Boolean article,
                                                         Boolean category, Boolean additional_field,
                                                         Boolean article_condition,
                                                         Boolean payment_method,
                                                         Boolean shipping_method,
                                                         Boolean region, Boolean municipality) {
        // Starts with "?", then the paging trio, then all eight return_parameters flags in fixed
        // order; the '&' appended after the trio separates the two parts. Each flag is written
        // with String.valueOf, so true, false or null appear literally, as in
        // return_parameters[region]=null.
        String ret = new String("?");
        ret = ret.concat(generateGeneralURLQuery(items_per_page, current_page, sort_id)).concat("&");

        Map<String, String> returnParameters = new LinkedHashMap<>();
        returnParameters.put("return_parameters[article]", String.valueOf(article));
        returnParameters.put("return_parameters[category]", String.valueOf(category));
        returnParameters.put("return_parameters[additional_field]", String.valueOf(additional_field));
        returnParameters.put("return_parameters[article_condition]", String.valueOf(article_condition));
        returnParameters.put("return_parameters[payment_method]", String.valueOf(payment_method));
        returnParameters.put("return_parameters[shipping_method]", String.valueOf(shipping_method));
        returnParameters.put("return_parameters[region]", String.valueOf(region));
        returnParameters.put("return_parameters[municipality]", String.valueOf(municipality));
        ret = ret.concat(generateURLQuery(returnParameters));
        return ret;
    }

    /**
     * Method for full search.
     * @param items_per_page
     * @param current_page
     * @param sort_id
     * @param article
     * @param category
     * @param additional_field
     * @param article_condition
     * @param payment_method
     * @param shipping_method
     * @param region
     * @param municipality
     * @param category_id
     * @param additional_field_values
     * @param key_word
     * @param whole_word
     * @param in_article_name
     * @param seller
     * @param regionID
     * @param municipalityID
     * @param price_from
     * @param price_to
     * @param article_conditions
     * @param payment_methods
     * @param shipping_methods
     * @param discounts
     * @param warranties
     * @param legal_entity_offer
     * @param promotion_options
     * @return URL query while performing advanced category search
     */
    public static String generateSearchURLQuery(Integer items_per_page, Integer current_page,
                                                         Integer sort_id, Boolean article,
                                                         Boolean category, Boolean additional_field,
                                                         Boolean article_condition,
                                                         Boolean payment_method,
                                                         Boolean shipping_method,
                                                         Boolean region, Boolean municipality,
                                                         Integer category_id,
                                                         List<Integer> additional_field_values,
                                                         String key_word,
                                                         Boolean whole_word,
                                                         Boolean in_article_name,
                                                         String seller,
                                                         Integer regionID,
                                                         Integer municipalityID,
                                                         Long price_from,
                                                         Long price_to,
                                                         List<Integer> article_conditions,
                                                         List<Integer> payment_methods,
                                                         List<Integer> shipping_methods,
                                                         List<Integer> discounts,
                                                         Boolean warranties,
                                                         Boolean legal_entity_offer,
                                                         List<Integer> promotion_options) {

        // Starts from the basic search query, so the result begins with "?" and every later group
        // is joined with a leading '&'. Each optional group is appended only when it has content,
        // which keeps the string free of doubled or dangling '&'.
        String ret = generateBasicSearchURLQuery(items_per_page, current_page, sort_id, article,
                category, additional_field, article_condition, payment_method, shipping_method,
                region, municipality);

        Map<String, String> optionalParameters = new LinkedHashMap<>();

        // A category_id of -1 is treated like null, and no category_id is sent.
        if(category_id != null && (category_id != -1))
            optionalParameters.put("category_id", String.valueOf(category_id));
        if(optionalParameters.size() > 0)
        {
            ret = ret.concat("&");
            ret = ret.concat(generateURLQuery(optionalParameters));
        }

        // Each id gets its own repeated key. Ids 4 and 9 give
        // &additional_field_values[additional_field_value_id][]=4&additional_field_values[additional_field_value_id][]=9,
        // and removeLastAmpersand strips the final '&'. A null element is written as null.
        if(additional_field_values != null && additional_field_values.size() > 0)
        {
            ret = ret.concat("&");
            for(Integer i : additional_field_values)
                ret = ret.concat("additional_field_values[additional_field_value_id][]=" + i + "&");
            ret = removeLastAmpersand(ret);
        }

        optionalParameters = new LinkedHashMap<>();
        // Blank or whitespace-only text is skipped. Other text is encoded with URLEncoder, so "red
        // car" becomes red+car. Every Java platform must support UTF-8, so the empty catch is not
        // reached in practice.
        if(key_word != null && !key_word.trim().equals(""))
        {
            try {
                optionalParameters.put("key_word", URLEncoder.encode(key_word, "UTF-8"));
            } catch (UnsupportedEncodingException e) {}
        }
        if(whole_word != null)
            optionalParameters.put("whole_word", String.valueOf(whole_word));
        if(in_article_name != null)
            optionalParameters.put("in_article_name", String.valueOf(in_article_name));
        // seller is URL-encoded like key_word.
        if(seller != null && !seller.trim().equals(""))
        {
            try {
                optionalParameters.put("seller", URLEncoder.encode(seller, "UTF-8"));
            } catch (UnsupportedEncodingException e) {}
        }
        // These map keys differ from the parameter names: regionID is sent as region and
        // municipalityID as municipality.
        if(regionID != null)
            optionalParameters.put("region", String.valueOf(regionID));
        if(municipalityID != null)
            optionalParameters.put("municipality", String.valueOf(municipalityID));
        if(price_from != null)
            optionalParameters.put("price_from", String.valueOf(price_from));
        if(price_to != null)
            optionalParameters.put("price_to", String.valueOf(price_to));
        if(optionalParameters.size() > 0)
        {
            ret = ret.concat("&");
            ret = ret.concat(generateURLQuery(optionalParameters));
        }

        // The four list groups below follow the same pattern as additional_field_values, and each
        // is skipped when null or empty.
        if(article_conditions != null && article_conditions.size() > 0)
        {
            ret = ret.concat("&");
            for(Integer i : article_conditions)
                ret = ret.concat("article_conditions[article_condition_id][]=" + i + "&");
            ret = removeLastAmpersand(ret);
        }

        if(payment_methods != null && payment_methods.size() > 0)
        {
            ret = ret.concat("&");
            for(Integer i : payment_methods)
                ret = ret.concat("payment_methods[payment_method_id][]=" + i + "&");
            ret = removeLastAmpersand(ret);
        }

        if(shipping_methods != null && shipping_methods.size() > 0)
        {
            ret = ret.concat("&");
            for(Integer i : shipping_methods)
                ret = ret.concat("shipping_methods[shipping_method_id][]=" + i + "&");
            ret = removeLastAmpersand(ret);
        }

        if(discounts != null && discounts.size() > 0)
        {
            ret = ret.concat("&");
            for(Integer i : discounts)
                ret = ret.concat("discounts[discount_id][]=" + i + "&");
            ret = removeLastAmpersand(ret);
        }

        // A fresh map is needed here, since the previous one still holds key_word and the other
        // entries that were already appended above.
        optionalParameters = new LinkedHashMap<>();
        if(warranties != null)
            optionalParameters.put("warranties", String.valueOf(warranties));
        if(legal_entity_offer != null)
            optionalParameters.put("legal_entity_offer", String.valueOf(legal_entity_offer));
        if(optionalParameters.size() > 0)
        {
            ret = ret.concat("&");
            ret = ret.concat(generateURLQuery(optionalParameters));
        }

        // Promotion ids come last. Whichever groups are included, the returned string never ends
        // with '&'.
        if(promotion_options != null && promotion_options.size() > 0)
        {
            ret = ret.concat("&");
            for(Integer i : promotion_options)
                ret = ret.concat("promotion_options[promotion_id][]=" + i + "&");
            ret = removeLastAmpersand(ret);
        }


        return ret;
    }

    /**
     * Joins the entries in the map's iteration order as key=value pairs separated by '&', with no
     * encoding, so {a=1, b=2} gives a=1&b=2. An empty map gives an empty string, which is why
     * callers check size before adding a separating '&'.
     */
    public static String generateURLQuery(Map<String,String> params)
    {
        String ret = "";

        for (Map.Entry<String, String> entry : params.entrySet()) {
            ret = ret.concat(entry.getKey() + "=" + entry.getValue() + "&");
        }

        return removeLastAmpersand(ret);
    }

    /**
     * Drops the final character whatever it is, so it should only be given strings that end with
     * '&' or are empty. An empty string is returned unchanged.
     */
    private static String removeLastAmpersand(String ret) {
        if (ret.length() > 0) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    public static String generateRatingListURLQuery(Integer user_id, Integer items_per_page,
                                                    Integer current_page,
                                                    Integer sort_id, Integer rating_grade, Integer portal) {
        // Builds user_id, then the paging trio, then rating_grade, each joined with '&' and with
        // no leading '?'. Null ids appear as the text null. portal is added only when non-null,
        // for example ...&rating_grade=5&portal=2.
        String ret = "";
        Map<String, String> requiredParameters = new LinkedHashMap<>();
        requiredParameters.put("user_id", String.valueOf(user_id));
        ret = ret.concat(generateURLQuery(requiredParameters)).concat("&");

        ret = ret.concat(generateGeneralURLQuery(items_per_page,
                current_page, sort_id)).concat("&");

        requiredParameters = new LinkedHashMap<>();
        requiredParameters.put("rating_grade", String.valueOf(rating_grade));
        ret = ret.concat(generateURLQuery(requiredParameters));

        Map<String, String> optionalParameters = new LinkedHashMap<>();
        if(portal != null)
            optionalParameters.put("portal", String.valueOf(portal));
        if(optionalParameters.size() > 0)
        {
            ret = ret.concat("&");
            ret = ret.concat(generateURLQuery(optionalParameters));
        }
        return ret;
    }

    public static String generateGeneralURLQuery(Integer items_per_page,
                                                 Integer current_page, Integer sort_id) {
        // Always emits all three paging keys in fixed order, so 10, 2 and null give
        // general_parameters[items_per_page]=10&general_parameters[current_page]=2&general_parameters[sort_id]=null.
        Map<String, String> generalParameters = new LinkedHashMap<>();
        generalParameters.put("general_parameters[items_per_page]", String.valueOf(items_per_page));
        generalParameters.put("general_parameters[current_page]", String.valueOf(current_page));
        generalParameters.put("general_parameters[sort_id]", String.valueOf(sort_id));
        return generateURLQuery(generalParameters);
    }

    public static String generateMessageListURLQuery(Integer message_type, Integer is_read,
                                                     Integer items_per_page,
                                                     Integer current_page, Integer sort_id,
                                                     Integer articleId, Integer userId, Boolean articleName,
                                                     Integer messageRootId, Integer sent) {
        // message_type and is_read are always sent first, even when null, then the paging trio.
        // The optional filters follow in the order listed below, each only when non-null. The
        // result has no leading '?'.
        String ret = "";
        Map<String, String> otherParameters = new LinkedHashMap<>();
        otherParameters.put("message_type", String.valueOf(message_type));
        otherParameters.put("is_read", String.valueOf(is_read));
        ret = ret.concat(generateURLQuery(otherParameters)).concat("&");

        ret = ret.concat(generateGeneralURLQuery(items_per_page, current_page, sort_id));

        otherParameters = new LinkedHashMap<>();
        if (articleId != null)
            otherParameters.put("article_id", String.valueOf(articleId));
        if (userId != null)
            otherParameters.put("user_id", String.valueOf(userId));
        if (articleName != null)
            otherParameters.put("article_name", String.valueOf(articleName));
        if (messageRootId != null)
            otherParameters.put("message_root_id", String.valueOf(messageRootId));
        if (sent != null)
            otherParameters.put("sent", String.valueOf(sent));

        if (otherParameters.size() > 0) {
            ret = ret.concat("&");
            ret = ret.concat(generateURLQuery(otherParameters));
        }

        return ret;
    }

    public static String generateArticleBuyURL(Integer article_id,
                                               List<Integer> payment_methods,
                                               List<Integer> shipping_methods,
                                               Integer stock_id, String quantity) {
        // Starts with article_id, then one repeated entry per payment id and per shipping id. Each
        // entry leaves a trailing '&' that the stock and quantity part then follows. Both lists
        // must be non-null, since the for-each loops would throw NullPointerException on null;
        // empty lists add nothing.
        String ret = "";
        Map<String, String> otherParameters = new LinkedHashMap<>();
        otherParameters.put("article_id", String.valueOf(article_id));
        ret = ret.concat(generateURLQuery(otherParameters)).concat("&");

        for (Integer i : payment_methods)
            ret = ret.concat("payment_methods[payment_method_id][]=" + i + "&");

        for (Integer i : shipping_methods)
            ret = ret.concat("shipping_methods[shipping_method_id][]=" + i + "&");

        // This map is a HashMap, so the order of stock_id and quantity in the output is not fixed.
        // quantity is inserted unencoded, and a null stock_id or quantity becomes the text null.
        Map<String, String> otherParameters1 = new HashMap<>();

        otherParameters1.put("stock_id", String.valueOf(stock_id));
        otherParameters1.put("quantity", quantity);

        ret = ret.concat(generateURLQuery(otherParameters1));
        return ret;
    }

    public static String generateUserCounterListURLQuery(Boolean articleCounter, Boolean wishListCounter, Boolean messageCounter)
    {
        // Adds each counter flag only when it is non-null, and prefixes '?' only if at least one
        // was added, so three nulls give an empty string. For example, true, null and false give
        // ?article_counter=true&message_counter=false.
        String ret = "";

        Map<String, String> otherParameters = new LinkedHashMap<>();
        if(articleCounter != null)
            otherParameters.put("article_counter", String.valueOf(articleCounter));
        if(wishListCounter != null)
            otherParameters.put("wish_list_counter", String.valueOf(wishListCounter));
        if(messageCounter != null)
            otherParameters.put("message_counter", String.valueOf(messageCounter));

        if(otherParameters.size() > 0)
        {
            ret = ret.concat("?");
            ret = ret.concat(generateURLQuery(otherParameters));
        }

        return ret;
    }
}
