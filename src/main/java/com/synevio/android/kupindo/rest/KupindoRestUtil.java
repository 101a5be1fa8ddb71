/*
 * Every public method names one endpoint and funnels into call. That method builds a
 * RestClientService for the base URL plus the path, attaches the access token read from
 * Preferences at that moment, adds the form pairs, runs the request and checks the status. It then
 * hands back the raw HttpResponse for the caller to read and parse. GET endpoints put their query
 * into the path itself, either written inline or produced by UrlParamsGenerator, while most POST
 * and PUT bodies go through the form pairs.
 */
package com.synevio.android.kupindo.rest;

import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.RestClientService.HttpMethod;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Blocking calls to the marketplace's REST server, one per endpoint. Every URL is built from the
 * base URL setting (R.string.rest_base_url). Each call but the app token's sends the stored access
 * token as a bearer token; a reply outside 2xx throws an exception whose message is the status
 * line, for example "401 Unauthorized".
 */
public class KupindoRestUtil
{
	/**
	 * Path prefixes shared by several endpoints; each ends with a slash so an id or a sub-path can
	 * be appended directly, while list endpoints write their names inline without one, as in
	 * "Message?".
	 */
	private static final String	LOOKUP		= "Lookup/";
	private static final String	USER		= "User/";
	private static final String	MESSAGE		= "Message/";
	private static final String	WISH_LIST	= "WishList/";
	private static final String	PURCHASED	= "ArticlePurchased/";
	private static final String	SOLD		= "ArticleSold/";

	/**
	 * Read from string resources on each call and joined to paths with no separator added, so the
	 * value must end with a slash: a base ending in "api/" plus "Lookup/Region" gives
	 * "api/Lookup/Region".
	 */
	public static String getBaseUrl()
	{
		return Kupindo.getContext().getString(R.string.rest_base_url);
	}

	/**
	 * @param form form keys and values in turn; null values are left out
	 */
	private static HttpResponse call(String path, HttpMethod method, boolean withToken, Object... form)
			throws IOException
	{
		RestClientService rcs = new RestClientService(getBaseUrl() + path, method);
		if (withToken)
			rcs.setOAuthAccessToken(Preferences.getAccessToken());
		// Steps through the varargs two at a time, with keys at even indexes and values at odd
		// ones; an odd-length list throws ArrayIndexOutOfBoundsException. A null value drops the
		// whole pair, and any other value goes through String.valueOf, so 5 is sent as "5".
		for (int i = 0; i < form.length; i += 2)
			if (form[i + 1] != null)
				rcs.addParameterValuePair((String) form[i], String.valueOf(form[i + 1]));
		HttpResponse response = rcs.callService();
		StatusLine status = response.getStatusLine();
		// Integer division keeps the hundreds digit: 204 / 100 is 2 and passes, while 301 / 100 is
		// 3 and throws, so redirects also count as failures.
		if (status.getStatusCode() / 100 != 2)
			throw new IOException(status.getStatusCode() + " " + status.getReasonPhrase());
		return response;
	}

	/**
	 * Shorthand for an authorised GET with no form pairs; every lookup and read-only endpoint goes
	 * through it.
	 */
	private static HttpResponse get(String path) throws IOException
	{
		return call(path, HttpMethod.GET, true);
	}

	/**
	 * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; UTF-8 is always available in Java, so
	 * the declared IOException does not occur in practice.
	 */
	private static String encode(String value) throws IOException
	{
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * The only call sent without a bearer token, since this is the call that obtains one.
	 */
	public static HttpResponse callForAccessToken() throws IOException
	{
		return call("Token/", HttpMethod.POST, false, "grant_type", "client_credentials");
	}

	public static HttpResponse callForPaymentMethodLookup() throws IOException
	{
		return get(LOOKUP + "PaymentMethod");
	}

	public static HttpResponse callForShippingMethodLookup() throws IOException
	{
		return get(LOOKUP + "ShippingMethod");
	}

	public static HttpResponse callForArticleConditionLookup() throws IOException
	{
		return get(LOOKUP + "ArticleCondition");
	}

	public static HttpResponse callForRegionLookup() throws IOException
	{
		return get(LOOKUP + "Region");
	}

	public static HttpResponse callForMunicipalityLookup() throws IOException
	{
		return get(LOOKUP + "Municipality");
	}

	public static HttpResponse callForCategoryLookup(Integer parentId) throws IOException
	{
		return get(LOOKUP + "Category?parent_id=" + parentId);
	}

	public static HttpResponse callForAppVersion() throws IOException
	{
		return get(LOOKUP + "AppVersion");
	}

	public static HttpResponse callForDiscountLookup() throws IOException
	{
		return get(LOOKUP + "Discount");
	}

	public static HttpResponse callForWarrantyLookup() throws IOException
	{
		return get(LOOKUP + "Warranty");
	}

	public static HttpResponse callForPromotionLookup() throws IOException
	{
		return get(LOOKUP + "Promotion");
	}

	public static HttpResponse callForSortTypeLookup() throws IOException
	{
		return get(LOOKUP + "SortType");
	}

	public static HttpResponse callForMessageTypeLookup() throws IOException
	{
		return get(LOOKUP + "MessageType");
	}

	public static HttpResponse callForRespondTypeLookup() throws IOException
	{
		return get(LOOKUP + "RespondType");
	}

	public static HttpResponse callForOperationInfoLookup() throws IOException
	{
		return get(LOOKUP + "OperationInfo");
	}

	/**
	 * @param searchUrl the query that PrepareRestUtil built: "New?…" or "?…"
	 */
	public static HttpResponse callForSearchResponse(String searchUrl) throws IOException
	{
		return get("Search/" + searchUrl);
	}

	public static HttpResponse callForArticleDetails(Long articleId) throws IOException
	{
		return get("Article/" + articleId);
	}

	public static HttpResponse callForUserInfo(String userName) throws IOException
	{
		// The user name is free text, so it is encoded before it goes into the path.
		return get(USER + encode(userName));
	}

	public static HttpResponse callForUserInfo(Integer userId) throws IOException
	{
		// The "Id/" segment keeps a numeric lookup apart from a name lookup: without it, id 123
		// would produce the same URL as the user name "123".
		return get(USER + "Id/" + userId);
	}

	public static HttpResponse callForUserMe() throws IOException
	{
		return get(USER + "Me");
	}

	public static HttpResponse callForUserCounterList(Boolean article, Boolean wishList, Boolean message)
			throws IOException
	{
		// No "?" is added here, unlike the list calls, so the generator's result must bring its
		// own leading "?" whenever it has parameters.
		return get(USER + "Counter" + UrlParamsGenerator.generateUserCounterListURLQuery(article, wishList, message));
	}

	public static HttpResponse callForRatingList(Integer userId, Integer itemsPerPage, Integer currentPage,
			Integer sortId, Integer ratingGrade, Integer portal) throws IOException
	{
		// "?" is written here, so the generator must return the parameters alone.
		return get("Rating?" + UrlParamsGenerator.generateRatingListURLQuery(userId, itemsPerPage, currentPage, sortId,
				ratingGrade, portal));
	}

	public static HttpResponse callForRateUser(Integer userEvaluatedId, int type, int ratingGrade, String text,
			Integer articlePurchasedId) throws IOException
	{
		// Optional text and articlePurchasedId drop out when null, while type and ratingGrade are
		// primitives and are always sent.
		return call("Rating", HttpMethod.POST, true, "user_evaluated_id", userEvaluatedId, "type", type,
				"rating_grade", ratingGrade, "text", text, "article_purchased_id", articlePurchasedId);
	}

	public static HttpResponse callForMessageList(Integer messageType, Integer isRead, Integer itemsPerPage,
			Integer currentPage, Integer sortId, Integer articleId, Integer userId, Boolean articleName,
			Integer messageRootId, Integer sent) throws IOException
	{
		return get("Message?" + UrlParamsGenerator.generateMessageListURLQuery(messageType, isRead, itemsPerPage,
				currentPage, sortId, articleId, userId, articleName, messageRootId, sent));
	}

	public static HttpResponse callForMessage(Integer messageId) throws IOException
	{
		return get(MESSAGE + messageId);
	}

	public static HttpResponse callForMessageSend(Integer receiverId, String title, String content,
			Integer messageParentId, Long articleId) throws IOException
	{
		// Optional pairs such as message_parent_id and article_id are left out when null rather
		// than sent empty.
		return call("Message", HttpMethod.POST, true, "receiver_id", receiverId, "title", title, "content", content,
				"message_parent_id", messageParentId, "article_id", articleId);
	}

	public static HttpResponse callForMessageRead(Integer messageId, Integer isRead) throws IOException
	{
		return call(MESSAGE + messageId + "/Read", HttpMethod.PUT, true, "is_read", isRead);
	}

	public static HttpResponse callForMessageDeletion(Integer messageId) throws IOException
	{
		return call(MESSAGE + messageId, HttpMethod.DELETE, true);
	}

	public static HttpResponse callForWishList(String userName, Integer typeList) throws IOException
	{
		return get("WishList?user_name=" + encode(userName) + "&type_list=" + typeList);
	}

	/**
	 * Adds the article to the member's wish list of the given type.
	 */
	public static HttpResponse callForWishList(Integer typeList, Integer articleId) throws IOException
	{
		// This overload is told apart from the GET above only by its argument types, so a call
		// whose first argument is a literal null is ambiguous and will not compile without a cast.
		return call("WishList", HttpMethod.POST, true, "type_list", typeList, "article_id", articleId);
	}

	public static HttpResponse callForWishListDeletion(Integer articleId) throws IOException
	{
		return call(WISH_LIST + articleId, HttpMethod.DELETE, true);
	}

	public static HttpResponse callForWishListMoveToPublic(Integer articleId) throws IOException
	{
		return call(WISH_LIST + articleId + "/Public", HttpMethod.PUT, true);
	}

	public static HttpResponse callForWishListMoveToPrivate(Integer articleId) throws IOException
	{
		return call(WISH_LIST + articleId + "/Private", HttpMethod.PUT, true);
	}

	public static HttpResponse callForWishListFollowing() throws IOException
	{
		return get(WISH_LIST + "Following");
	}

	public static HttpResponse callForArticlePurchasedList(Integer itemsPerPage, Integer currentPage, Integer sortId)
			throws IOException
	{
		return get("ArticlePurchased?" + UrlParamsGenerator.generateGeneralURLQuery(itemsPerPage, currentPage, sortId));
	}

	public static HttpResponse callForArticlePurchased(Integer purchasedId) throws IOException
	{
		return get(PURCHASED + purchasedId);
	}

	public static HttpResponse callForArticlePurchasedDelete(Integer purchasedId) throws IOException
	{
		return call(PURCHASED + purchasedId, HttpMethod.DELETE, true);
	}

	public static HttpResponse callForArticleSoldList(Integer itemsPerPage, Integer currentPage, Integer sortId)
			throws IOException
	{
		return get("ArticleSold?" + UrlParamsGenerator.generateGeneralURLQuery(itemsPerPage, currentPage, sortId));
	}

	public static HttpResponse callForArticleSold(Integer soldId) throws IOException
	{
		return get(SOLD + soldId);
	}

	public static HttpResponse callForArticleSoldDelete(Integer soldId) throws IOException
	{
		return call(SOLD + soldId, HttpMethod.DELETE, true);
	}

	public static HttpResponse callForArticleBuy(Integer articleId, Integer paymentMethodId, Integer shippingMethodId,
			Long stockId, Integer quantity) throws IOException
	{
		// Unlike the other POSTs, the buy parameters travel in the URL query rather than as form
		// pairs. Single ids are wrapped in one-element lists, and stockId is narrowed with
		// intValue, so null stays null but values past Integer.MAX_VALUE wrap. Quantity becomes a
		// string, so a null quantity is sent as "null".
		return call("Article/Buy?" + UrlParamsGenerator.generateArticleBuyURL(articleId, Arrays.asList(paymentMethodId),
				Arrays.asList(shippingMethodId), stockId == null ? null : stockId.intValue(), String.valueOf(quantity)),
				HttpMethod.POST, true);
	}

	public static HttpResponse callForGoogleNotificationRegistration(String registrationId) throws IOException
	{
		return call("Notification/Register", HttpMethod.POST, true, "registration_id", registrationId);
	}

	public static HttpResponse callForGoogleNotificationUnregistration(String registrationId) throws IOException
	{
		return call("Notification/Unregister", HttpMethod.POST, true, "registration_id", registrationId);
	}
}
