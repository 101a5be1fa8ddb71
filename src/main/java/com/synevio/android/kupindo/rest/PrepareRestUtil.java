/*
 * Connects app code to the remote REST service through static methods. Each public get method
 * starts a worker thread (getAT uses a Volley request instead), makes the matching KupindoRestUtil
 * call and parses the HTTP entity with a fresh Jackson ObjectMapper. It checks the result, then
 * passes it to every handler in the static map for that request kind. All shared state is those
 * ConcurrentHashMaps, keyed by handler class name, plus the CachedConstants lookup cache used by
 * the search and article-fragment paths. Register a handler before the get call, because results
 * go only to handlers present at delivery, and callbacks run on the worker thread.
 */
package com.synevio.android.kupindo.rest;

import android.os.Build;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.da.util.LLog;
import com.synevio.android.kupindo.common.data.article.ArticleDetail;
import com.synevio.android.kupindo.common.data.article.buy.BuyResponse;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;
import com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList;
import com.synevio.android.kupindo.common.data.lookups.AppVersion;
import com.synevio.android.kupindo.common.data.lookups.ArticleConditions;
import com.synevio.android.kupindo.common.data.lookups.Categorys;
import com.synevio.android.kupindo.common.data.lookups.DiscountCategory;
import com.synevio.android.kupindo.common.data.lookups.Discounts;
import com.synevio.android.kupindo.common.data.lookups.MessageTypes;
import com.synevio.android.kupindo.common.data.lookups.Municipalitys;
import com.synevio.android.kupindo.common.data.lookups.OperationInfos;
import com.synevio.android.kupindo.common.data.lookups.PaymentMethods;
import com.synevio.android.kupindo.common.data.lookups.Promotion;
import com.synevio.android.kupindo.common.data.lookups.Promotions;
import com.synevio.android.kupindo.common.data.lookups.Regions;
import com.synevio.android.kupindo.common.data.lookups.RespondTypes;
import com.synevio.android.kupindo.common.data.lookups.ShippingMethods;
import com.synevio.android.kupindo.common.data.lookups.SortType;
import com.synevio.android.kupindo.common.data.lookups.SortTypes;
import com.synevio.android.kupindo.common.data.lookups.Warrantys;
import com.synevio.android.kupindo.common.data.message.IsRead;
import com.synevio.android.kupindo.common.data.message.MessageList;
import com.synevio.android.kupindo.common.data.message.Sent;
import com.synevio.android.kupindo.common.data.oauth2.AccessToken;
import com.synevio.android.kupindo.common.data.rating.Portal;
import com.synevio.android.kupindo.common.data.rating.RatingGrade;
import com.synevio.android.kupindo.common.data.rating.RatingList;
import com.synevio.android.kupindo.common.data.rating.RatingType;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchMode;
import com.synevio.android.kupindo.common.data.search.SearchResponse;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.common.data.user.counter.UserCounterList;
import com.synevio.android.kupindo.common.data.wishlist.TypeList;
import com.synevio.android.kupindo.common.data.wishlist.WishList;
import com.synevio.android.kupindo.common.data.wishlist.follow.WishListFollow;
import com.synevio.android.kupindo.data.CachedConstants;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.handlers.AccessTokenHandler;
import com.synevio.android.kupindo.rest.handlers.AppVersionLookupHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleBuyHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleConditionLookupHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleDetailsHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleFragmentDataHandler;
import com.synevio.android.kupindo.rest.handlers.ArticlePurchasedDeleteHandler;
import com.synevio.android.kupindo.rest.handlers.ArticlePurchasedHandler;
import com.synevio.android.kupindo.rest.handlers.ArticlePurchasedListHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleSoldDeleteHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleSoldHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleSoldListHandler;
import com.synevio.android.kupindo.rest.handlers.CategoryLookupHandler;
import com.synevio.android.kupindo.rest.handlers.DiscountLookupHandler;
import com.synevio.android.kupindo.rest.handlers.GoogleNotificationRegistrationHandler;
import com.synevio.android.kupindo.rest.handlers.GoogleNotificationUnregistrationHandler;
import com.synevio.android.kupindo.rest.handlers.MessageDeletionHandler;
import com.synevio.android.kupindo.rest.handlers.MessageListHandler;
import com.synevio.android.kupindo.rest.handlers.MessageReadHandler;
import com.synevio.android.kupindo.rest.handlers.MessageSendHandler;
import com.synevio.android.kupindo.rest.handlers.MessageTypeLookupHandler;
import com.synevio.android.kupindo.rest.handlers.MunicipalityLookupHandler;
import com.synevio.android.kupindo.rest.handlers.OperationInfoLookupHandler;
import com.synevio.android.kupindo.rest.handlers.PaymentMethodLookupHandler;
import com.synevio.android.kupindo.rest.handlers.PromotionLookupHandler;
import com.synevio.android.kupindo.rest.handlers.RateUserHandler;
import com.synevio.android.kupindo.rest.handlers.RatingListHandler;
import com.synevio.android.kupindo.rest.handlers.RegionLookupHandler;
import com.synevio.android.kupindo.rest.handlers.RespondTypeLookupHandler;
import com.synevio.android.kupindo.rest.handlers.SearchFilterHandler;
import com.synevio.android.kupindo.rest.handlers.SearchHandler;
import com.synevio.android.kupindo.rest.handlers.ShippingMethodLookupHandler;
import com.synevio.android.kupindo.rest.handlers.SortTypeLookupHandler;
import com.synevio.android.kupindo.rest.handlers.UserCounterListHandler;
import com.synevio.android.kupindo.rest.handlers.UserInfoHandler;
import com.synevio.android.kupindo.rest.handlers.WarrantyLookupHandler;
import com.synevio.android.kupindo.rest.handlers.WishListDeletionHandler;
import com.synevio.android.kupindo.rest.handlers.WishListFollowingHandler;
import com.synevio.android.kupindo.rest.handlers.WishListHandler;
import com.synevio.android.kupindo.rest.handlers.WishListMoveToPrivateHandler;
import com.synevio.android.kupindo.rest.handlers.WishListMoveToPublicHandler;
import com.synevio.android.kupindo.utils.KupindoConstants;
import com.synevio.android.kupindo.utils.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Each request kind has the same set of members: a get method that does the work, add and remove
 * methods that edit that kind's handler map, and private notify methods. The notify methods loop
 * over the map for the success outcome, the exception outcome and, for buy and send, a server
 * error outcome.
 */
public class PrepareRestUtil {

	private static final String WEB_SERVICE_CATEGORY = "webServiceCall";
	/**
	 * Every member is static, so the private constructor keeps instances from being created.
	 */
	private PrepareRestUtil() {
	}

	/**
	 * There is one map per request kind. The key is handler.getClass().getName(), so a map holds
	 * at most one handler per concrete class. A second instance of the same class replaces the
	 * first, and remove drops whatever instance of that class is stored, even a different object.
	 * A null handler throws NullPointerException at getClass(). ConcurrentHashMap lets a handler
	 * remove itself while a notify loop is walking the same map, which the one-shot handlers in
	 * the FilterSearchBundle methods rely on.
	 */
	private static Map<String, AccessTokenHandler> accessTokenListeners = new ConcurrentHashMap<String, AccessTokenHandler>();
	private static Map<String, PaymentMethodLookupHandler> paymentMethodLookupListeners = new ConcurrentHashMap<String, PaymentMethodLookupHandler>();
	private static Map<String, ShippingMethodLookupHandler> shippingMethodLookupListeners = new ConcurrentHashMap<String, ShippingMethodLookupHandler>();
	private static Map<String, ArticleConditionLookupHandler> articleConditionLookupListeners = new ConcurrentHashMap<String, ArticleConditionLookupHandler>();
	private static Map<String, RegionLookupHandler> regionLookupListeners = new ConcurrentHashMap<String, RegionLookupHandler>();
	private static Map<String, MunicipalityLookupHandler> municipalityLookupListeners = new ConcurrentHashMap<String, MunicipalityLookupHandler>();
	private static Map<String, CategoryLookupHandler> categoryLookupListeners = new ConcurrentHashMap<String, CategoryLookupHandler>();
	private static Map<String, AppVersionLookupHandler> appVersionLookupHandlerMap = new ConcurrentHashMap<String, AppVersionLookupHandler>();
	private static Map<String, DiscountLookupHandler> discountLookupListeners = new ConcurrentHashMap<String, DiscountLookupHandler>();
	private static Map<String, WarrantyLookupHandler> warrantyLookupListeners = new ConcurrentHashMap<String, WarrantyLookupHandler>();
	private static Map<String, PromotionLookupHandler> promotionLookupListeners = new ConcurrentHashMap<String, PromotionLookupHandler>();
	private static Map<String, SortTypeLookupHandler> sortTypeLookupListeners = new ConcurrentHashMap<String, SortTypeLookupHandler>();
	private static Map<String, MessageTypeLookupHandler> messageTypeLookupListeners = new ConcurrentHashMap<String, MessageTypeLookupHandler>();
	private static Map<String, RespondTypeLookupHandler> respondTypeLookupListeners = new ConcurrentHashMap<String, RespondTypeLookupHandler>();
	private static Map<String, OperationInfoLookupHandler> operationInfoLookupListeners = new ConcurrentHashMap<String, OperationInfoLookupHandler>();
	private static Map<String, SearchHandler> searchListeners = new ConcurrentHashMap<String, SearchHandler>();
	/**
	 * Plain searches report to searchListeners and getSearchFilter reports to
	 * searchFilterListeners. Failures in the discount and promotion stage of getSearchFsbFilter
	 * still go to searchListeners, so a filter screen that also needs those errors has to register
	 * a SearchHandler.
	 */
	private static Map<String, SearchFilterHandler> searchFilterListeners = new ConcurrentHashMap<String, SearchFilterHandler>();
	private static Map<String, ArticleDetailsHandler> articleDetailsListeners = new ConcurrentHashMap<String, ArticleDetailsHandler>();
	/**
	 * Fed only by getArticleFragmentData. Its success callback delivers the article detail and the
	 * seller's user info together.
	 */
	private static Map<String, ArticleFragmentDataHandler> articleFragmentDataListeners = new ConcurrentHashMap<String, ArticleFragmentDataHandler>();
	private static Map<String, UserInfoHandler> userInfoListeners = new ConcurrentHashMap<String, UserInfoHandler>();
	private static Map<String, RatingListHandler> ratingListListeners = new ConcurrentHashMap<String, RatingListHandler>();
	private static Map<String, RateUserHandler> rateUserListeners = new ConcurrentHashMap<String, RateUserHandler>();
	private static Map<String, MessageListHandler> messageListListeners = new ConcurrentHashMap<String, MessageListHandler>();
	private static Map<String, WishListHandler> wishListListeners = new ConcurrentHashMap<String, WishListHandler>();
	private static Map<String, ArticlePurchasedDeleteHandler> articlePurchasedDeleteListeners = new ConcurrentHashMap<String, ArticlePurchasedDeleteHandler>();
	private static Map<String, ArticlePurchasedListHandler> articlePurchasedListListeners = new ConcurrentHashMap<String, ArticlePurchasedListHandler>();
	private static Map<String, ArticlePurchasedHandler> articlePurchasedListeners = new ConcurrentHashMap<String, ArticlePurchasedHandler>();
	private static Map<String, ArticleSoldListHandler> articleSoldListListeners = new ConcurrentHashMap<String, ArticleSoldListHandler>();
	private static Map<String, ArticleSoldHandler> articleSoldListeners = new ConcurrentHashMap<String, ArticleSoldHandler>();
	private static Map<String, ArticleSoldDeleteHandler> articleSoldDeleteListeners = new ConcurrentHashMap<String, ArticleSoldDeleteHandler>();
	private static Map<String, UserCounterListHandler> userCounterListListeners = new ConcurrentHashMap<String, UserCounterListHandler>();
	private static Map<String, ArticleBuyHandler> articleBuyListeners = new ConcurrentHashMap<String, ArticleBuyHandler>();
	private static Map<String, MessageDeletionHandler> messageDeletionListeners = new ConcurrentHashMap<String, MessageDeletionHandler>();
	private static Map<String, MessageSendHandler> messageSendListeners = new ConcurrentHashMap<String, MessageSendHandler>();
	private static Map<String, MessageReadHandler> messageReadListeners = new ConcurrentHashMap<String, MessageReadHandler>();
	private static Map<String, WishListDeletionHandler> wishListDeletionListeners = new ConcurrentHashMap<String, WishListDeletionHandler>();
	private static Map<String, WishListMoveToPublicHandler> wishListMoveToPublicListeners = new ConcurrentHashMap<String, WishListMoveToPublicHandler>();
	private static Map<String, WishListMoveToPrivateHandler> wishListMoveToPrivateListeners = new ConcurrentHashMap<String, WishListMoveToPrivateHandler>();
	private static Map<String, WishListFollowingHandler> wishListFollowingListeners = new ConcurrentHashMap<String, WishListFollowingHandler>();
	private static Map<String, GoogleNotificationRegistrationHandler> googleNotificationRegistrationListeners = new ConcurrentHashMap<String, GoogleNotificationRegistrationHandler>();
	private static Map<String, GoogleNotificationUnregistrationHandler> googleNotificationUnregistrationListeners = new ConcurrentHashMap<String, GoogleNotificationUnregistrationHandler>();

	/**
	 * Returns a new ObjectMapper on every call, so no mapper instance is shared between the worker
	 * threads that parse responses at the same time.
	 */
	public static final ObjectMapper getMapper() {
		return new ObjectMapper();
	}

	/**
	 * The token request, the stream read and the JSON parse all run on a new thread, and the
	 * method returns at once. Any failure reaches every access-token handler as
	 * onAccessTokenResponseException: an IO or parse exception, or a parsed object without a token
	 * string.
	 */
	public static void getAccessToken() {
		new Thread(new Runnable() {
			public void run() {
				try {
					AccessToken at = getMapper().readValue(
							KupindoRestUtil.callForAccessToken().getEntity()
									.getContent(), AccessToken.class);
					// A parsed object whose token string is null is turned into an exception, so
					// handlers have one failure path for a missing token and for a failed call.
					if (at == null || at.getAccessToken() == null) {
						throw new Exception("ACCESS TOKEN IS NULL");
					}
					// there is access token
					notifyAccessTokenListeners(at);
				} catch (Exception e) {
					notifyAccessTokenExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Asks for a token with an authorization code through the shared Volley queue from
	 * RequestManager rather than a raw thread. The anonymous subclass supplies the headers and the
	 * form parameters. The response listener binds the JSON to AccessToken and reports through the
	 * same accessTokenListeners as getAccessToken, so a handler cannot tell which path produced a
	 * token.
	 */
	private static void getAT(final String code) {
		final RequestQueue queue = RequestManager.getRequestQueue();
		// The (JSONObject) null cast picks the constructor overload that takes a JSONObject
		// request body; no body object is given.
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				com.android.volley.Request.Method.POST,
				"http://api.example/Token/",
				(JSONObject) null,

				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Verbose Volley log of the raw response, written before parsing so it
						// appears even when binding fails.
						VolleyLog
								.v("Response:%n %s", response.toString());
						try {
							ObjectMapper mapper = getMapper();
							// The JSONObject is turned back into a string so Jackson can bind it
							// to the AccessToken type.
							AccessToken at = mapper.readValue(
									response.toString(), AccessToken.class);
							// Same rule as getAccessToken: a token object without a token string
							// is a failure.
							if (at == null || at.getAccessToken() == null) {
								throw new Exception("ACCESS TOKEN IS NULL");
							}
							// there is access token
							notifyAccessTokenListeners(at);
						} catch (Exception e) {
							notifyAccessTokenExceptionListeners(e);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Error: ", error.getMessage());
						// The VolleyError is wrapped in a plain Exception, so handlers get the
						// same type here as for parse failures.
						notifyAccessTokenExceptionListeners(new Exception(
								error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				super.getHeaders();
				// A fresh map is returned, so only these three headers are set by this override.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Connection", "keep-alive");
				// Basic scheme: the client credential string is Base64-encoded with NO_WRAP, which
				// keeps a line break out of the header value.
				String auth = "Basic "
						+ Base64
								.encodeToString(
										"CLIENT_ID:CLIENT_SECRET"
												.getBytes(), Base64.NO_WRAP);
				headers.put("Authorization", auth);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				super.getParams();
				// Form fields for an authorization-code grant: the code passed to getAT, a
				// redirect URI and the grant type.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("code", code);
				params.put("redirect_uri", "www.vendor.example");
				params.put("grant_type", "authorization_code");
				return params;
			}

		};
		// Queuing the request starts it, and the listeners above are called later by Volley.
		queue.add(jsObjRequest);
	}

	/**
	 * Call this before getAccessToken or getAT. A handler added after the token has been delivered
	 * gets nothing for that request.
	 */
	public static void addAccessTokenHandler(AccessTokenHandler handler) {
		accessTokenListeners.put(handler.getClass().getName(), handler);
	}

	/**
	 * Removes by class name, so any instance of the same class is dropped, not only this object.
	 */
	public static void removeAccessTokenHandler(AccessTokenHandler handler) {
		accessTokenListeners.remove(handler.getClass().getName());
	}

	/**
	 * Calls each registered handler in turn on the calling thread. This runs inside the get
	 * method's try block, so if a handler throws, the loop stops. The exception then goes to every
	 * handler through the exception notifier, and a handler can then see both a success and an
	 * exception for one request.
	 */
	private static void notifyAccessTokenListeners(AccessToken accessToken) {
		if (accessTokenListeners != null && accessTokenListeners.size() > 0) {
			for (AccessTokenHandler listener : accessTokenListeners.values()) {
				if (listener != null) {
					listener.onAccessTokenResponse(accessToken);
				}
			}
		}
	}

	/**
	 * Failure loop. The exception is passed on as it is, so handlers see the IO, parse or
	 * validation exception raised in the get method.
	 */
	private static void notifyAccessTokenExceptionListeners(Exception exception) {
		if (accessTokenListeners != null && accessTokenListeners.size() > 0) {
			for (AccessTokenHandler listener : accessTokenListeners.values()) {
				if (listener != null) {
					listener.onAccessTokenResponseException(exception);
				}
			}
		}
	}

	/**
	 * A null object, a null list or an empty list is reported as an exception, so
	 * onPaymentMethodLookupResponse always gets at least one payment method. The result is not
	 * written to CachedConstants here; getArticleFragmentData does its own fetch and cache of
	 * payment methods.
	 */
	public static void getPaymentMethodLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					PaymentMethods pms = getMapper().readValue(
							KupindoRestUtil.callForPaymentMethodLookup()
									.getEntity().getContent(),
							PaymentMethods.class);
					// Checked in order, so the list accessors are never called on a null object.
					if (pms == null || pms.getPaymentMethod() == null
							|| pms.getPaymentMethod().size() == 0) {
						throw new Exception(
								"PAYMENT METHOD LOOKUP IS NULL OR EMPTY");
					}
					// there is list of methods
					notifyPaymentMethodLookupListeners(pms);
				} catch (Exception e) {
					notifyPaymentMethodLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Same class-name keying as every map here: a screen class that registers twice keeps only its
	 * latest instance.
	 */
	public static void addPaymentMethodLookupHandler(
			PaymentMethodLookupHandler handler) {
		paymentMethodLookupListeners
				.put(handler.getClass().getName(), handler);
	}

	public static void removePaymentMethodLookupHandler(
			PaymentMethodLookupHandler handler) {
		paymentMethodLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Success fan-out. Handlers run one after another on the lookup's worker thread, so UI work
	 * inside them has to be moved to the main thread by the handler.
	 */
	private static void notifyPaymentMethodLookupListeners(
			PaymentMethods paymentMethods) {
		if (paymentMethodLookupListeners != null
				&& paymentMethodLookupListeners.size() > 0) {
			for (PaymentMethodLookupHandler listener : paymentMethodLookupListeners
					.values()) {
				if (listener != null) {
					listener.onPaymentMethodLookupResponse(paymentMethods);
				}
			}
		}
	}

	/**
	 * Exception fan-out for payment method lookups, with the same one-by-one order as the success
	 * loop.
	 */
	private static void notifyPaymentMethodLookupExceptionListeners(
			Exception exception) {
		if (paymentMethodLookupListeners != null
				&& paymentMethodLookupListeners.size() > 0) {
			for (PaymentMethodLookupHandler listener : paymentMethodLookupListeners
					.values()) {
				if (listener != null) {
					listener.onPaymentMethodLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Same flow as the payment method lookup. A missing or empty shipping method list becomes an
	 * exception, and the parsed object is not cached here.
	 */
	public static void getShippingMethodLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					ShippingMethods sms = getMapper().readValue(
							KupindoRestUtil.callForShippingMethodLookup()
									.getEntity().getContent(),
							ShippingMethods.class);
					if (sms == null || sms.getShippingMethod() == null
							|| sms.getShippingMethod().size() == 0) {
						throw new Exception(
								"SHIPPING METHOD LOOKUP IS NULL OR EMPTY");
					}
					// there is list of methods
					notifyShippingMethodLookupListeners(sms);
				} catch (Exception e) {
					notifyShippingMethodLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Only one ShippingMethodLookupHandler per class name can be registered at a time.
	 */
	public static void addShippingMethodLookupHandler(
			ShippingMethodLookupHandler handler) {
		shippingMethodLookupListeners
				.put(handler.getClass().getName(), handler);
	}

	public static void removeShippingMethodLookupHandler(
			ShippingMethodLookupHandler handler) {
		shippingMethodLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Delivers the parsed ShippingMethods to every registered handler on the worker thread.
	 */
	private static void notifyShippingMethodLookupListeners(
			ShippingMethods shippingMethods) {
		if (shippingMethodLookupListeners != null
				&& shippingMethodLookupListeners.size() > 0) {
			for (ShippingMethodLookupHandler listener : shippingMethodLookupListeners
					.values()) {
				if (listener != null) {
					listener.onShippingMethodLookupResponse(shippingMethods);
				}
			}
		}
	}

	/**
	 * Passes the raised exception, or the validation exception for an empty list, to every
	 * registered handler.
	 */
	private static void notifyShippingMethodLookupExceptionListeners(
			Exception exception) {
		if (shippingMethodLookupListeners != null
				&& shippingMethodLookupListeners.size() > 0) {
			for (ShippingMethodLookupHandler listener : shippingMethodLookupListeners
					.values()) {
				if (listener != null) {
					listener.onShippingMethodLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Fetches the article condition list on a new thread. As with the other lookups, an empty list
	 * counts as failure and nothing is cached here.
	 */
	public static void getArticleConditionLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					ArticleConditions acs = getMapper().readValue(
							KupindoRestUtil.callForArticleConditionLookup()
									.getEntity().getContent(),
							ArticleConditions.class);
					if (acs == null || acs.getArticleCondition() == null
							|| acs.getArticleCondition().size() == 0) {
						throw new Exception(
								"ARTICLE CONDITION LOOKUP IS NULL OR EMPTY");
					}
					// there is list of conditions
					notifyArticleConditionLookupListeners(acs);
				} catch (Exception e) {
					notifyArticleConditionLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a handler for condition lookups. The key comes from the handler's runtime class.
	 */
	public static void addArticleConditionLookupHandler(
			ArticleConditionLookupHandler handler) {
		articleConditionLookupListeners.put(handler.getClass().getName(),
				handler);
	}

	public static void removeArticleConditionLookupHandler(
			ArticleConditionLookupHandler handler) {
		articleConditionLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Condition results go only to handlers present when this loop runs. One added during the loop
	 * may or may not be reached, as ConcurrentHashMap iteration is weakly consistent.
	 */
	private static void notifyArticleConditionLookupListeners(
			ArticleConditions articleConditions) {
		if (articleConditionLookupListeners != null
				&& articleConditionLookupListeners.size() > 0) {
			for (ArticleConditionLookupHandler listener : articleConditionLookupListeners
					.values()) {
				if (listener != null) {
					listener.onArticleConditionLookupResponse(articleConditions);
				}
			}
		}
	}

	/**
	 * Failure loop for condition lookups.
	 */
	private static void notifyArticleConditionLookupExceptionListeners(
			Exception exception) {
		if (articleConditionLookupListeners != null
				&& articleConditionLookupListeners.size() > 0) {
			for (ArticleConditionLookupHandler listener : articleConditionLookupListeners
					.values()) {
				if (listener != null) {
					listener.onArticleConditionLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Region lookup on a new thread. A null or empty region list is sent to
	 * onRegionLookupResponseException instead of the success callback.
	 */
	public static void getRegionLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Regions rs = getMapper().readValue(
							KupindoRestUtil.callForRegionLookup().getEntity()
									.getContent(), Regions.class);
					if (rs == null || rs.getRegion() == null
							|| rs.getRegion().size() == 0) {
						throw new Exception("REGION LOOKUP IS NULL OR EMPTY");
					}
					// there is list of regions
					notifyRegionLookupListeners(rs);
				} catch (Exception e) {
					notifyRegionLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * The handler's class name is the key, so registering the same handler class again just
	 * replaces the entry.
	 */
	public static void addRegionLookupHandler(RegionLookupHandler handler) {
		regionLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeRegionLookupHandler(RegionLookupHandler handler) {
		regionLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Region success loop, run on the lookup thread.
	 */
	private static void notifyRegionLookupListeners(Regions regions) {
		if (regionLookupListeners != null && regionLookupListeners.size() > 0) {
			for (RegionLookupHandler listener : regionLookupListeners.values()) {
				if (listener != null) {
					listener.onRegionLookupResponse(regions);
				}
			}
		}
	}

	/**
	 * Region failure loop.
	 */
	private static void notifyRegionLookupExceptionListeners(Exception exception) {
		if (regionLookupListeners != null && regionLookupListeners.size() > 0) {
			for (RegionLookupHandler listener : regionLookupListeners.values()) {
				if (listener != null) {
					listener.onRegionLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Municipality lookup. Emptiness is checked through getRegion(), the list accessor
	 * Municipalitys exposes in this code, so an empty list there is reported as an exception.
	 */
	public static void getMunicipalityLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Municipalitys ms = getMapper().readValue(
							KupindoRestUtil.callForMunicipalityLookup()
									.getEntity().getContent(),
							Municipalitys.class);
					if (ms == null || ms.getRegion() == null
							|| ms.getRegion().size() == 0) {
						throw new Exception(
								"MUNICIPALITY LOOKUP IS NULL OR EMPTY");
					}
					// there is list of municipalitys
					notifyMunicipalityLookupListeners(ms);
				} catch (Exception e) {
					notifyMunicipalityLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a municipality handler, replacing any earlier handler of the same class.
	 */
	public static void addMunicipalityLookupHandler(
			MunicipalityLookupHandler handler) {
		municipalityLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeMunicipalityLookupHandler(
			MunicipalityLookupHandler handler) {
		municipalityLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Delivers the parsed Municipalitys to each registered handler.
	 */
	private static void notifyMunicipalityLookupListeners(
			Municipalitys municipalitys) {
		if (municipalityLookupListeners != null
				&& municipalityLookupListeners.size() > 0) {
			for (MunicipalityLookupHandler listener : municipalityLookupListeners
					.values()) {
				if (listener != null) {
					listener.onMunicipalityLookupResponse(municipalitys);
				}
			}
		}
	}

	/**
	 * Delivers municipality failures to each registered handler.
	 */
	private static void notifyMunicipalityLookupExceptionListeners(
			Exception exception) {
		if (municipalityLookupListeners != null
				&& municipalityLookupListeners.size() > 0) {
			for (MunicipalityLookupHandler listener : municipalityLookupListeners
					.values()) {
				if (listener != null) {
					listener.onMunicipalityLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * A null parentId becomes -1 before the thread starts, so the REST call always gets a number.
	 * For example, getCategoryLookup(null) asks for parent -1 and getCategoryLookup(12) asks for
	 * parent 12. Handlers get only the Categorys object, not the parent id asked for, so a handler
	 * that starts several lookups must tell the answers apart by their content.
	 */
	public static void getCategoryLookup(final Integer parentId) {

		final Integer finalParentId = (parentId == null) ? -1 : parentId;

		new Thread(new Runnable() {
			public void run() {
				try {
					Categorys cs = getMapper().readValue(
							KupindoRestUtil.callForCategoryLookup(
									finalParentId).getEntity().getContent(),
							Categorys.class);
					// An empty child list for a parent counts as failure, so a category with no
					// subcategories reaches handlers as onCategoryLookupResponseException.
					if (cs == null || cs.getCategory() == null
							|| cs.getCategory().size() == 0) {
						throw new Exception("CATEGORY LOOKUP IS NULL OR EMPTY");
					}
					// there is list of categorys for finalParentId
					notifyCategoryLookupListeners(cs);
				} catch (Exception e) {
					notifyCategoryLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a category handler keyed by its class name.
	 */
	public static void addCategoryLookupHandler(CategoryLookupHandler handler) {
		categoryLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeCategoryLookupHandler(CategoryLookupHandler handler) {
		categoryLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Category success loop on the lookup thread.
	 */
	private static void notifyCategoryLookupListeners(Categorys categorys) {
		if (categoryLookupListeners != null
				&& categoryLookupListeners.size() > 0) {
			for (CategoryLookupHandler listener : categoryLookupListeners
					.values()) {
				if (listener != null) {
					listener.onCategoryLookupResponse(categorys);
				}
			}
		}
	}

	/**
	 * Category failure loop, which also carries the empty-list case.
	 */
	private static void notifyCategoryLookupExceptionListeners(Exception exception) {
		if (categoryLookupListeners != null
				&& categoryLookupListeners.size() > 0) {
			for (CategoryLookupHandler listener : categoryLookupListeners
					.values()) {
				if (listener != null) {
					listener.onCategoryLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Unlike the other lookups, this one has no handlers. It compares the remote version number
	 * with the built-in value 48 and stores the result through Preferences.putAppUpdateNeeded. Any
	 * exception, including a null AppVersion, is only logged, and the stored flag keeps whatever
	 * value it had before.
	 */
	public static void getAppVersionLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					AppVersion appVersion = mapper.readValue(KupindoRestUtil
							.callForAppVersion().getEntity().getContent(),
							AppVersion.class);

					if (appVersion == null) {
						throw new Exception("There is no app version info.");
					}
					// The Android number is the default value to compare.
					int onlineAppVer = appVersion.getAndroid();
					int SDK_INT = android.os.Build.VERSION.SDK_INT;
					// On devices below API level 14 (ICE_CREAM_SANDWICH), the value from getIos()
					// is compared instead.
					if (SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						onlineAppVer = appVersion.getIos();
					}
					// installed version code is 48
					String logString = " SDK_INT=" + SDK_INT
							+ ", Remote ver=" + appVersion.getAndroid()
							+ ", Installed ver=48";
					// Only a strictly greater remote number sets the flag: remote 49 stores true,
					// remote 48 or lower stores false. The log text always shows getAndroid(),
					// even when the getIos() value was the one compared.
					if (onlineAppVer > 48) {
						LLog.w("Potreban update!" + logString);
						Preferences.putAppUpdateNeeded(true);
					} else {
						LLog.i("Nije potreban update." + logString);
						Preferences.putAppUpdateNeeded(false);
					}
				} catch (Exception e) {
					// Errors end here. No caller is told, and the update flag is left unchanged.
					LLog.e(e);
				}

			}
		}).start();
	}

	/**
	 * Emptiness is checked on getCategory(), the list inside Discounts. The handler map includes
	 * the one-shot handlers that the FilterSearchBundle methods add, so a discount fetch started
	 * here for any reason also completes any search waiting for discounts.
	 */
	public static void getDiscountLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Discounts ds = getMapper().readValue(
							KupindoRestUtil.callForDiscountLookup().getEntity()
									.getContent(), Discounts.class);
					if (ds == null || ds.getCategory() == null
							|| ds.getCategory().size() == 0) {
						throw new Exception(
								"DISCOUNT LOOKUP IS NULL OR EMPTY");
					}
					// there is list of discounts
					notifyDiscountLookupListeners(ds);
				} catch (Exception e) {
					notifyDiscountLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a discount handler. The one-shot search handlers pass through here as well.
	 */
	public static void addDiscountLookupHandler(DiscountLookupHandler handler) {
		discountLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeDiscountLookupHandler(
			DiscountLookupHandler handler) {
		discountLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * The one-shot handlers remove themselves from this map while this loop is running.
	 * ConcurrentHashMap allows that without a concurrent-modification error.
	 */
	private static void notifyDiscountLookupListeners(Discounts discounts) {
		if (discountLookupListeners != null
				&& discountLookupListeners.size() > 0) {
			for (DiscountLookupHandler listener : discountLookupListeners
					.values()) {
				if (listener != null) {
					listener.onDiscountLookupResponse(discounts);
				}
			}
		}
	}

	/**
	 * Discount failures reach every handler, including pending one-shot search handlers, which
	 * pass them on to search handlers.
	 */
	private static void notifyDiscountLookupExceptionListeners(Exception exception) {
		if (discountLookupListeners != null
				&& discountLookupListeners.size() > 0) {
			for (DiscountLookupHandler listener : discountLookupListeners
					.values()) {
				if (listener != null) {
					listener.onDiscountLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Warranty lookup on a new thread. A null or empty warranty list is reported as an exception.
	 */
	public static void getWarrantyLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Warrantys ws = getMapper().readValue(
							KupindoRestUtil.callForWarrantyLookup().getEntity()
									.getContent(), Warrantys.class);
					if (ws == null || ws.getWarranty() == null
							|| ws.getWarranty().size() == 0) {
						throw new Exception("WARRANTY LOOKUP IS NULL OR EMPTY");
					}
					// there is list of warranties
					notifyWarrantyLookupListeners(ws);
				} catch (Exception e) {
					notifyWarrantyLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a warranty handler keyed by class name.
	 */
	public static void addWarrantyLookupHandler(WarrantyLookupHandler handler) {
		warrantyLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeWarrantyLookupHandler(
			WarrantyLookupHandler handler) {
		warrantyLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Warranty success loop on the lookup thread.
	 */
	private static void notifyWarrantyLookupListeners(Warrantys warrantys) {
		if (warrantyLookupListeners != null
				&& warrantyLookupListeners.size() > 0) {
			for (WarrantyLookupHandler listener : warrantyLookupListeners
					.values()) {
				if (listener != null) {
					listener.onWarrantyLookupResponse(warrantys);
				}
			}
		}
	}

	/**
	 * Warranty failure loop.
	 */
	private static void notifyWarrantyLookupExceptionListeners(Exception exception) {
		if (warrantyLookupListeners != null
				&& warrantyLookupListeners.size() > 0) {
			for (WarrantyLookupHandler listener : warrantyLookupListeners
					.values()) {
				if (listener != null) {
					listener.onWarrantyLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Promotion lookup. As with discounts, any pending one-shot promotion handler from the
	 * FilterSearchBundle methods reacts to a result fetched here, whoever started the fetch.
	 */
	public static void getPromotionLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Promotions ps = getMapper().readValue(
							KupindoRestUtil.callForPromotionLookup()
									.getEntity().getContent(), Promotions.class);
					if (ps == null || ps.getPromotion() == null
							|| ps.getPromotion().size() == 0) {
						throw new Exception(
								"PROMOTION LOOKUP IS NULL OR EMPTY");
					}
					// there is list of promotions
					notifyPromotionLookupListeners(ps);
				} catch (Exception e) {
					notifyPromotionLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a promotion handler. The nested one-shot handlers in the search methods use this
	 * too.
	 */
	public static void addPromotionLookupHandler(PromotionLookupHandler handler) {
		promotionLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removePromotionLookupHandler(
			PromotionLookupHandler handler) {
		promotionLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Promotion success loop. Handlers that remove themselves here do not break the iteration.
	 */
	private static void notifyPromotionLookupListeners(Promotions promotions) {
		if (promotionLookupListeners != null
				&& promotionLookupListeners.size() > 0) {
			for (PromotionLookupHandler listener : promotionLookupListeners
					.values()) {
				if (listener != null) {
					listener.onPromotionLookupResponse(promotions);
				}
			}
		}
	}

	/**
	 * Promotion failure loop, which the pending search handlers pass on to search handlers.
	 */
	private static void notifyPromotionLookupExceptionListeners(Exception exception) {
		if (promotionLookupListeners != null
				&& promotionLookupListeners.size() > 0) {
			for (PromotionLookupHandler listener : promotionLookupListeners
					.values()) {
				if (listener != null) {
					listener.onPromotionLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Sort type lookup. Emptiness is checked through getPromotion(), the list accessor SortTypes
	 * has in this code.
	 */
	public static void getSortTypeLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					SortTypes sts = getMapper().readValue(
							KupindoRestUtil.callForSortTypeLookup().getEntity()
									.getContent(), SortTypes.class);
					if (sts == null || sts.getPromotion() == null
							|| sts.getPromotion().size() == 0) {
						throw new Exception(
								"SORT TYPE LOOKUP IS NULL OR EMPTY");
					}
					// there is list of order by info
					notifySortTypeLookupListeners(sts);
				} catch (Exception e) {
					notifySortTypeLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a sort type handler keyed by class name.
	 */
	public static void addSortTypeLookupHandler(SortTypeLookupHandler handler) {
		sortTypeLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeSortTypeLookupHandler(SortTypeLookupHandler handler) {
		sortTypeLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Sort type success loop.
	 */
	private static void notifySortTypeLookupListeners(SortTypes sortTypes) {
		if (sortTypeLookupListeners != null
				&& sortTypeLookupListeners.size() > 0) {
			for (SortTypeLookupHandler listener : sortTypeLookupListeners
					.values()) {
				if (listener != null) {
					listener.onSortTypeLookupResponse(sortTypes);
				}
			}
		}
	}

	/**
	 * Sort type failure loop.
	 */
	private static void notifySortTypeLookupExceptionListeners(Exception exception) {
		if (sortTypeLookupListeners != null
				&& sortTypeLookupListeners.size() > 0) {
			for (SortTypeLookupHandler listener : sortTypeLookupListeners
					.values()) {
				if (listener != null) {
					listener.onSortTypeLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Message type lookup. Its list is also read through getPromotion(), and an empty list is
	 * reported as an exception.
	 */
	public static void getMessageTypeLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					MessageTypes mts = getMapper().readValue(
							KupindoRestUtil.callForMessageTypeLookup()
									.getEntity().getContent(),
							MessageTypes.class);
					if (mts == null || mts.getPromotion() == null
							|| mts.getPromotion().size() == 0) {
						throw new Exception(
								"MESSAGE TYPE LOOKUP IS NULL OR EMPTY");
					}
					// there is list of message types
					notifyMessageTypeLookupListeners(mts);
				} catch (Exception e) {
					notifyMessageTypeLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a message type handler.
	 */
	public static void addMessageTypeLookupHandler(
			MessageTypeLookupHandler handler) {
		messageTypeLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeMessageTypeLookupHandler(
			MessageTypeLookupHandler handler) {
		messageTypeLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Message type success loop on the lookup thread.
	 */
	private static void notifyMessageTypeLookupListeners(
			MessageTypes messageTypes) {
		if (messageTypeLookupListeners != null
				&& messageTypeLookupListeners.size() > 0) {
			for (MessageTypeLookupHandler listener : messageTypeLookupListeners
					.values()) {
				if (listener != null) {
					listener.onMessageTypeLookupResponse(messageTypes);
				}
			}
		}
	}

	/**
	 * Message type failure loop.
	 */
	private static void notifyMessageTypeLookupExceptionListeners(
			Exception exception) {
		if (messageTypeLookupListeners != null
				&& messageTypeLookupListeners.size() > 0) {
			for (MessageTypeLookupHandler listener : messageTypeLookupListeners
					.values()) {
				if (listener != null) {
					listener.onMessageTypeLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Respond type lookup. A null or empty getResponseType() list is a failure.
	 */
	public static void getRespondTypeLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					RespondTypes rts = getMapper().readValue(
							KupindoRestUtil.callForRespondTypeLookup()
									.getEntity().getContent(),
							RespondTypes.class);
					if (rts == null || rts.getResponseType() == null
							|| rts.getResponseType().size() == 0) {
						throw new Exception(
								"RESPOND TYPE LOOKUP IS NULL OR EMPTY");
					}
					// there is list of respond types
					notifyRespondTypeLookupListeners(rts);
				} catch (Exception e) {
					notifyRespondTypeLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a respond type handler.
	 */
	public static void addRespondTypeLookupHandler(
			RespondTypeLookupHandler handler) {
		respondTypeLookupListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeRespondTypeLookupHandler(
			RespondTypeLookupHandler handler) {
		respondTypeLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Respond type success loop.
	 */
	private static void notifyRespondTypeLookupListeners(
			RespondTypes respondTypes) {
		if (respondTypeLookupListeners != null
				&& respondTypeLookupListeners.size() > 0) {
			for (RespondTypeLookupHandler listener : respondTypeLookupListeners
					.values()) {
				if (listener != null) {
					listener.onRespondTypeLookupResponse(respondTypes);
				}
			}
		}
	}

	/**
	 * Respond type failure loop.
	 */
	private static void notifyRespondTypeLookupExceptionListeners(
			Exception exception) {
		if (respondTypeLookupListeners != null
				&& respondTypeLookupListeners.size() > 0) {
			for (RespondTypeLookupHandler listener : respondTypeLookupListeners
					.values()) {
				if (listener != null) {
					listener.onRespondTypeLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Operation info lookup. The same null-or-empty rule sends an empty list to the exception
	 * callback.
	 */
	public static void getOperationInfoLookup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					OperationInfos ois = getMapper().readValue(
							KupindoRestUtil.callForOperationInfoLookup()
									.getEntity().getContent(),
							OperationInfos.class);
					if (ois == null || ois.getOperationInfo() == null
							|| ois.getOperationInfo().size() == 0) {
						throw new Exception(
								"OPERATION INFO LOOKUP IS NULL OR EMPTY");
					}
					// there is list of operation infos
					notifyOperationInfoLookupListeners(ois);
				} catch (Exception e) {
					notifyOperationInfoLookupExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers an operation info handler keyed by class name.
	 */
	public static void addOperationInfoLookupHandler(
			OperationInfoLookupHandler handler) {
		operationInfoLookupListeners
				.put(handler.getClass().getName(), handler);
	}

	public static void removeOperationInfoLookupHandler(
			OperationInfoLookupHandler handler) {
		operationInfoLookupListeners.remove(handler.getClass().getName());
	}

	/**
	 * Operation info success loop.
	 */
	private static void notifyOperationInfoLookupListeners(
			OperationInfos operationInfos) {
		if (operationInfoLookupListeners != null
				&& operationInfoLookupListeners.size() > 0) {
			for (OperationInfoLookupHandler listener : operationInfoLookupListeners
					.values()) {
				if (listener != null) {
					listener.onOperationInfoLookupResponse(operationInfos);
				}
			}
		}
	}

	/**
	 * Operation info failure loop.
	 */
	private static void notifyOperationInfoLookupExceptionListeners(
			Exception exception) {
		if (operationInfoLookupListeners != null
				&& operationInfoLookupListeners.size() > 0) {
			for (OperationInfoLookupHandler listener : operationInfoLookupListeners
					.values()) {
				if (listener != null) {
					listener.onOperationInfoLookupResponseException(exception);
				}
			}
		}
	}

	/**
	 * Private worker behind getSearchFsb. It logs every argument, fills in defaults, builds a URL
	 * through UrlParamsGenerator, then fetches and parses a SearchResponse on a new thread. A
	 * response whose article list is null or empty goes to onSearchResponseException, so an empty
	 * result page reaches handlers as an exception, never as an empty response.
	 */
	private static void getSearch(Integer items_per_page, Integer current_page,
			Integer sort_id, Boolean article, Boolean category,
			Boolean additional_field, Boolean article_condition,
			Boolean payment_method, Boolean shipping_method, Boolean region,
			Boolean municipality, Integer category_id,
			List<Integer> additional_field_values, String key_word,
			Boolean whole_word, Boolean in_article_name, String seller,
			Integer regionID, Integer municipalityID, Long price_from,
			Long price_to, List<Integer> article_conditions,
			List<Integer> payment_methods, List<Integer> shipping_methods,
			List<Integer> discounts, Boolean warranties,
			Boolean legal_entity_offer, List<Integer> promotion_options,
			final SearchMode sm) {

		// Logged before any default is applied, so arguments left null by the caller show as null
		// here.
		LLog.i("items_per_page=" + items_per_page + " current_page="
				+ current_page + "\n" + "sort_id=" + sort_id + " article="
				+ article + " category=" + category + "\n"
				+ "additional_field=" + additional_field
				+ " article_condition=" + article_condition + "\n"
				+ "payment_method=" + payment_method + " shipping_method="
				+ shipping_method + " region=" + region + "\n"
				+ "municipality=" + municipality + " category_id="
				+ category_id + "\n" + "additional_field_values="
				+ additional_field_values + " key_word=" + key_word + "\n"
				+ "whole_word=" + whole_word + " in_article_name="
				+ in_article_name + " seller=" + seller + "\n" + "regionID="
				+ regionID + " municipalityID=" + municipalityID
				+ " price_from=" + price_from + "\n" + "price_to=" + price_to
				+ " article_conditions=" + article_conditions + "\n"
				+ "payment_methods=" + payment_methods + " shipping_methods="
				+ shipping_methods + "\n" + "discounts=" + discounts
				+ " warranties=" + warranties + "\n" + "legal_entity_offer="
				+ legal_entity_offer + " promotion_options="
				+ promotion_options + "\n" + "sm=" + sm);

		// A null page size becomes KupindoConstants.DEFAULT_ITEMS_PER_PAGE. current_page is passed
		// on unchanged and may be null.
		final Integer final_items_per_page = (items_per_page == null) ? KupindoConstants.DEFAULT_ITEMS_PER_PAGE
				: items_per_page;

		// A null sort id falls back to the SortType.NEWEST value. NEWEST_ARTICLES mode then
		// overrides any sort id with 1.
		Integer tmpSortId = sort_id == null ? SortType.NEWEST.getValue() : sort_id;
		String url;
		// NEWEST_ARTICLES uses the basic URL, which takes only page size, page, sort id and
		// category id, so every other filter argument is left out of that request. Any other mode,
		// including a null sm, uses the full query with all filters.
		if (sm == SearchMode.NEWEST_ARTICLES) {
			tmpSortId = 1;
			url = UrlParamsGenerator.generateBasicSearchNewURLQuery(
					final_items_per_page, current_page, tmpSortId, category_id);
		} else {
			url = UrlParamsGenerator.generateSearchURLQuery(
					final_items_per_page, current_page, tmpSortId, article,
					category, additional_field, article_condition,
					payment_method, shipping_method, region, municipality,
					category_id, additional_field_values, key_word, whole_word,
					in_article_name, seller, regionID, municipalityID,
					price_from, price_to, article_conditions, payment_methods,
					shipping_methods, discounts, warranties,
					legal_entity_offer, promotion_options);
		}
		LLog.d("search url = " + url);

		// url is assigned in two branches, so it is not effectively final. This final copy is what
		// the Runnable captures.
		final String searchUrl = url;
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					SearchResponse sr = mapper.readValue(
							KupindoRestUtil.callForSearchResponse(searchUrl)
									.getEntity().getContent(),
							SearchResponse.class);
					// Checked level by level, so a missing wrapper, a missing list and an empty
					// list all end up as the same exception.
					if (sr == null
							|| sr.getArrayOfArticle() == null
							|| sr.getArrayOfArticle().getArticle() == null
							|| sr.getArrayOfArticle().getArticle().size() == 0) {
						throw new Exception("SEARCH RESPONSE IS NULL");
					}
					notifySearchListeners(sr);
				} catch (Exception e) {
					notifySearchExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Prints the given prefix followed by the current local time to standard error. The time has a
	 * four-digit year, month, day, a literal T, hours, minutes, seconds, milliseconds and the
	 * time-zone name.
	 */
	private static void traceRESTCallTime(String string) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSz");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		System.err.println(string + sdf.format(cal.getTime()));
	}

	/**
	 * Builds the URL the same way as getSearch, but treats the answer as filter data. Success
	 * needs the category array in NEWEST_ARTICLES mode; otherwise it needs the category, article
	 * condition, region and municipality arrays. Articles may be missing. Every outcome goes to
	 * searchFilterListeners, not searchListeners.
	 */
	private static void getSearchFilter(Integer items_per_page,
			Integer current_page, Integer sort_id, Boolean article,
			Boolean category, Boolean additional_field,
			Boolean article_condition, Boolean payment_method,
			Boolean shipping_method, Boolean region, Boolean municipality,
			Integer category_id, List<Integer> additional_field_values,
			String key_word, Boolean whole_word, Boolean in_article_name,
			String seller, Integer regionID, Integer municipalityID,
			Long price_from, Long price_to, List<Integer> article_conditions,
			List<Integer> payment_methods, List<Integer> shipping_methods,
			List<Integer> discounts, Boolean warranties,
			Boolean legal_entity_offer, List<Integer> promotion_options,
			final SearchMode sm) {

		final Integer final_items_per_page = (items_per_page == null) ? KupindoConstants.DEFAULT_ITEMS_PER_PAGE
				: items_per_page;

		// Same defaults as getSearch: a null sort id becomes SortType.NEWEST, and NEWEST_ARTICLES
		// forces 1.
		Integer tmpSortId = sort_id == null ? SortType.NEWEST.getValue() : sort_id;
		String url;
		if (sm == SearchMode.NEWEST_ARTICLES) {
			tmpSortId = 1;
			url = UrlParamsGenerator.generateBasicSearchNewURLQuery(
					final_items_per_page, current_page, tmpSortId,
					category_id);
		} else {
			url = UrlParamsGenerator.generateSearchURLQuery(
					final_items_per_page, current_page, tmpSortId, article,
					category, additional_field, article_condition,
					payment_method, shipping_method, region, municipality,
					category_id, additional_field_values, key_word, whole_word,
					in_article_name, seller, regionID, municipalityID,
					price_from, price_to, article_conditions, payment_methods,
					shipping_methods, discounts, warranties,
					legal_entity_offer, promotion_options);
		}
		System.err.println("searchFilter url = " + url);

		// Final copy of url for capture by the Runnable, as in getSearch.
		final String searchUrl = url;
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					SearchResponse sr = mapper.readValue(
							KupindoRestUtil.callForSearchResponse(searchUrl)
									.getEntity().getContent(),
							SearchResponse.class);
					// The arrays only need to exist. An empty category or region list still counts
					// as a valid filter response.
					if (sm == SearchMode.NEWEST_ARTICLES) {
						if (sr == null || sr.getArrayOfCategory() == null) {
							throw new Exception("SEARCH RESPONSE IS NULL");
						}
					} else {
						if (sr == null
								|| sr.getArrayOfCategory() == null
								|| sr.getArrayOfArticleCondition() == null
								|| sr.getArrayOfRegion() == null
								|| sr.getArrayOfMunicipality() == null) {
							throw new Exception("SEARCH RESPONSE IS NULL");
						}
					}
					// there is a filter
					notifySearchFilterListeners(sr);
				} catch (Exception e) {
					notifySearchFilterExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Public entry point for article searches built from a FilterSearchBundle. The discounted and
	 * top-offers flags decide whether discount ids, promotion ids or both are needed first. Each
	 * comes from CachedConstants when present; otherwise a one-shot lookup handler is registered,
	 * and getSearch is called from the lookup's worker thread. With neither flag set, getSearch is
	 * called at once without discount or promotion ids.
	 */
	public static void getSearchFsb(Integer current_page,
			FilterSearchBundle fsb) {

		FilterSearchBundle finalFSB = new FilterSearchBundle();

		// A null bundle is replaced by a new default FilterSearchBundle, so the getters below
		// always have an object to read.
		if (fsb != null) {
			finalFSB = fsb;
		}
		// finalFSB is reassigned above, so it is not effectively final and the anonymous handlers
		// cannot capture it. tmpFSB is a final alias of the same object.
		final FilterSearchBundle tmpFSB = finalFSB;

		if (finalFSB.getDiscounted() || finalFSB.getTopOffers()) {
			// Both flags: discount ids first, then promotion ids, then one search that carries
			// both lists.
			if (finalFSB.getDiscounted() && finalFSB.getTopOffers()) {
				// No cached discounts. The handler is registered first and getDiscountLookup is
				// called only afterwards, so the answer cannot arrive before a handler is there to
				// take it.
				if (CachedConstants.getInstance().getDiscounts() == null) {
					// Each anonymous class declaration has a single class name. So if getSearchFsb
					// takes this branch twice before the first lookup answers, the second handler
					// replaces the first in the map, and only the later call's search is sent.
					addDiscountLookupHandler(new DiscountLookupHandler() {
						@Override
						public void onDiscountLookupResponseException(
								Exception exception) {
							// Removing itself first makes the handler one-shot: later discount
							// lookups started elsewhere do not send this search again. A lookup
							// failure is passed to search handlers, and no search is sent.
							removeDiscountLookupHandler(this);
							notifySearchExceptionListeners(exception);
						}

						@Override
						public void onDiscountLookupResponse(Discounts discounts) {
							removeDiscountLookupHandler(this);
							List<Integer> discountsIds = null;
							// The fetched Discounts goes to CachedConstants even when it has no
							// categories. The cached branches read it back through getDiscounts().
							CachedConstants.getInstance()
									.setDiscounts(discounts);
							// With no discount categories, search handlers get an exception and
							// the code goes on. The search below is still sent with null discount
							// ids, so a handler can receive onSearchResponseException and later a
							// result for the same call.
							if (discounts != null
									&& discounts.getCategory() != null
									&& discounts.getCategory().size() > 0) {
								// Each discount category id becomes one entry. For example,
								// categories with ids 3 and 7 give [3, 7].
								discountsIds = new ArrayList<Integer>();
								for (DiscountCategory discountCategory : discounts
										.getCategory()) {
									discountsIds.add(discountCategory.getId());
								}
							} else {
								notifySearchExceptionListeners(new Exception(
										"NO AVAILABLE DISCOUNS"));
							}

							// Final copy so the nested promotion handler can capture the discount
							// ids.
							final List<Integer> finalDiscountsIds = discountsIds;
							// Promotion ids are resolved the same way: from the cache, or through
							// a nested one-shot promotion handler registered before
							// getPromotionLookup is called.
							if (CachedConstants.getInstance().getPromotions() == null) {
								addPromotionLookupHandler(new PromotionLookupHandler() {
									@Override
									public void onPromotionLookupResponseException(
											Exception exception) {
										// The nested handler also removes itself before passing on
										// a promotion failure. No search is sent in that case.
										removePromotionLookupHandler(this);
										notifySearchExceptionListeners(exception);

									}

									@Override
									public void onPromotionLookupResponse(
											Promotions promotions) {
										removePromotionLookupHandler(this);
										List<Integer> promotionOptions = null;
										// The i++ == 0 test with break keeps only the first
										// promotion id. For promotions with ids 5, 8 and 9 the
										// list is [5]. The cached branch below sends every cached
										// promotion id instead.
										if (promotions != null
												&& promotions.getPromotion() != null
												&& promotions.getPromotion()
														.size() > 0) {
											promotionOptions = new ArrayList<Integer>();
											int i = 0;
											for (Promotion promotion : promotions
													.getPromotion()) {
												if (i++ == 0) {
													promotionOptions
															.add(promotion
																	.getId());
													break;
												}
											}
										} else {
											// As with discounts, an empty promotion list is
											// reported and the search still goes out, with null
											// promotion options.
											notifySearchExceptionListeners(new Exception(
													"NO AVAILABLE PROMOTIONS"));
										}
										// Empty lists and a missing payment method id are passed
										// as null rather than as empty lists.
										List<Integer> acIds = null;
										if (tmpFSB.getArticleConditionIds() != null
												&& tmpFSB
														.getArticleConditionIds()
														.size() > 0) {
											acIds = tmpFSB
													.getArticleConditionIds();
										}
										List<Integer> pmIds = null;
										// The payment method id from the bundle is put into list
										// form with Arrays.asList to match the payment_methods
										// parameter.
										if (tmpFSB.getPaymentMethodId() != null) {
											pmIds = Arrays.asList(tmpFSB
													.getPaymentMethodId());
										}
										List<Integer> addFields = null;
										if (tmpFSB
												.getAdditionalFieldValues() != null
												&& tmpFSB
														.getAdditionalFieldValues()
														.size() > 0) {
											addFields = tmpFSB
													.getAdditionalFieldValues();
										}
										// getSearch takes 29 positional parameters, so order
										// matters. Here article is true, and the seven section
										// flags after it are false. whole_word, in_article_name,
										// shipping_methods, warranties and legal_entity_offer are
										// null. The page size is null, so the default applies.
										getSearch(null, current_page,
												tmpFSB.getSortTypeId(), true,
												false, false, false, false,
												false, false, false,
												tmpFSB.getCategoryId(),
												addFields,
												tmpFSB.getKeyWord(), null,
												null, tmpFSB.getSeller(),
												tmpFSB.getRegionId(),
												tmpFSB.getMunicipalityId(),
												tmpFSB.getPriceFrom(),
												tmpFSB.getPriceTo(),
												acIds, pmIds, null,
												finalDiscountsIds, null, null,
												promotionOptions, tmpFSB.getSearchMode());
									}

								});
								// Called after the nested handler is in the map, for the same
								// ordering reason as the discount lookup.
								getPromotionLookup();
							} else {
								// Cached promotions: every cached promotion id is sent, not just
								// the first, and no network call is made.
								List<Integer> proms = new ArrayList<Integer>();
								if (CachedConstants.getInstance()
										.getPromotions().getPromotion() != null
										&& CachedConstants.getInstance()
												.getPromotions().getPromotion()
												.size() > 0) {
									for (Promotion promotion : CachedConstants
											.getInstance().getPromotions()
											.getPromotion()) {
										proms.add(promotion.getId());
									}
								}
								// An empty list becomes null, the same as in the fetched path when
								// there are no ids.
								if (proms.size() == 0) {
									proms = null;
								}
								// The bundle's article conditions, payment method and additional
								// fields are turned into null-or-list the same way in every
								// branch.
								List<Integer> acIds = null;
								if (tmpFSB.getArticleConditionIds() != null
										&& tmpFSB.getArticleConditionIds()
												.size() > 0) {
									acIds = tmpFSB
											.getArticleConditionIds();
								}
								List<Integer> pmIds = null;
								if (tmpFSB.getPaymentMethodId() != null) {
									pmIds = Arrays.asList(tmpFSB
											.getPaymentMethodId());
								}
								List<Integer> addFields = null;
								if (tmpFSB.getAdditionalFieldValues() != null
										&& tmpFSB.getAdditionalFieldValues()
												.size() > 0) {
									addFields = tmpFSB
											.getAdditionalFieldValues();
								}
								// Search with both id lists. In this path it runs on the discount
								// lookup's worker thread, and getSearch then starts its own
								// thread.
								getSearch(null, current_page,
										tmpFSB.getSortTypeId(), true, false,
										false, false, false, false, false,
										false, tmpFSB.getCategoryId(),
										addFields,
										tmpFSB.getKeyWord(), null, null,
										tmpFSB.getSeller(),
										tmpFSB.getRegionId(),
										tmpFSB.getMunicipalityId(),
										tmpFSB.getPriceFrom(),
										tmpFSB.getPriceTo(), acIds,
										pmIds, null, finalDiscountsIds,
										null, null, proms, tmpFSB.getSearchMode());
							}

						}
					});
					// Starts the discount fetch. Its answer reaches the handler above through
					// notifyDiscountLookupListeners.
					getDiscountLookup();
				} else {
					// Cached discounts: ids are read from CachedConstants without a network call,
					// and an empty category list becomes null.
					List<Integer> discs = new ArrayList<Integer>();
					if (CachedConstants.getInstance().getDiscounts()
							.getCategory() != null
							&& CachedConstants.getInstance().getDiscounts()
									.getCategory().size() > 0) {
						for (DiscountCategory category : CachedConstants
								.getInstance().getDiscounts().getCategory()) {
							discs.add(category.getId());
						}
					}
					if (discs.size() == 0) {
						discs = null;
					}
					// Final copy so the promotion handler below can capture the discount ids.
					final List<Integer> finalDiscs = discs;
					// Promotions not cached: a one-shot handler completes the search once they
					// arrive.
					if (CachedConstants.getInstance().getPromotions() == null) {
						addPromotionLookupHandler(new PromotionLookupHandler() {
							@Override
							public void onPromotionLookupResponseException(
									Exception exception) {
								removePromotionLookupHandler(this);
								notifySearchExceptionListeners(exception);

							}

							@Override
							public void onPromotionLookupResponse(
									Promotions promotions) {
								// Same one-shot removal before any other work.
								removePromotionLookupHandler(this);
								// Only the first fetched promotion id is kept, as in the branch
								// above.
								List<Integer> promotionOptions = null;
								if (promotions != null
										&& promotions.getPromotion() != null
										&& promotions.getPromotion().size() > 0) {
									promotionOptions = new ArrayList<Integer>();
									int i = 0;
									for (Promotion promotion : promotions
											.getPromotion()) {
										if (i++ == 0) {
											promotionOptions.add(promotion
													.getId());
											break;
										}
									}
								} else {
									notifySearchExceptionListeners(new Exception(
											"NO AVAILABLE PROMOTIONS"));
								}
								List<Integer> acIds = null;
								if (tmpFSB.getArticleConditionIds() != null
										&& tmpFSB.getArticleConditionIds()
												.size() > 0) {
									acIds = tmpFSB
											.getArticleConditionIds();
								}
								List<Integer> pmIds = null;
								if (tmpFSB.getPaymentMethodId() != null) {
									pmIds = Arrays.asList(tmpFSB
											.getPaymentMethodId());
								}
								List<Integer> addFields = null;
								if (tmpFSB.getAdditionalFieldValues() != null
										&& tmpFSB.getAdditionalFieldValues()
												.size() > 0) {
									addFields = tmpFSB
											.getAdditionalFieldValues();
								}
								// Search with the cached discount ids and the first fetched
								// promotion id, sent from the promotion lookup thread.
								getSearch(null, current_page,
										tmpFSB.getSortTypeId(), true, false,
										false, false, false, false, false,
										false, tmpFSB.getCategoryId(),
										addFields,
										tmpFSB.getKeyWord(), null, null,
										tmpFSB.getSeller(),
										tmpFSB.getRegionId(),
										tmpFSB.getMunicipalityId(),
										tmpFSB.getPriceFrom(),
										tmpFSB.getPriceTo(), acIds,
										pmIds, null, finalDiscs, null,
										null, promotionOptions, tmpFSB.getSearchMode());
							}

						});
						// Registered first, fetched second, so the promotion answer always has a
						// handler.
						getPromotionLookup();
					} else {
						// Both caches are filled, so the whole search is set up on the caller's
						// thread with every cached discount and promotion id.
						List<Integer> proms = new ArrayList<Integer>();
						if (CachedConstants.getInstance().getPromotions()
								.getPromotion() != null
								&& CachedConstants.getInstance()
										.getPromotions().getPromotion().size() > 0) {
							for (Promotion promotion : CachedConstants
									.getInstance().getPromotions()
									.getPromotion()) {
								proms.add(promotion.getId());
							}
						}
						if (proms.size() == 0) {
							proms = null;
						}
						// tmpFSB and finalFSB are the same object, so mixing the two reads the
						// same values.
						List<Integer> acIds = null;
						if (tmpFSB.getArticleConditionIds() != null
								&& finalFSB.getArticleConditionIds().size() > 0) {
							acIds = tmpFSB
									.getArticleConditionIds();
						}
						List<Integer> pmIds = null;
						if (finalFSB.getPaymentMethodId() != null) {
							pmIds = Arrays.asList(tmpFSB
									.getPaymentMethodId());
						}
						List<Integer> addFields = null;
						if (tmpFSB.getAdditionalFieldValues() != null
								&& tmpFSB.getAdditionalFieldValues().size() > 0) {
							addFields = tmpFSB
									.getAdditionalFieldValues();
						}
						// getSearch is called directly here. Only its own request runs on a new
						// thread.
						getSearch(null, current_page, tmpFSB.getSortTypeId(),
								true, false, false, false, false, false, false,
								false, tmpFSB.getCategoryId(),
								addFields,
								tmpFSB.getKeyWord(), null, null,
								tmpFSB.getSeller(), tmpFSB.getRegionId(),
								tmpFSB.getMunicipalityId(),
								tmpFSB.getPriceFrom(), tmpFSB.getPriceTo(),
								acIds, pmIds, null, finalDiscs, null, null,
								proms, tmpFSB.getSearchMode());
					}
				}
			} else if (finalFSB.getDiscounted()) {
				// Discounted only: discount ids are needed, and promotion ids are always null in
				// this branch.
				if (CachedConstants.getInstance().getDiscounts() == null) {
					addDiscountLookupHandler(new DiscountLookupHandler() {
						@Override
						public void onDiscountLookupResponseException(
								Exception exception) {
							// One-shot again: the handler removes itself before passing on the
							// failure. No search follows.
							removeDiscountLookupHandler(this);
							notifySearchExceptionListeners(exception);
						}

						@Override
						public void onDiscountLookupResponse(Discounts discounts) {
							removeDiscountLookupHandler(this);
							List<Integer> discountsIds = null;
							// Stores the fetched discounts so the next discounted search can take
							// the cached branch.
							CachedConstants.getInstance()
									.setDiscounts(discounts);
							if (discounts != null
									&& discounts.getCategory() != null
									&& discounts.getCategory().size() > 0) {
								discountsIds = new ArrayList<Integer>();
								for (DiscountCategory discountCategory : discounts
										.getCategory()) {
									discountsIds.add(discountCategory.getId());
								}
							} else {
								// An empty discount list is reported and the search still follows,
								// with null discount ids.
								notifySearchExceptionListeners(new Exception(
										"NO AVAILABLE DISCOUNS"));
							}

							List<Integer> acIds = null;
							if (tmpFSB.getArticleConditionIds() != null
									&& tmpFSB.getArticleConditionIds()
											.size() > 0) {
								acIds = tmpFSB
										.getArticleConditionIds();
							}
							List<Integer> pmIds = null;
							if (tmpFSB.getPaymentMethodId() != null) {
								pmIds = Arrays.asList(tmpFSB
										.getPaymentMethodId());
							}
							List<Integer> addFields = null;
							if (tmpFSB.getAdditionalFieldValues() != null
									&& tmpFSB.getAdditionalFieldValues()
											.size() > 0) {
								addFields = tmpFSB
										.getAdditionalFieldValues();
							}
							// Search with the fetched discount ids and null promotion_options,
							// started from the discount lookup thread.
							getSearch(null, current_page,
									tmpFSB.getSortTypeId(), true, false,
									false, false, false, false, false, false,
									tmpFSB.getCategoryId(),
									addFields,
									tmpFSB.getKeyWord(), null, null,
									tmpFSB.getSeller(),
									tmpFSB.getRegionId(),
									tmpFSB.getMunicipalityId(),
									tmpFSB.getPriceFrom(),
									tmpFSB.getPriceTo(), acIds,
									pmIds, null, discountsIds,
									null, null, null, tmpFSB.getSearchMode());

						}
					});
					// Starts the fetch after the handler is in the map.
					getDiscountLookup();
				} else {
					// Cached discounts: every cached category id is used, and an empty list
					// becomes null.
					List<Integer> discs = new ArrayList<Integer>();
					if (CachedConstants.getInstance().getDiscounts()
							.getCategory() != null
							&& CachedConstants.getInstance().getDiscounts()
									.getCategory().size() > 0) {
						for (DiscountCategory category : CachedConstants
								.getInstance().getDiscounts().getCategory()) {
							discs.add(category.getId());
						}
					}
					if (discs.size() == 0) {
						discs = null;
					}
					List<Integer> acIds = null;
					if (tmpFSB.getArticleConditionIds() != null
							&& tmpFSB.getArticleConditionIds().size() > 0) {
						acIds = tmpFSB.getArticleConditionIds();
					}
					List<Integer> pmIds = null;
					if (tmpFSB.getPaymentMethodId() != null) {
						pmIds = Arrays
								.asList(tmpFSB.getPaymentMethodId());
					}
					List<Integer> addFields = null;
					if (tmpFSB.getAdditionalFieldValues() != null
							&& tmpFSB.getAdditionalFieldValues().size() > 0) {
						addFields = tmpFSB.getAdditionalFieldValues();
					}
					// Direct search with the cached discount ids and no promotion options.
					getSearch(null, current_page, tmpFSB.getSortTypeId(),
							true, false, false, false, false, false, false,
							false, tmpFSB.getCategoryId(),
							addFields,
							tmpFSB.getKeyWord(), null, null,
							tmpFSB.getSeller(), tmpFSB.getRegionId(),
							tmpFSB.getMunicipalityId(),
							tmpFSB.getPriceFrom(), tmpFSB.getPriceTo(),
							acIds, pmIds, null, discs, null, null, null, tmpFSB.getSearchMode());

				}
			} else {
				// Top offers only: promotion ids are needed, and discount ids are always null in
				// this branch.
				if (CachedConstants.getInstance().getPromotions() == null) {
					addPromotionLookupHandler(new PromotionLookupHandler() {
						@Override
						public void onPromotionLookupResponseException(
								Exception exception) {
							// Removes itself and passes the promotion failure to search handlers.
							// No search is sent.
							removePromotionLookupHandler(this);
							notifySearchExceptionListeners(exception);

						}

						@Override
						public void onPromotionLookupResponse(
								Promotions promotions) {
							removePromotionLookupHandler(this);
							// The fetched path keeps the first promotion id only, the same as in
							// the other branches.
							List<Integer> promotionOptions = null;
							if (promotions != null
									&& promotions.getPromotion() != null
									&& promotions.getPromotion().size() > 0) {
								promotionOptions = new ArrayList<Integer>();
								int i = 0;
								for (Promotion promotion : promotions
										.getPromotion()) {
									if (i++ == 0) {
										promotionOptions
												.add(promotion.getId());
										break;
									}
								}
							} else {
								notifySearchExceptionListeners(new Exception(
										"NO AVAILABLE PROMOTIONS"));
							}
							List<Integer> acIds = null;
							if (tmpFSB.getArticleConditionIds() != null
									&& tmpFSB.getArticleConditionIds()
											.size() > 0) {
								acIds = tmpFSB
										.getArticleConditionIds();
							}
							List<Integer> pmIds = null;
							if (tmpFSB.getPaymentMethodId() != null) {
								pmIds = Arrays.asList(tmpFSB
										.getPaymentMethodId());
							}
							List<Integer> addFields = null;
							if (tmpFSB.getAdditionalFieldValues() != null
									&& tmpFSB.getAdditionalFieldValues()
											.size() > 0) {
								addFields = tmpFSB
										.getAdditionalFieldValues();
							}
							// Search with null discounts and the single promotion id, started from
							// the promotion lookup thread.
							getSearch(null, current_page,
									tmpFSB.getSortTypeId(), true, false,
									false, false, false, false, false, false,
									tmpFSB.getCategoryId(),
									addFields,
									tmpFSB.getKeyWord(), null, null,
									tmpFSB.getSeller(),
									tmpFSB.getRegionId(),
									tmpFSB.getMunicipalityId(),
									tmpFSB.getPriceFrom(),
									tmpFSB.getPriceTo(), acIds,
									pmIds, null, null, null,
									null, promotionOptions, tmpFSB.getSearchMode());
						}

					});
					// Starts the promotion fetch after the handler is registered.
					getPromotionLookup();
				} else {
					// Cached promotions: every cached promotion id is sent, and an empty list
					// becomes null.
					List<Integer> proms = new ArrayList<Integer>();
					if (CachedConstants.getInstance().getPromotions()
							.getPromotion() != null
							&& CachedConstants.getInstance().getPromotions()
									.getPromotion().size() > 0) {
						for (Promotion promotion : CachedConstants
								.getInstance().getPromotions().getPromotion()) {
							proms.add(promotion.getId());
						}
					}
					if (proms.size() == 0) {
						proms = null;
					}
					List<Integer> acIds = null;
					if (tmpFSB.getArticleConditionIds() != null
							&& tmpFSB.getArticleConditionIds().size() > 0) {
						acIds = tmpFSB.getArticleConditionIds();
					}
					List<Integer> pmIds = null;
					if (finalFSB.getPaymentMethodId() != null) {
						pmIds = Arrays
								.asList(finalFSB.getPaymentMethodId());
					}
					List<Integer> addFields = null;
					if (tmpFSB.getAdditionalFieldValues() != null
							&& tmpFSB.getAdditionalFieldValues().size() > 0) {
						addFields = tmpFSB.getAdditionalFieldValues();
					}
					// Direct search with every cached promotion id and no discount ids.
					getSearch(null, current_page, tmpFSB.getSortTypeId(),
							true, false, false, false, false, false, false,
							false, tmpFSB.getCategoryId(),
							addFields,
							tmpFSB.getKeyWord(), null, null,
							tmpFSB.getSeller(), tmpFSB.getRegionId(),
							tmpFSB.getMunicipalityId(),
							tmpFSB.getPriceFrom(), tmpFSB.getPriceTo(),
							acIds, pmIds, null, null, null, null, proms, tmpFSB.getSearchMode());

				}
			}
		} else {
			// Neither flag: no lookup is needed, and the search is set up at once with null
			// discount and promotion ids.
			List<Integer> acIds = null;
			if (tmpFSB.getArticleConditionIds() != null
					&& tmpFSB.getArticleConditionIds().size() > 0) {
				acIds = tmpFSB.getArticleConditionIds();
			}
			List<Integer> pmIds = null;
			if (finalFSB.getPaymentMethodId() != null) {
				pmIds = Arrays.asList(finalFSB.getPaymentMethodId());
			}
			List<Integer> addFields = null;
			if (tmpFSB.getAdditionalFieldValues() != null
					&& tmpFSB.getAdditionalFieldValues().size() > 0) {
				addFields = tmpFSB.getAdditionalFieldValues();
			}
			if (finalFSB.getFreeDelivery()) {
				getSearch(null, current_page, finalFSB.getSortTypeId(),
						true, false, false, false, false, false, false, false,
						finalFSB.getCategoryId(), addFields,
						finalFSB.getKeyWord(), null, null,
						finalFSB.getSeller(), finalFSB.getRegionId(),
						finalFSB.getMunicipalityId(),
						finalFSB.getPriceFrom(), finalFSB.getPriceTo(),
						acIds, pmIds, null, null, null, null, null, tmpFSB.getSearchMode());
			} else {
				getSearch(null, current_page, finalFSB.getSortTypeId(),
						true, false, false, false, false, false, false, false,
						finalFSB.getCategoryId(), addFields,
						finalFSB.getKeyWord(), null, null,
						finalFSB.getSeller(), finalFSB.getRegionId(),
						finalFSB.getMunicipalityId(),
						finalFSB.getPriceFrom(), finalFSB.getPriceTo(),
						acIds, pmIds, null, null, null, null, null, tmpFSB.getSearchMode());
			}
		}
	}


	/**
	 * Same as getSearchFsb, but it ends in getSearchFilter. The section flags are article false;
	 * category, additional field, article condition and payment method true; shipping method
	 * false; region and municipality true. Its anonymous handlers are separate classes from those
	 * in getSearchFsb, so a pending search and a pending filter request can be registered
	 * together. Lookup failures and missing ids go to searchListeners, while getSearchFilter
	 * reports to searchFilterListeners.
	 */
	public static void getSearchFsbFilter(Integer current_page,
			FilterSearchBundle fsb) {

		LLog.i();

		// A null bundle becomes a default FilterSearchBundle, as in getSearchFsb.
		FilterSearchBundle finalFSB = new FilterSearchBundle();

		if (fsb != null) {
			finalFSB = fsb;
		}
		// Final alias so the anonymous handlers below can read the bundle.
		final FilterSearchBundle tmpFSB = finalFSB;

		if (finalFSB.getDiscounted() || finalFSB.getTopOffers()) {
			// Both flags: discount ids, then promotion ids, then one filter request with both.
			if (finalFSB.getDiscounted() && finalFSB.getTopOffers()) {
				if (CachedConstants.getInstance().getDiscounts() == null) {
					// One-shot discount handler for the filter path. Its class name differs from
					// the search-path handler, so the two do not replace each other.
					addDiscountLookupHandler(new DiscountLookupHandler() {
						@Override
						public void onDiscountLookupResponseException(
								Exception exception) {
							// Removes itself and passes the discount failure to search handlers,
							// not filter handlers. No filter request is sent.
							removeDiscountLookupHandler(this);
							notifySearchExceptionListeners(exception);
						}

						@Override
						public void onDiscountLookupResponse(Discounts discounts) {
							removeDiscountLookupHandler(this);
							List<Integer> discountsIds = null;
							// Caches the fetched discounts for later calls of either
							// FilterSearchBundle method.
							CachedConstants.getInstance()
									.setDiscounts(discounts);
							if (discounts != null
									&& discounts.getCategory() != null
									&& discounts.getCategory().size() > 0) {
								discountsIds = new ArrayList<Integer>();
								for (DiscountCategory discountCategory : discounts
										.getCategory()) {
									discountsIds.add(discountCategory.getId());
								}
							} else {
								// An empty discount list is reported to search handlers, and the
								// filter request still follows with null discount ids.
								notifySearchExceptionListeners(new Exception(
										"NO AVAILABLE DISCOUNS"));
							}

							// Final copy for capture by the nested promotion handler.
							final List<Integer> finalDiscountsIds = discountsIds;
							if (CachedConstants.getInstance().getPromotions() == null) {
								addPromotionLookupHandler(new PromotionLookupHandler() {
									@Override
									public void onPromotionLookupResponseException(
											Exception exception) {
										removePromotionLookupHandler(this);
										notifySearchExceptionListeners(exception);

									}

									@Override
									public void onPromotionLookupResponse(
											Promotions promotions) {
										removePromotionLookupHandler(this);
										List<Integer> promotionOptions = null;
										if (promotions != null
												&& promotions.getPromotion() != null
												&& promotions.getPromotion()
														.size() > 0) {
											promotionOptions = new ArrayList<Integer>();
											int i = 0;
											for (Promotion promotion : promotions
													.getPromotion()) {
												// Keeps only the first fetched promotion id, then
												// leaves the loop.
												if (i++ == 0) {
													promotionOptions
															.add(promotion
																	.getId());
													break;
												}
											}
										} else {
											notifySearchExceptionListeners(new Exception(
													"NO AVAILABLE PROMOTIONS"));
										}
										List<Integer> acIds = null;
										if (tmpFSB.getArticleConditionIds() != null
												&& tmpFSB
														.getArticleConditionIds()
														.size() > 0) {
											acIds = tmpFSB
													.getArticleConditionIds();
										}
										List<Integer> pmIds = null;
										if (tmpFSB.getPaymentMethodId() != null) {
											pmIds = Arrays.asList(tmpFSB
													.getPaymentMethodId());
										}
										List<Integer> addFields = null;
										if (tmpFSB
												.getAdditionalFieldValues() != null
												&& tmpFSB
														.getAdditionalFieldValues()
														.size() > 0) {
											addFields = tmpFSB
													.getAdditionalFieldValues();
										}
										// Flag order after the sort id: article false, category
										// true, additional_field true, article_condition true,
										// payment_method true, shipping_method false, region true,
										// municipality true.
										getSearchFilter(null, current_page,
												tmpFSB.getSortTypeId(), false,
												true, true, true, true, false,
												true, true,
												tmpFSB.getCategoryId(),
												addFields,
												tmpFSB.getKeyWord(), null,
												null, tmpFSB.getSeller(),
												tmpFSB.getRegionId(),
												tmpFSB.getMunicipalityId(),
												tmpFSB.getPriceFrom(),
												tmpFSB.getPriceTo(), acIds,
												pmIds, null, finalDiscountsIds,
												null, null, promotionOptions, tmpFSB.getSearchMode());
									}

								});
								// Starts the promotion fetch once its handler is registered.
								getPromotionLookup();
							} else {
								// Cached promotions: every cached id goes into the filter request.
								List<Integer> proms = new ArrayList<Integer>();
								if (CachedConstants.getInstance()
										.getPromotions().getPromotion() != null
										&& CachedConstants.getInstance()
												.getPromotions().getPromotion()
												.size() > 0) {
									for (Promotion promotion : CachedConstants
											.getInstance().getPromotions()
											.getPromotion()) {
										proms.add(promotion.getId());
									}
								}
								if (proms.size() == 0) {
									proms = null;
								}
								List<Integer> acIds = null;
								if (tmpFSB.getArticleConditionIds() != null
										&& tmpFSB.getArticleConditionIds()
												.size() > 0) {
									acIds = tmpFSB.getArticleConditionIds();
								}
								List<Integer> pmIds = null;
								if (tmpFSB.getPaymentMethodId() != null) {
									pmIds = Arrays.asList(tmpFSB
											.getPaymentMethodId());
								}
								List<Integer> addFields = null;
								if (tmpFSB.getAdditionalFieldValues() != null
										&& tmpFSB.getAdditionalFieldValues()
												.size() > 0) {
									addFields = tmpFSB.getAdditionalFieldValues();
								}
								// Filter request with the fetched discount ids and every cached
								// promotion id, sent from the discount lookup thread.
								getSearchFilter(null, current_page,
										tmpFSB.getSortTypeId(), false, true, true,
										true, true, false, true, true,
										tmpFSB.getCategoryId(), addFields,
										tmpFSB.getKeyWord(), null,
										null, tmpFSB.getSeller(),
										tmpFSB.getRegionId(),
										tmpFSB.getMunicipalityId(),
										tmpFSB.getPriceFrom(),
										tmpFSB.getPriceTo(), acIds,
										pmIds, null, finalDiscountsIds,
										null, null, proms, tmpFSB.getSearchMode());
							}

						}
					});
					// Starts the discount fetch. Everything else in this branch happens in the
					// handler above.
					getDiscountLookup();
				} else {
					// Cached discounts: the ids are collected with no network call.
					List<Integer> discs = new ArrayList<Integer>();
					if (CachedConstants.getInstance().getDiscounts()
							.getCategory() != null
							&& CachedConstants.getInstance().getDiscounts()
									.getCategory().size() > 0) {
						for (DiscountCategory category : CachedConstants
								.getInstance().getDiscounts().getCategory()) {
							discs.add(category.getId());
						}
					}
					if (discs.size() == 0) {
						discs = null;
					}
					final List<Integer> finalDiscs = discs;
					if (CachedConstants.getInstance().getPromotions() == null) {
						// Promotions not cached: a nested one-shot handler finishes the filter
						// request.
						addPromotionLookupHandler(new PromotionLookupHandler() {
							@Override
							public void onPromotionLookupResponseException(
									Exception exception) {
								removePromotionLookupHandler(this);
								notifySearchExceptionListeners(exception);

							}

							@Override
							public void onPromotionLookupResponse(
									Promotions promotions) {
								removePromotionLookupHandler(this);
								List<Integer> promotionOptions = null;
								if (promotions != null
										&& promotions.getPromotion() != null
										&& promotions.getPromotion().size() > 0) {
									promotionOptions = new ArrayList<Integer>();
									int i = 0;
									for (Promotion promotion : promotions
											.getPromotion()) {
										if (i++ == 0) {
											promotionOptions.add(promotion
													.getId());
											break;
										}
									}
								} else {
									notifySearchExceptionListeners(new Exception(
											"NO AVAILABLE PROMOTIONS"));
								}
								List<Integer> acIds = null;
								if (tmpFSB.getArticleConditionIds() != null
										&& tmpFSB.getArticleConditionIds()
												.size() > 0) {
									acIds = tmpFSB.getArticleConditionIds();
								}
								List<Integer> pmIds = null;
								if (tmpFSB.getPaymentMethodId() != null) {
									pmIds = Arrays.asList(tmpFSB
											.getPaymentMethodId());
								}
								List<Integer> addFields = null;
								if (tmpFSB.getAdditionalFieldValues() != null
										&& tmpFSB.getAdditionalFieldValues()
												.size() > 0) {
									addFields = tmpFSB.getAdditionalFieldValues();
								}
								// Filter request with the cached discounts and the first fetched
								// promotion id.
								getSearchFilter(null, current_page,
										tmpFSB.getSortTypeId(), false, true, true,
										true, true, false, true, true,
										tmpFSB.getCategoryId(), addFields,
										tmpFSB.getKeyWord(), null,
										null, tmpFSB.getSeller(),
										tmpFSB.getRegionId(),
										tmpFSB.getMunicipalityId(),
										tmpFSB.getPriceFrom(),
										tmpFSB.getPriceTo(), acIds,
										pmIds, null, finalDiscs,
										null, null, promotionOptions, tmpFSB.getSearchMode());
							}

						});
						// Fetches promotions after the handler is registered.
						getPromotionLookup();
					} else {
						// Both caches are present, so the filter request is set up directly on the
						// caller's thread.
						List<Integer> proms = new ArrayList<Integer>();
						if (CachedConstants.getInstance().getPromotions()
								.getPromotion() != null
								&& CachedConstants.getInstance()
										.getPromotions().getPromotion().size() > 0) {
							for (Promotion promotion : CachedConstants
									.getInstance().getPromotions()
									.getPromotion()) {
								proms.add(promotion.getId());
							}
						}
						if (proms.size() == 0) {
							proms = null;
						}
						List<Integer> acIds = null;
						if (tmpFSB.getArticleConditionIds() != null
								&& finalFSB.getArticleConditionIds().size() > 0) {
							acIds = tmpFSB.getArticleConditionIds();
						}
						List<Integer> pmIds = null;
						if (tmpFSB.getPaymentMethodId() != null) {
							pmIds = Arrays.asList(tmpFSB
									.getPaymentMethodId());
						}
						List<Integer> addFields = null;
						if (tmpFSB.getAdditionalFieldValues() != null
								&& tmpFSB.getAdditionalFieldValues().size() > 0) {
							addFields = tmpFSB
									.getAdditionalFieldValues();
						}
						// Direct filter request with every cached discount and promotion id.
						getSearchFilter(null, current_page,
								tmpFSB.getSortTypeId(), false, true, true, true,
								true, false, true, true, tmpFSB.getCategoryId(),
								addFields, tmpFSB.getKeyWord(),
								null, null, tmpFSB.getSeller(),
								tmpFSB.getRegionId(), tmpFSB.getMunicipalityId(),
								tmpFSB.getPriceFrom(), tmpFSB.getPriceTo(), acIds,
								pmIds, null, finalDiscs, null, null, proms, tmpFSB.getSearchMode());
					}
				}
			} else if (finalFSB.getDiscounted()) {
				// Discounted only: discount ids from cache or fetch; promotion options stay null.
				if (CachedConstants.getInstance().getDiscounts() == null) {
					addDiscountLookupHandler(new DiscountLookupHandler() {
						@Override
						public void onDiscountLookupResponseException(
								Exception exception) {
							removeDiscountLookupHandler(this);
							notifySearchExceptionListeners(exception);
						}

						@Override
						public void onDiscountLookupResponse(Discounts discounts) {
							// Removes itself before doing anything else, so a later discount
							// lookup does not repeat this filter request.
							removeDiscountLookupHandler(this);
							List<Integer> discountsIds = null;
							CachedConstants.getInstance()
									.setDiscounts(discounts);
							if (discounts != null
									&& discounts.getCategory() != null
									&& discounts.getCategory().size() > 0) {
								discountsIds = new ArrayList<Integer>();
								for (DiscountCategory discountCategory : discounts
										.getCategory()) {
									discountsIds.add(discountCategory.getId());
								}
							} else {
								notifySearchExceptionListeners(new Exception(
										"NO AVAILABLE DISCOUNS"));
							}

							List<Integer> acIds = null;
							if (tmpFSB.getArticleConditionIds() != null
									&& tmpFSB.getArticleConditionIds()
											.size() > 0) {
								acIds = tmpFSB
										.getArticleConditionIds();
							}
							List<Integer> pmIds = null;
							if (tmpFSB.getPaymentMethodId() != null) {
								pmIds = Arrays.asList(tmpFSB
										.getPaymentMethodId());
							}
							List<Integer> addFields = null;
							if (tmpFSB.getAdditionalFieldValues() != null
									&& tmpFSB.getAdditionalFieldValues()
											.size() > 0) {
								addFields = tmpFSB
										.getAdditionalFieldValues();
							}
							// Filter request with the fetched discount ids, started from the
							// discount lookup thread.
							getSearchFilter(null, current_page,
									tmpFSB.getSortTypeId(), false, true, true,
									true, true, false, true, true,
									tmpFSB.getCategoryId(),
									addFields,
									tmpFSB.getKeyWord(), null, null,
									tmpFSB.getSeller(),
									tmpFSB.getRegionId(),
									tmpFSB.getMunicipalityId(),
									tmpFSB.getPriceFrom(),
									tmpFSB.getPriceTo(), acIds,
									pmIds, null, discountsIds,
									null, null, null, tmpFSB.getSearchMode());

						}
					});
					getDiscountLookup();
				} else {
					// Cached discounts: every category id is collected, and an empty list becomes
					// null.
					List<Integer> discs = new ArrayList<Integer>();
					if (CachedConstants.getInstance().getDiscounts()
							.getCategory() != null
							&& CachedConstants.getInstance().getDiscounts()
									.getCategory().size() > 0) {
						for (DiscountCategory category : CachedConstants
								.getInstance().getDiscounts().getCategory()) {
							discs.add(category.getId());
						}
					}
					if (discs.size() == 0) {
						discs = null;
					}
					List<Integer> acIds = null;
					if (tmpFSB.getArticleConditionIds() != null
							&& tmpFSB.getArticleConditionIds().size() > 0) {
						acIds = tmpFSB.getArticleConditionIds();
					}
					List<Integer> pmIds = null;
					if (tmpFSB.getPaymentMethodId() != null) {
						pmIds = Arrays
								.asList(tmpFSB.getPaymentMethodId());
					}
					List<Integer> addFields = null;
					if (tmpFSB.getAdditionalFieldValues() != null
							&& tmpFSB.getAdditionalFieldValues().size() > 0) {
						addFields = tmpFSB.getAdditionalFieldValues();
					}
					// Direct filter request with the cached discount ids.
					getSearchFilter(null, current_page, tmpFSB.getSortTypeId(),
							false, true, true, true, true, false, true, true,
							tmpFSB.getCategoryId(),
							addFields, tmpFSB.getKeyWord(), null, null,
							tmpFSB.getSeller(), tmpFSB.getRegionId(),
							tmpFSB.getMunicipalityId(),
							tmpFSB.getPriceFrom(), tmpFSB.getPriceTo(),
							acIds, pmIds, null, discs, null, null, null, tmpFSB.getSearchMode());

				}
			} else {
				// Top offers only: promotion ids from cache or fetch; discounts stay null.
				if (CachedConstants.getInstance().getPromotions() == null) {
					addPromotionLookupHandler(new PromotionLookupHandler() {
						@Override
						public void onPromotionLookupResponseException(
								Exception exception) {
							removePromotionLookupHandler(this);
							notifySearchExceptionListeners(exception);

						}

						@Override
						public void onPromotionLookupResponse(
								Promotions promotions) {
							// One-shot removal, then the first fetched promotion id is kept.
							removePromotionLookupHandler(this);
							List<Integer> promotionOptions = null;
							if (promotions != null
									&& promotions.getPromotion() != null
									&& promotions.getPromotion().size() > 0) {
								promotionOptions = new ArrayList<Integer>();
								int i = 0;
								for (Promotion promotion : promotions
										.getPromotion()) {
									if (i++ == 0) {
										promotionOptions
												.add(promotion.getId());
										break;
									}
								}
							} else {
								notifySearchExceptionListeners(new Exception(
										"NO AVAILABLE PROMOTIONS"));
							}
							List<Integer> acIds = null;
							if (tmpFSB.getArticleConditionIds() != null
									&& tmpFSB.getArticleConditionIds()
											.size() > 0) {
								acIds = tmpFSB
										.getArticleConditionIds();
							}
							List<Integer> pmIds = null;
							if (tmpFSB.getPaymentMethodId() != null) {
								pmIds = Arrays.asList(tmpFSB
										.getPaymentMethodId());
							}
							List<Integer> addFields = null;
							if (tmpFSB.getAdditionalFieldValues() != null
									&& tmpFSB.getAdditionalFieldValues()
											.size() > 0) {
								addFields = tmpFSB
										.getAdditionalFieldValues();
							}
							// Filter request with a single promotion id and no discounts.
							getSearchFilter(null, current_page,
									tmpFSB.getSortTypeId(), false, true, true,
									true, true, false, true, true,
									tmpFSB.getCategoryId(), addFields,
									tmpFSB.getKeyWord(), null, null,
									tmpFSB.getSeller(), tmpFSB.getRegionId(),
									tmpFSB.getMunicipalityId(),
									tmpFSB.getPriceFrom(), tmpFSB.getPriceTo(),
									acIds, pmIds, null, null, null, null,
									promotionOptions, tmpFSB.getSearchMode());
						}

					});
					getPromotionLookup();
				} else {
					// Cached promotions: every cached id is sent.
					List<Integer> proms = new ArrayList<Integer>();
					if (CachedConstants.getInstance().getPromotions()
							.getPromotion() != null
							&& CachedConstants.getInstance().getPromotions()
									.getPromotion().size() > 0) {
						for (Promotion promotion : CachedConstants
								.getInstance().getPromotions().getPromotion()) {
							proms.add(promotion.getId());
						}
					}
					if (proms.size() == 0) {
						proms = null;
					}
					List<Integer> acIds = null;
					if (tmpFSB.getArticleConditionIds() != null
							&& tmpFSB.getArticleConditionIds().size() > 0) {
						acIds = tmpFSB.getArticleConditionIds();
					}
					List<Integer> pmIds = null;
					if (tmpFSB.getPaymentMethodId() != null) {
						pmIds = Arrays
								.asList(tmpFSB.getPaymentMethodId());
					}
					List<Integer> addFields = null;
					if (tmpFSB.getAdditionalFieldValues() != null
							&& tmpFSB.getAdditionalFieldValues().size() > 0) {
						addFields = tmpFSB.getAdditionalFieldValues();
					}
					// Direct filter request with every cached promotion id.
					getSearchFilter(null, current_page, tmpFSB.getSortTypeId(),
							false, true, true, true, true, false, true, true,
							tmpFSB.getCategoryId(),
							addFields, tmpFSB.getKeyWord(), null, null,
							tmpFSB.getSeller(), tmpFSB.getRegionId(),
							tmpFSB.getMunicipalityId(),
							tmpFSB.getPriceFrom(), tmpFSB.getPriceTo(),
							acIds, pmIds, null, null, null, null, proms, tmpFSB.getSearchMode());

				}
			}
		} else {
			// Neither flag: the filter request is set up at once, with no discount or promotion
			// ids.
			List<Integer> acIds = null;
			if (tmpFSB.getArticleConditionIds() != null
					&& tmpFSB.getArticleConditionIds().size() > 0) {
				acIds = tmpFSB.getArticleConditionIds();
			}
			List<Integer> pmIds = null;
			if (finalFSB.getPaymentMethodId() != null) {
				pmIds = Arrays.asList(finalFSB.getPaymentMethodId());
			}
			List<Integer> addFields = null;
			if (tmpFSB.getAdditionalFieldValues() != null
					&& tmpFSB.getAdditionalFieldValues().size() > 0) {
				addFields = tmpFSB.getAdditionalFieldValues();
			}
			// Same flag pattern as the other filter calls. Only the bundle's own values and a null
			// page size are passed.
			getSearchFilter(null, current_page, finalFSB.getSortTypeId(),
					false, true, true, true, true, false, true, true,
					finalFSB.getCategoryId(),
					addFields, finalFSB.getKeyWord(), null,
					null, finalFSB.getSeller(),
					finalFSB.getRegionId(), finalFSB.getMunicipalityId(),
					finalFSB.getPriceFrom(), finalFSB.getPriceTo(),
					acIds, pmIds, null, null, null, null, null, tmpFSB.getSearchMode());
		}
	}

	/**
	 * Handlers registered here receive getSearchFsb results and the lookup-stage failures of both
	 * FilterSearchBundle methods.
	 */
	public static void addSearchHandler(SearchHandler handler) {
		searchListeners.put(handler.getClass().getName(), handler);
	}

	/**
	 * Handlers registered here receive only what getSearchFilter itself reports.
	 */
	public static void addSearchFilterHandler(SearchFilterHandler handler) {
		searchFilterListeners.put(handler.getClass().getName(), handler);
	}

	/**
	 * Removes by class name, so any instance of the handler's class is dropped.
	 */
	public static void removeSearchHandler(SearchHandler handler) {
		searchListeners.remove(handler.getClass().getName());
	}

	public static void removeSearchFilterHandler(SearchFilterHandler handler) {
		searchFilterListeners.remove(handler.getClass().getName());
	}

	/**
	 * Search success loop, run on getSearch's worker thread.
	 */
	private static void notifySearchListeners(SearchResponse searchResponse) {
		if (searchListeners != null && searchListeners.size() > 0) {
			for (SearchHandler listener : searchListeners.values()) {
				if (listener != null) {
					listener.onSearchResponse(searchResponse);
				}
			}
		}
	}

	/**
	 * Filter success loop, run on getSearchFilter's worker thread.
	 */
	private static void notifySearchFilterListeners(SearchResponse searchResponse) {
		if (searchFilterListeners != null && searchFilterListeners.size() > 0) {
			for (SearchFilterHandler listener : searchFilterListeners.values()) {
				if (listener != null) {
					listener.onSearchFilterResponse(searchResponse);
				}
			}
		}
	}

	/**
	 * Called both from getSearch and from the discount and promotion stage of the two
	 * FilterSearchBundle methods, so search handlers receive lookup failures here too.
	 */
	private static void notifySearchExceptionListeners(Exception exception) {
		if (searchListeners != null && searchListeners.size() > 0) {
			for (SearchHandler listener : searchListeners.values()) {
				if (listener != null) {
					listener.onSearchResponseException(exception);
				}
			}
		}
	}

	/**
	 * Filter failure loop. It is fed only by getSearchFilter's own fetch and validation.
	 */
	private static void notifySearchFilterExceptionListeners(Exception exception) {
		if (searchFilterListeners != null && searchFilterListeners.size() > 0) {
			for (SearchFilterHandler listener : searchFilterListeners.values()) {
				if (listener != null) {
					listener.onSearchFilterResponseException(exception);
				}
			}
		}
	}

	/**
	 * A null parse result and a response with a non-null error object both count as failure, and
	 * both reach onArticleDetailsException.
	 */
	public static void getArticleDetails(final Long articleId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ArticleDetail ad = getMapper().readValue(
							KupindoRestUtil.callForArticleDetails(articleId)
									.getEntity().getContent(),
							ArticleDetail.class);
					if (ad == null || ad.getError() != null) {
						throw new Exception("ARTICLE DETAIL IS NULL");
					}
					// else there is article detail
					notifyArticleDetailsListeners(ad);
				} catch (Exception e) {
					notifyArticleDetailsExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a handler for the combined article and seller data from getArticleFragmentData.
	 */
	public static void addArticleFragmentDataHandler(
			ArticleFragmentDataHandler handler) {
		articleFragmentDataListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticleFragmentDataHandler(
			ArticleFragmentDataHandler handler) {
		articleFragmentDataListeners.remove(handler.getClass().getName());
	}

	/**
	 * Runs five steps in order on one worker thread: the article detail, the seller's user info,
	 * then payment methods, shipping methods and article conditions. Each of the last three is
	 * fetched only when CachedConstants holds none or an empty list, and is stored there when
	 * fetched. The first failure stops the chain and goes to onArticleFragmentDataException. These
	 * lookup fetches do not notify the lookup handler maps.
	 */
	public static void getArticleFragmentData(final long articleId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ArticleDetail articleDetail = getMapper().readValue(
							KupindoRestUtil.callForArticleDetails(articleId)
									.getEntity().getContent(),
							ArticleDetail.class);
					// Same failure rule as getArticleDetails: a null detail or one with an error
					// object.
					if (articleDetail == null || articleDetail.getError() != null) {
						throw new Exception("ARTICLE DETAIL IS NULL");
					}
					// get user info for article seller
					UserInfo userInfo = getMapper().readValue(
							KupindoRestUtil.callForUserInfo(
									articleDetail.getSeller()).getEntity()
									.getContent(), UserInfo.class);
					if (userInfo == null) {
						throw new Exception("USER INFO IS NULL");
					}
					// check if there is payment methods in cache, if not - get
					// it from remote server
					PaymentMethods pms = CachedConstants.getInstance()
							.getPaymentMethods();
					// A null or empty cached list leads to a fresh fetch. A non-empty cached list
					// is used as it is, without a network call.
					if (pms == null || pms.getPaymentMethod() == null
							|| pms.getPaymentMethod().size() == 0) {
						PaymentMethods fetchedPms = getMapper().readValue(
								KupindoRestUtil.callForPaymentMethodLookup()
										.getEntity().getContent(),
								PaymentMethods.class);
						if (fetchedPms == null
								|| fetchedPms.getPaymentMethod() == null
								|| fetchedPms.getPaymentMethod().size() == 0) {
							throw new Exception(
									"PAYMENT METHOD LOOKUP IS NULL OR EMPTY");
						}
						// there is list of methods
						CachedConstants.getInstance().setPaymentMethods(
								fetchedPms);
					}
					// check if there is shipping methods in cache, if not - get
					// it from remote server
					ShippingMethods sms = CachedConstants.getInstance()
							.getShippingMethods();
					// Shipping methods go through the same check, fetch and store, after payment
					// methods.
					if (sms == null || sms.getShippingMethod() == null
							|| sms.getShippingMethod().size() == 0) {
						ShippingMethods fetchedSms = getMapper().readValue(
								KupindoRestUtil.callForShippingMethodLookup()
										.getEntity().getContent(),
								ShippingMethods.class);
						if (fetchedSms == null
								|| fetchedSms.getShippingMethod() == null
								|| fetchedSms.getShippingMethod().size() == 0) {
							throw new Exception(
									"SHIPPING METHOD LOOKUP IS NULL OR EMPTY");
						}
						// there is list of methods
						CachedConstants.getInstance().setShippingMethods(
								fetchedSms);
					}
					// check if there is article conditions in cache, if not -
					// get it from remote server
					ArticleConditions acs = CachedConstants.getInstance()
							.getArticleConditions();
					// Article conditions are last. An empty fetched list fails the whole request,
					// even though the detail and user info were already loaded.
					if (acs == null || acs.getArticleCondition() == null
							|| acs.getArticleCondition().size() == 0) {
						ArticleConditions fetchedAcs = getMapper().readValue(
								KupindoRestUtil
										.callForArticleConditionLookup()
										.getEntity().getContent(),
								ArticleConditions.class);
						if (fetchedAcs == null
								|| fetchedAcs.getArticleCondition() == null
								|| fetchedAcs.getArticleCondition().size() == 0) {
							throw new Exception(
									"ARTICLE CONDITION LOOKUP IS NULL OR EMPTY");
						}
						// there is list of conditions
						CachedConstants.getInstance().setArticleConditions(
								fetchedAcs);
					}
					// The success callback takes the detail and user info together. The three
					// lookup lists are left in CachedConstants for the handler to read.
					notifytArticleFragmentDataListeners(articleDetail, userInfo);
				} catch (Exception e) {
					notifyArticleFragmentDataListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Exception path for getArticleFragmentData. The success path is
	 * notifytArticleFragmentDataListeners below, which takes the detail and the user info
	 * together.
	 */
	public static void notifyArticleFragmentDataListeners(Exception e) {
		if (articleFragmentDataListeners != null
				&& articleFragmentDataListeners.size() > 0) {
			for (ArticleFragmentDataHandler listener : articleFragmentDataListeners
					.values()) {
				if (listener != null) {
					listener.onArticleFragmentDataException(e);
				}
			}
		}
	}

	/**
	 * Passes the detail and the seller info to each fragment-data handler on the worker thread.
	 */
	public static void notifytArticleFragmentDataListeners(
			ArticleDetail articleDetail, UserInfo userInfo) {
		if (articleFragmentDataListeners != null
				&& articleFragmentDataListeners.size() > 0) {
			for (ArticleFragmentDataHandler listener : articleFragmentDataListeners
					.values()) {
				if (listener != null) {
					listener.onArticleFragmentDataResponse(articleDetail,
							userInfo);
				}
			}
		}
	}

	/**
	 * Registers an article details handler keyed by class name.
	 */
	public static void addArticleDetailsHandler(ArticleDetailsHandler handler) {
		articleDetailsListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticleDetailsHandler(
			ArticleDetailsHandler handler) {
		articleDetailsListeners.remove(handler.getClass().getName());
	}

	/**
	 * Article details success loop.
	 */
	private static void notifyArticleDetailsListeners(
			ArticleDetail articleDetail) {
		if (articleDetailsListeners != null
				&& articleDetailsListeners.size() > 0) {
			for (ArticleDetailsHandler listener : articleDetailsListeners
					.values()) {
				if (listener != null) {
					listener.onArticleDetailsResponse(articleDetail);
				}
			}
		}
	}

	/**
	 * Article details failure loop, including the error-object case.
	 */
	private static void notifyArticleDetailsExceptionListeners(Exception exception) {
		if (articleDetailsListeners != null
				&& articleDetailsListeners.size() > 0) {
			for (ArticleDetailsHandler listener : articleDetailsListeners
					.values()) {
				if (listener != null) {
					listener.onArticleDetailsException(exception);
				}
			}
		}
	}

	/**
	 * Looks up a user by name. This overload, the one by id and getUserMe all share
	 * userInfoListeners, so with several in flight a handler cannot tell from the callback which
	 * request produced it.
	 */
	public static void getUserInfo(final String userName) {
		new Thread(new Runnable() {
			public void run() {
				try {
					UserInfo ui = getMapper().readValue(
							KupindoRestUtil.callForUserInfo(userName)
									.getEntity().getContent(), UserInfo.class);
					if (ui == null) {
						throw new Exception("USER INFO IS NULL");
					}
					// else there is user info
					notifyUserInfoListeners(ui);
				} catch (Exception e) {
					notifyUserInfoExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Same as the name lookup, keyed by an Integer id. Only a null parse result is treated as
	 * failure.
	 */
	public static void getUserInfo(final Integer userId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					UserInfo ui = getMapper().readValue(
							KupindoRestUtil.callForUserInfo(userId).getEntity()
									.getContent(), UserInfo.class);
					if (ui == null) {
						throw new Exception("USER INFO IS NULL");
					}
					// else there is user info
					notifyUserInfoListeners(ui);
				} catch (Exception e) {
					notifyUserInfoExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Fetches the current user's info and delivers it through the same UserInfoHandler callbacks
	 * as the other user lookups.
	 */
	public static void getUserMe() {
		new Thread(new Runnable() {
			public void run() {
				try {
					UserInfo ui = getMapper().readValue(
							KupindoRestUtil.callForUserMe().getEntity()
									.getContent(), UserInfo.class);
					if (ui == null) {
						throw new Exception("USER ME IS NULL");
					}
					// else there is user info
					notifyUserInfoListeners(ui);
				} catch (Exception e) {
					notifyUserInfoExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a handler for all three user info requests.
	 */
	public static void addUserInfoHandler(UserInfoHandler handler) {
		userInfoListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeUserInfoHandler(UserInfoHandler handler) {
		userInfoListeners.remove(handler.getClass().getName());
	}

	/**
	 * User info success loop on the worker thread.
	 */
	private static void notifyUserInfoListeners(UserInfo userInfo) {
		if (userInfoListeners != null && userInfoListeners.size() > 0) {
			for (UserInfoHandler listener : userInfoListeners.values()) {
				if (listener != null) {
					listener.onUserInfoResponse(userInfo);
				}
			}
		}
	}

	/**
	 * User info failure loop.
	 */
	private static void notifyUserInfoExceptionListeners(Exception exception) {
		if (userInfoListeners != null && userInfoListeners.size() > 0) {
			for (UserInfoHandler listener : userInfoListeners.values()) {
				if (listener != null) {
					listener.onUserInfoException(exception);
				}
			}
		}
	}

	/**
	 * Defaults are applied before the thread starts. Null page size becomes
	 * DEFAULT_ITEMS_PER_PAGE, null sort id the SortType.NEWEST_MESSAGES value, null grade
	 * RatingGrade.ALL and null portal Portal.ALL. userId and currentPage pass through unchanged.
	 * For example, getRatingList(7, null, 2, null, null, null) asks for page 2 of user 7 with all
	 * four defaults.
	 */
	public static void getRatingList(Integer userId, Integer itemsPerPage,
			Integer currentPage, Integer sortId, RatingGrade ratingGrade,
			Portal portal) {

		final Integer finalItemsPerPage = (itemsPerPage == null) ? KupindoConstants.DEFAULT_ITEMS_PER_PAGE
				: itemsPerPage;
		final Integer finalSortId = (sortId == null) ? SortType.NEWEST_MESSAGES
				.getValue() : sortId;
		final Integer finalRatingGrade = (ratingGrade == null) ? RatingGrade.ALL
				.getValue() : ratingGrade.getValue();
		final Integer finalPortal = (portal == null) ? Portal.ALL.getValue()
				: portal.getValue();

		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					RatingList rl = mapper.readValue(
							KupindoRestUtil.callForRatingList(userId,
									finalItemsPerPage, currentPage,
									finalSortId, finalRatingGrade, finalPortal)
									.getEntity().getContent(),
							RatingList.class);
					// Only a null parse result fails. A list with no ratings is delivered as a
					// normal response.
					if (rl == null) {
						throw new Exception("RATING LIST IS NULL OR EMPTY");
					}
					// else there is rating list
					notifyRatingListListeners(rl);
				} catch (Exception e) {
					notifyRatingListExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a rating list handler.
	 */
	public static void addRatingListHandler(RatingListHandler handler) {
		ratingListListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeRatingListHandler(RatingListHandler handler) {
		ratingListListeners.remove(handler.getClass().getName());
	}

	/**
	 * Rating list success loop.
	 */
	private static void notifyRatingListListeners(RatingList ratingList) {
		if (ratingListListeners != null && ratingListListeners.size() > 0) {
			for (RatingListHandler listener : ratingListListeners.values()) {
				if (listener != null) {
					listener.onRatingListResponse(ratingList);
				}
			}
		}
	}

	/**
	 * Rating list failure loop.
	 */
	private static void notifyRatingListExceptionListeners(Exception exception) {
		if (ratingListListeners != null && ratingListListeners.size() > 0) {
			for (RatingListHandler listener : ratingListListeners.values()) {
				if (listener != null) {
					listener.onRatingListException(exception);
				}
			}
		}
	}

	/**
	 * type and ratingGrade are dereferenced inside the worker thread. A null for either throws
	 * NullPointerException there, which is caught and sent to onRateUserException rather than
	 * thrown to the caller. Apart from a null parse result, the Response content is passed on
	 * unchecked.
	 */
	public static void getRateUser(final Integer userEvaluatedId,
			final RatingType type, final RatingGrade ratingGrade,
			final String text, final Integer articlePurchasedId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r = mapper
							.readValue(
									KupindoRestUtil.callForRateUser(
											userEvaluatedId, type.getValue(),
											ratingGrade.getValue(), text,
											articlePurchasedId).getEntity()
											.getContent(),
									com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception("RATING RESPONSE IS NULL OR EMPTY");
					}
					// else there is rating response
					notifyRateUserListeners(r);
				} catch (Exception e) {
					notifyRateUserExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a rate-user handler.
	 */
	public static void addRateUserHandler(RateUserHandler handler) {
		rateUserListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeRateUserHandler(RateUserHandler handler) {
		rateUserListeners.remove(handler.getClass().getName());
	}

	/**
	 * Passes the rating Response to each handler.
	 */
	private static void notifyRateUserListeners(com.synevio.android.kupindo.common.data.Response response) {
		if (rateUserListeners != null && rateUserListeners.size() > 0) {
			for (RateUserHandler listener : rateUserListeners.values()) {
				if (listener != null) {
					listener.onRateUserResponse(response);
				}
			}
		}
	}

	/**
	 * Passes rating failures to each handler.
	 */
	private static void notifyRateUserExceptionListeners(Exception exception) {
		if (rateUserListeners != null && rateUserListeners.size() > 0) {
			for (RateUserHandler listener : rateUserListeners.values()) {
				if (listener != null) {
					listener.onRateUserException(exception);
				}
			}
		}
	}

	/**
	 * Defaults before the thread starts: a null messageType becomes -1, a null isRead becomes
	 * IsRead.ALL, and page size and sort id fall back as in getRatingList. A null sent stays null.
	 * articleId, userId, articleName and messageRootId pass through unchanged.
	 */
	public static void getMessageList(Integer messageType, IsRead isRead,
			Integer itemsPerPage, Integer currentPage, Integer sortId,
			Integer articleId, Integer userId, Boolean articleName,
			Integer messageRootId, Sent sent) {

		final Integer finalMessageType = (messageType == null) ? -1
				: messageType;
		final Integer finalItemsPerPage = (itemsPerPage == null) ? KupindoConstants.DEFAULT_ITEMS_PER_PAGE
				: itemsPerPage;
		final Integer finalSortId = (sortId == null) ? SortType.NEWEST_MESSAGES
				.getValue() : sortId;
		final Integer finalIsRead = (isRead == null) ? IsRead.ALL.getValue()
				: isRead.getValue();
		final Integer finalSent = (sent == null) ? null : sent.getValue();

		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					MessageList ml = mapper.readValue(KupindoRestUtil
							.callForMessageList(finalMessageType, finalIsRead,
									finalItemsPerPage, currentPage,
									finalSortId, articleId, userId,
									articleName, messageRootId, finalSent)
							.getEntity().getContent(), MessageList.class);
					// Only a null parse result fails. An empty MessageList is delivered as a
					// response.
					if (ml == null) {
						throw new Exception("MESSAGE LIST IS NULL");
					}
					// else there is messageList
					notifyMessageListListeners(ml);
				} catch (Exception e) {
					notifyMessageListExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Fetches a single message by id, but parses it as a MessageList and delivers it to the same
	 * messageListListeners as getMessageList.
	 */
	public static void getMessage(final Integer messageId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					MessageList ml = mapper
							.readValue(
									KupindoRestUtil.callForMessage(messageId)
											.getEntity().getContent(),
									MessageList.class);
					if (ml == null) {
						throw new Exception("MESSAGE IS NULL");
					}
					notifyMessageListListeners(ml);
				} catch (Exception e) {
					notifyMessageListExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a handler for both message list and single message results.
	 */
	public static void addMessageListHandler(MessageListHandler handler) {
		messageListListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeMessageListHandler(MessageListHandler handler) {
		messageListListeners.remove(handler.getClass().getName());
	}

	/**
	 * Message list success loop, shared by getMessageList and getMessage.
	 */
	private static void notifyMessageListListeners(MessageList messageList) {
		if (messageListListeners != null && messageListListeners.size() > 0) {
			for (MessageListHandler listener : messageListListeners.values()) {
				if (listener != null) {
					listener.onMessageListResponse(messageList);
				}
			}
		}
	}

	/**
	 * Message list failure loop, shared by both message requests.
	 */
	private static void notifyMessageListExceptionListeners(Exception exception) {
		if (messageListListeners != null && messageListListeners.size() > 0) {
			for (MessageListHandler listener : messageListListeners.values()) {
				if (listener != null) {
					listener.onMessageListException(exception);
				}
			}
		}
	}

	/**
	 * Wish list by user name. A null typeList means TypeList.PUBLIC. userName is captured by the
	 * Runnable as an effectively final parameter.
	 */
	public static void getWishList(String userName, TypeList typeList) {

		final Integer finalTypeList = (typeList == null) ? TypeList.PUBLIC
				.getValue() : typeList.getValue();

		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					WishList wl = mapper.readValue(KupindoRestUtil
							.callForWishList(userName, finalTypeList)
							.getEntity().getContent(), WishList.class);
					if (wl == null) {
						throw new Exception("WISH LIST IS NULL");
					}
					// else there is wishList
					notifyWishListListeners(wl);
				} catch (Exception e) {
					notifyWishListExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Wish list by type and article id, with the same PUBLIC default. Both overloads deliver to
	 * wishListListeners.
	 */
	public static void getWishList(TypeList typeList, Integer articleId) {

		final Integer finalTypeList = (typeList == null) ? TypeList.PUBLIC
				.getValue() : typeList.getValue();

		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					WishList wl = mapper
							.readValue(
									KupindoRestUtil.callForWishList(
											finalTypeList, articleId)
											.getEntity().getContent(),
									WishList.class);
					if (wl == null) {
						throw new Exception("WISH LIST IS NULL");
					}
					// else there is wishList
					notifyWishListListeners(wl);
				} catch (Exception e) {
					notifyWishListExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a handler for both wish list overloads.
	 */
	public static void addWishListHandler(WishListHandler handler) {
		wishListListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeWishListHandler(WishListHandler handler) {
		wishListListeners.remove(handler.getClass().getName());
	}

	/**
	 * Wish list success loop.
	 */
	private static void notifyWishListListeners(WishList wishList) {
		if (wishListListeners != null && wishListListeners.size() > 0) {
			for (WishListHandler listener : wishListListeners.values()) {
				if (listener != null) {
					listener.onWishListResponse(wishList);
				}
			}
		}
	}

	/**
	 * Wish list failure loop.
	 */
	private static void notifyWishListExceptionListeners(Exception exception) {
		if (wishListListeners != null && wishListListeners.size() > 0) {
			for (WishListHandler listener : wishListListeners.values()) {
				if (listener != null) {
					listener.onWishListException(exception);
				}
			}
		}
	}

	/**
	 * Besides a null parse result, a Response without an info part is a failure.
	 */
	public static void getArticlePurchasedDelete(final Integer article_purchased_id) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response response =
							mapper.readValue(KupindoRestUtil.callForArticlePurchasedDelete(article_purchased_id)
									.getEntity().getContent(), com.synevio.android.kupindo.common.data.Response.class);
					if (response == null || response.getInfo() == null) {
						throw new Exception("ARTICLE PURCHASED LIST IS NULL");
					}
					// there is response
					notifyArticlePurchasedDeleteListeners(response);
				} catch (Exception e) {
					notifyArticlePurchasedDeleteExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a purchased-delete handler.
	 */
	public static void addArticlePurchasedDeleteHandler(ArticlePurchasedDeleteHandler handler) {
		articlePurchasedDeleteListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticlePurchasedDeleteHandler(ArticlePurchasedDeleteHandler handler) {
		articlePurchasedDeleteListeners.remove(handler.getClass().getName());
	}

	/**
	 * Purchased-delete success loop.
	 */
	private static void notifyArticlePurchasedDeleteListeners(com.synevio.android.kupindo.common.data.Response response) {
		if (articlePurchasedDeleteListeners != null && articlePurchasedDeleteListeners.size() > 0) {
			for (ArticlePurchasedDeleteHandler listener : articlePurchasedDeleteListeners.values()) {
				if (listener != null) {
					listener.onArticlePurchasedDeleteResponse(response);
				}
			}
		}
	}

	/**
	 * Purchased-delete failure loop.
	 */
	private static void notifyArticlePurchasedDeleteExceptionListeners(Exception exception) {
		if (articlePurchasedDeleteListeners != null && articlePurchasedDeleteListeners.size() > 0) {
			for (ArticlePurchasedDeleteHandler listener : articlePurchasedDeleteListeners.values()) {
				if (listener != null) {
					listener.onArticlePurchasedDeleteException(exception);
				}
			}
		}
	}

	/**
	 * Null page size and sort id fall back to DEFAULT_ITEMS_PER_PAGE and the
	 * SortType.NEWEST_MESSAGES value. An empty page counts as failure, so asking for a page past
	 * the last one is reported through onArticlePurchasedListException.
	 */
	public static void getArticlePurchasedList(Integer itemsPerPage, Integer currentPage,
															Integer sortId) {
		final Integer finalItemsPerPage = (itemsPerPage == null) ? KupindoConstants.DEFAULT_ITEMS_PER_PAGE
				: itemsPerPage;
		final Integer finalSortId = (sortId == null) ? SortType.NEWEST_MESSAGES
				.getValue() : sortId;
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					ArticlePurchasedList apl = mapper.readValue(
							KupindoRestUtil.callForArticlePurchasedList(
									finalItemsPerPage, currentPage, finalSortId)
									.getEntity().getContent(),
																ArticlePurchasedList.class);
					if (apl == null || apl.getArticlePurchased() == null
							|| apl.getArticlePurchased().size() == 0) {
						throw new Exception(
								"ARTICLE PURCHASED LIST IS NULL");
					}
					// there is list of articles
					notifyArticlePurchasedListListeners(apl);
				} catch (Exception e) {
					notifyArticlePurchasedListExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a purchased list handler.
	 */
	public static void addArticlePurchasedListHandler(ArticlePurchasedListHandler handler) {
		articlePurchasedListListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticlePurchasedListHandler(ArticlePurchasedListHandler handler) {
		articlePurchasedListListeners.remove(handler.getClass().getName());
	}

	/**
	 * Purchased list success loop.
	 */
	private static void notifyArticlePurchasedListListeners(ArticlePurchasedList articlePurchasedList) {
		if (articlePurchasedListListeners != null && articlePurchasedListListeners.size() > 0) {
			for (ArticlePurchasedListHandler listener : articlePurchasedListListeners.values()) {
				if (listener != null) {
					listener.onArticlePurchasedListResponse(articlePurchasedList);
				}
			}
		}
	}

	/**
	 * Purchased list failure loop, which also covers the empty-page case.
	 */
	private static void notifyArticlePurchasedListExceptionListeners(Exception exception) {
		if (articlePurchasedListListeners != null && articlePurchasedListListeners.size() > 0) {
			for (ArticlePurchasedListHandler listener : articlePurchasedListListeners.values()) {
				if (listener != null) {
					listener.onArticlePurchasedListException(exception);
				}
			}
		}
	}

	/**
	 * Fetches one purchase by id but parses it as an ArticlePurchasedList. Success needs at least
	 * one entry.
	 */
	public static void getArticlePurchased(final Integer purchasedId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					ArticlePurchasedList apl = mapper.readValue(
							KupindoRestUtil.callForArticlePurchased(
									purchasedId).getEntity().getContent(),
																ArticlePurchasedList.class);
					if (apl == null || apl.getArticlePurchased() == null
							|| apl.getArticlePurchased().size() == 0) {
						throw new Exception("ARTICLE PURCHASED IS NULL");
					}
					notifyArticlePurchasedListeners(apl);
				} catch (Exception e) {
					notifyArticlePurchasedExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a single-purchase handler, separate from the list handlers.
	 */
	public static void addArticlePurchasedHandler(ArticlePurchasedHandler handler) {
		articlePurchasedListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticlePurchasedHandler(ArticlePurchasedHandler handler) {
		articlePurchasedListeners.remove(handler.getClass().getName());
	}

	/**
	 * Single-purchase success loop.
	 */
	private static void notifyArticlePurchasedListeners(ArticlePurchasedList articlePurchased) {
		if (articlePurchasedListeners != null && articlePurchasedListeners.size() > 0) {
			for (ArticlePurchasedHandler listener : articlePurchasedListeners.values()) {
				if (listener != null) {
					listener.onArticlePurchasedResponse(articlePurchased);
				}
			}
		}
	}

	/**
	 * Single-purchase failure loop.
	 */
	private static void notifyArticlePurchasedExceptionListeners(Exception exception) {
		if (articlePurchasedListeners != null && articlePurchasedListeners.size() > 0) {
			for (ArticlePurchasedHandler listener : articlePurchasedListeners.values()) {
				if (listener != null) {
					listener.onArticlePurchasedException(exception);
				}
			}
		}
	}

	/**
	 * Same defaults and empty-page rule as the purchased list. The entries are read through
	 * getArticlePurchased(), the accessor ArticleSoldList has in this code.
	 */
	public static void getArticleSoldList(Integer itemsPerPage, Integer currentPage,
														 Integer sortId) {
		final Integer finalItemsPerPage = (itemsPerPage == null) ? KupindoConstants.DEFAULT_ITEMS_PER_PAGE
				: itemsPerPage;
		final Integer finalSortId = (sortId == null) ? SortType.NEWEST_MESSAGES
				.getValue() : sortId;
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					ArticleSoldList asl = mapper.readValue(
							KupindoRestUtil.callForArticleSoldList(
									finalItemsPerPage, currentPage, finalSortId)
									.getEntity().getContent(),
					ArticleSoldList.class);
					if (asl == null || asl.getArticlePurchased() == null
							|| asl.getArticlePurchased().size() == 0) {
						throw new Exception(
								"ARTICLE SOLD LIST IS NULL");
					}
					// there is list of articles
					notifyArticleSoldListListeners(asl);
				} catch (Exception e) {
					notifyArticleSoldListExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a sold list handler.
	 */
	public static void addArticleSoldListHandler(ArticleSoldListHandler handler) {
		articleSoldListListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticleSoldListHandler(ArticleSoldListHandler handler) {
		articleSoldListListeners.remove(handler.getClass().getName());
	}

	/**
	 * Sold list success loop.
	 */
	private static void notifyArticleSoldListListeners(ArticleSoldList articleSoldList) {
		if (articleSoldListListeners != null && articleSoldListListeners.size() > 0) {
			for (ArticleSoldListHandler listener : articleSoldListListeners.values()) {
				if (listener != null) {
					listener.onArticleSoldListResponse(articleSoldList);
				}
			}
		}
	}

	/**
	 * Sold list failure loop.
	 */
	private static void notifyArticleSoldListExceptionListeners(Exception exception) {
		if (articleSoldListListeners != null && articleSoldListListeners.size() > 0) {
			for (ArticleSoldListHandler listener : articleSoldListListeners.values()) {
				if (listener != null) {
					listener.onArticleSoldListException(exception);
				}
			}
		}
	}

	/**
	 * Fetches one sale by id as an ArticleSoldList. Success needs at least one entry.
	 */
	public static void getArticleSold(final Integer soldId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					ArticleSoldList asl = mapper.readValue(
							KupindoRestUtil.callForArticleSold(
									soldId).getEntity().getContent(),
							ArticleSoldList.class);
					if (asl == null || asl.getArticlePurchased() == null
							|| asl.getArticlePurchased().size() == 0) {
						throw new Exception("ARTICLE SOLD IS NULL");
					}
					notifyArticleSoldListeners(asl);
				} catch (Exception e) {
					notifyArticleSoldExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a single-sale handler.
	 */
	public static void addArticleSoldHandler(ArticleSoldHandler handler) {
		articleSoldListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticleSoldHandler(ArticleSoldHandler handler) {
		articleSoldListeners.remove(handler.getClass().getName());
	}

	/**
	 * Single-sale success loop.
	 */
	private static void notifyArticleSoldListeners(ArticleSoldList articleSold) {
		if (articleSoldListeners != null && articleSoldListeners.size() > 0) {
			for (ArticleSoldHandler listener : articleSoldListeners.values()) {
				if (listener != null) {
					listener.onArticleSoldResponse(articleSold);
				}
			}
		}
	}

	/**
	 * Single-sale failure loop.
	 */
	private static void notifyArticleSoldExceptionListeners(Exception exception) {
		if (articleSoldListeners != null && articleSoldListeners.size() > 0) {
			for (ArticleSoldHandler listener : articleSoldListeners.values()) {
				if (listener != null) {
					listener.onArticleSoldException(exception);
				}
			}
		}
	}

	/**
	 * Like the purchased delete: a null response or one without an info part is a failure.
	 */
	public static void getArticleSoldDelete(final Integer article_sold_id) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response response =
							mapper.readValue(KupindoRestUtil.callForArticleSoldDelete(article_sold_id)
									.getEntity().getContent(), com.synevio.android.kupindo.common.data.Response.class);
					if (response == null || response.getInfo() == null) {
						throw new Exception("ARTICLE SOLD DELETE RESPONSE IS NULL");
					}
					// there is response
					notifyArticleSoldDeleteListeners(response);
				} catch (Exception e) {
					notifyArticleSoldDeleteExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a sold-delete handler.
	 */
	public static void addArticleSoldDeleteHandler(ArticleSoldDeleteHandler handler) {
		articleSoldDeleteListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticleSoldDeleteHandler(ArticleSoldDeleteHandler handler) {
		articleSoldDeleteListeners.remove(handler.getClass().getName());
	}

	/**
	 * Sold-delete success loop.
	 */
	private static void notifyArticleSoldDeleteListeners(com.synevio.android.kupindo.common.data.Response response) {
		if (articleSoldDeleteListeners != null && articleSoldDeleteListeners.size() > 0) {
			for (ArticleSoldDeleteHandler listener : articleSoldDeleteListeners.values()) {
				if (listener != null) {
					listener.onArticleSoldDeleteResponse(response);
				}
			}
		}
	}

	/**
	 * Sold-delete failure loop.
	 */
	private static void notifyArticleSoldDeleteExceptionListeners(Exception exception) {
		if (articleSoldDeleteListeners != null && articleSoldDeleteListeners.size() > 0) {
			for (ArticleSoldDeleteHandler listener : articleSoldDeleteListeners.values()) {
				if (listener != null) {
					listener.onArticleSoldDeleteException(exception);
				}
			}
		}
	}

	/**
	 * Each flag is narrowed to true or null, so false is never passed to callForUserCounterList.
	 * For example, (true, false, null) is sent as (true, null, null).
	 */
	public static void getUserCounterList(Boolean articleCounter, Boolean wishListCounter,
																Boolean messageCounter) {
		final Boolean finalArticleCounter =
				(articleCounter != null && !articleCounter.booleanValue()) ? null : articleCounter;
		final Boolean finalWishListCounter =
				(wishListCounter != null && !wishListCounter.booleanValue()) ? null : wishListCounter;
		final Boolean finalMessageCounter =
				(messageCounter != null && !messageCounter.booleanValue()) ? null : messageCounter;

		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					UserCounterList ucl =
							mapper.readValue(KupindoRestUtil.callForUserCounterList(finalArticleCounter,
									finalWishListCounter, finalMessageCounter).getEntity()
									.getContent(),
					UserCounterList.class);
					// Only a null parse result fails.
					if (ucl == null) {
						throw new Exception("USER COUNTER LIST IS NULL");
					}
					// there is user counter list
					notifyUserCounterListListeners(ucl);
				} catch (Exception e) {
					notifyUserCounterListExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a counter list handler.
	 */
	public static void addUserCounterListHandler(UserCounterListHandler handler) {
		userCounterListListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeUserCounterListHandler(UserCounterListHandler handler) {
		userCounterListListeners.remove(handler.getClass().getName());
	}

	/**
	 * Counter list success loop.
	 */
	private static void notifyUserCounterListListeners(UserCounterList userCounterList) {
		if (userCounterListListeners != null && userCounterListListeners.size() > 0) {
			for (UserCounterListHandler listener : userCounterListListeners.values()) {
				if (listener != null) {
					listener.onUserCounterListResponse(userCounterList);
				}
			}
		}
	}

	/**
	 * Counter list failure loop.
	 */
	private static void notifyUserCounterListExceptionListeners(Exception exception) {
		if (userCounterListListeners != null && userCounterListListeners.size() > 0) {
			for (UserCounterListHandler listener : userCounterListListeners.values()) {
				if (listener != null) {
					listener.onUserCounterListException(exception);
				}
			}
		}
	}

	/**
	 * Sends a purchase with article, payment method, shipping method, stock (a Long) and quantity.
	 * There are three outcomes: a network, parse or null-result failure goes to
	 * onArticleBuyException; a BuyResponse with an error goes to onArticleBuyError; anything else
	 * goes to onArticleBuyResponse.
	 */
	public static void getArticleBuy(final Integer articleId,
			final Integer paymentMethodId, final Integer shippingMethodId,
			final Long stockId, final Integer quantity) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					BuyResponse br = mapper.readValue(KupindoRestUtil
							.callForArticleBuy(articleId, paymentMethodId,
									shippingMethodId, stockId, quantity)
							.getEntity().getContent(), BuyResponse.class);
					if (br == null) {
						throw new Exception("ARTICLE BUY RESPONSE IS NULL");
					}
					// else there is BuyResponse
					// A server-side error is a parsed answer, not an exception, so it goes to its
					// own callback and never to the exception one.
					if (br.getError() != null) {
						LLog.w("getMessageSend() :: error="+br.getError().toString());
						notifyArticleBuyErrorListeners(br.getError());
					} else {
						notifyArticleBuyListeners(br);
					}
				} catch (Exception e) {
					notifyArticleBuyExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a buy handler, which must handle all three buy callbacks.
	 */
	public static void addArticleBuyHandler(ArticleBuyHandler handler) {
		articleBuyListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeArticleBuyHandler(ArticleBuyHandler handler) {
		articleBuyListeners.remove(handler.getClass().getName());
	}

	/**
	 * Buy success loop.
	 */
	private static void notifyArticleBuyListeners(BuyResponse buyResponse) {
		if (articleBuyListeners != null && articleBuyListeners.size() > 0) {
			for (ArticleBuyHandler listener : articleBuyListeners.values()) {
				if (listener != null) {
					listener.onArticleBuyResponse(buyResponse);
				}
			}
		}
	}

	/**
	 * Passes the server's error object, not an exception, to each buy handler.
	 */
	private static void notifyArticleBuyErrorListeners(com.synevio.android.kupindo.common.data.Error error) {
		if (articleBuyListeners != null && articleBuyListeners.size() > 0) {
			for (ArticleBuyHandler listener : articleBuyListeners.values()) {
				if (listener != null) {
					listener.onArticleBuyError(error);
				}
			}
		}
	}

	/**
	 * Buy failure loop for network, parse and null-result cases.
	 */
	private static void notifyArticleBuyExceptionListeners(Exception exception) {
		if (articleBuyListeners != null && articleBuyListeners.size() > 0) {
			for (ArticleBuyHandler listener : articleBuyListeners.values()) {
				if (listener != null) {
					listener.onArticleBuyException(exception);
				}
			}
		}
	}

	/**
	 * Deletes a message by id. Only a null parse result is a failure, and the Response is passed
	 * on unchecked.
	 */
	public static void getMessageDeletion(final Integer messageId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r =
							mapper.readValue(KupindoRestUtil.callForMessageDeletion(messageId)
									.getEntity().getContent(), com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception(
								"MESSAGE DELETION RESPONSE IS NULL");
					}
					// else there is MessageDeletionResponse
					notifyMessageDeletionListeners(r);
				} catch (Exception e) {
					notifyMessageDeletionExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a message deletion handler.
	 */
	public static void addMessageDeletionHandler(MessageDeletionHandler handler) {
		messageDeletionListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeMessageDeletionHandler(MessageDeletionHandler handler) {
		messageDeletionListeners.remove(handler.getClass().getName());
	}

	/**
	 * Message deletion success loop.
	 */
	private static void notifyMessageDeletionListeners(com.synevio.android.kupindo.common.data.Response response) {
		if (messageDeletionListeners != null && messageDeletionListeners.size() > 0) {
			for (MessageDeletionHandler listener : messageDeletionListeners.values()) {
				if (listener != null) {
					listener.onMessageDeletionResponse(response);
				}
			}
		}
	}

	/**
	 * Message deletion failure loop.
	 */
	private static void notifyMessageDeletionExceptionListeners(Exception exception) {
		if (messageDeletionListeners != null && messageDeletionListeners.size() > 0) {
			for (MessageDeletionHandler listener : messageDeletionListeners.values()) {
				if (listener != null) {
					listener.onMessageDeletionException(exception);
				}
			}
		}
	}

	/**
	 * Sends a message to receiver_id, optionally as a reply (message_parent_id) or about an
	 * article (article_id). A parsed Response with an error goes to onMessageSendError after a
	 * warning log. Otherwise it goes to onMessageSendResponse, and failures go to
	 * onMessageSendException.
	 */
	public static void getMessageSend(final Integer receiver_id,
			final String title, final String content,
			final Integer message_parent_id, final Long article_id) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r =
							mapper.readValue(KupindoRestUtil.callForMessageSend(receiver_id,
							title, content, message_parent_id, article_id)
							.getEntity().getContent(),com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception(
								"MESSAGE SEND RESPONSE IS NULL");
					}
					// else there is MessageSendResponse
					if (r.getError() != null) {
						LLog.w("getMessageSend() :: error="+r.getError());
						notifyMessageSendErrorListeners(r.getError());
					} else {
						notifyMessageSendListeners(r);
					}
				} catch (Exception e) {
					notifyMessageSendExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a message send handler, which must handle the response, error and exception
	 * callbacks.
	 */
	public static void addMessageSendHandler(MessageSendHandler handler) {
		messageSendListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeMessageSendHandler(MessageSendHandler handler) {
		messageSendListeners.remove(handler.getClass().getName());
	}

	/**
	 * Message send success loop.
	 */
	private static void notifyMessageSendListeners(com.synevio.android.kupindo.common.data.Response response) {
		if (messageSendListeners != null && messageSendListeners.size() > 0) {
			for (MessageSendHandler listener : messageSendListeners.values()) {
				if (listener != null) {
					listener.onMessageSendResponse(response);
				}
			}
		}
	}

	/**
	 * Passes the server error from a send to each handler.
	 */
	private static void notifyMessageSendErrorListeners(com.synevio.android.kupindo.common.data.Error error) {
		if (messageSendListeners != null && messageSendListeners.size() > 0) {
			for (MessageSendHandler listener : messageSendListeners.values()) {
				if (listener != null) {
					listener.onMessageSendError(error);
				}
			}
		}
	}

	/**
	 * Message send failure loop.
	 */
	private static void notifyMessageSendExceptionListeners(Exception exception) {
		if (messageSendListeners != null && messageSendListeners.size() > 0) {
			for (MessageSendHandler listener : messageSendListeners.values()) {
				if (listener != null) {
					listener.onMessageSendException(exception);
				}
			}
		}
	}

	/**
	 * A null isRead becomes IsRead.READ, unlike getMessageList, where null means ALL. For example,
	 * getMessageRead(5, null) marks message 5 as read.
	 */
	public static void getMessageRead(final Integer messageId,
			final IsRead isRead) {

		final Integer finalIsRead = (isRead == null) ? IsRead.READ.getValue()
				: isRead.getValue();

		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r = mapper.readValue(
							KupindoRestUtil.callForMessageRead(messageId,
									finalIsRead).getEntity().getContent(),
							com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception(
								"MESSAGE DELETION RESPONSE IS NULL");
					}
					// else there is MessageReadResponse
					notifyMessageReadListeners(r);
				} catch (Exception e) {
					notifyMessageReadExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a message read handler.
	 */
	public static void addMessageReadHandler(MessageReadHandler handler) {
		messageReadListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeMessageReadHandler(MessageReadHandler handler) {
		messageReadListeners.remove(handler.getClass().getName());
	}

	/**
	 * Message read success loop.
	 */
	private static void notifyMessageReadListeners(com.synevio.android.kupindo.common.data.Response response) {
		if (messageReadListeners != null && messageReadListeners.size() > 0) {
			for (MessageReadHandler listener : messageReadListeners.values()) {
				if (listener != null) {
					listener.onMessageReadResponse(response);
				}
			}
		}
	}

	/**
	 * Message read failure loop.
	 */
	private static void notifyMessageReadExceptionListeners(Exception exception) {
		if (messageReadListeners != null && messageReadListeners.size() > 0) {
			for (MessageReadHandler listener : messageReadListeners.values()) {
				if (listener != null) {
					listener.onMessageReadException(exception);
				}
			}
		}
	}

	/**
	 * Removes an article from the wish list. Only a null parse result is a failure.
	 */
	public static void getWishListDeletion(final Integer articleId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r = mapper.readValue(
							KupindoRestUtil.callForWishListDeletion(articleId)
									.getEntity().getContent(),
							com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception("MESSAGE DELETION RESPONSE IS NULL");
					}
					// there is WishListDeletionResponse
					notifyWishListDeletionListeners(r);
				} catch (Exception e) {
					notifyWishListDeletionExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a wish list deletion handler.
	 */
	public static void addWishListDeletionHandler(WishListDeletionHandler handler) {
		wishListDeletionListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeWishListDeletionHandler(WishListDeletionHandler handler) {
		wishListDeletionListeners.remove(handler.getClass().getName());
	}

	/**
	 * Wish list deletion success loop.
	 */
	private static void notifyWishListDeletionListeners(com.synevio.android.kupindo.common.data.Response response) {
		if (wishListDeletionListeners != null && wishListDeletionListeners.size() > 0) {
			for (WishListDeletionHandler listener : wishListDeletionListeners.values()) {
				if (listener != null) {
					listener.onWishListDeletionResponse(response);
				}
			}
		}
	}

	/**
	 * Wish list deletion failure loop.
	 */
	private static void notifyWishListDeletionExceptionListeners(Exception exception) {
		if (wishListDeletionListeners != null && wishListDeletionListeners.size() > 0) {
			for (WishListDeletionHandler listener : wishListDeletionListeners.values()) {
				if (listener != null) {
					listener.onWishListDeletionException(exception);
				}
			}
		}
	}

	/**
	 * Moves a wish list article to public. Only a null parse result counts as failure.
	 */
	public static void getWishListMoveToPublic(final Integer articleId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r = mapper.readValue(
							KupindoRestUtil.callForWishListMoveToPublic(articleId)
									.getEntity().getContent(),
							com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception("MESSAGE MOVE TO PUBLIC RESPONSE IS NULL");
					}
					// there is move to public response
					notifyWishListMoveToPublicListeners(r);
				} catch (Exception e) {
					notifyWishListMoveToPublicExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a move-to-public handler.
	 */
	public static void addWishListMoveToPublicHandler(WishListMoveToPublicHandler handler) {
		wishListMoveToPublicListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeWishListMoveToPublicHandler(WishListMoveToPublicHandler handler) {
		wishListMoveToPublicListeners.remove(handler.getClass().getName());
	}

	/**
	 * Move-to-public success loop.
	 */
	private static void notifyWishListMoveToPublicListeners(com.synevio.android.kupindo.common.data.Response response) {
		if (wishListMoveToPublicListeners != null && wishListMoveToPublicListeners.size() > 0) {
			for (WishListMoveToPublicHandler listener : wishListMoveToPublicListeners.values()) {
				if (listener != null) {
					listener.onWishListMoveToPublicResponse(response);
				}
			}
		}
	}

	/**
	 * Move-to-public failure loop.
	 */
	private static void notifyWishListMoveToPublicExceptionListeners(Exception exception) {
		if (wishListMoveToPublicListeners != null && wishListMoveToPublicListeners.size() > 0) {
			for (WishListMoveToPublicHandler listener : wishListMoveToPublicListeners.values()) {
				if (listener != null) {
					listener.onWishListMoveToPublicException(exception);
				}
			}
		}
	}

	/**
	 * Moves a wish list article to private, with the same null-only check.
	 */
	public static void getWishListMoveToPrivate(final Integer articleId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r = mapper.readValue(
							KupindoRestUtil.callForWishListMoveToPrivate(articleId)
									.getEntity().getContent(),
							com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception("MESSAGE MOVE TO PRIVATE RESPONSE IS NULL");
					}
					// there is move to private response
					notifyWishListMoveToPrivateListeners(r);
				} catch (Exception e) {
					notifyWishListMoveToPrivateExceptionListeners(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a move-to-private handler.
	 */
	public static void addWishListMoveToPrivateHandler(WishListMoveToPrivateHandler handler) {
		wishListMoveToPrivateListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeWishListMoveToPrivateHandler(WishListMoveToPrivateHandler handler) {
		wishListMoveToPrivateListeners.remove(handler.getClass().getName());
	}

	/**
	 * Move-to-private success loop.
	 */
	private static void notifyWishListMoveToPrivateListeners(
			com.synevio.android.kupindo.common.data.Response r) {
		if (wishListMoveToPrivateListeners != null && wishListMoveToPrivateListeners.size() > 0) {
			for (WishListMoveToPrivateHandler listener : wishListMoveToPrivateListeners.values()) {
				if (listener != null) {
					listener.onWishListMoveToPrivateResponse(r);
				}
			}
		}
	}

	/**
	 * Move-to-private failure loop.
	 */
	private static void notifyWishListMoveToPrivateExceptionListeners(Exception exception) {
		if (wishListMoveToPrivateListeners != null && wishListMoveToPrivateListeners.size() > 0) {
			for (WishListMoveToPrivateHandler listener : wishListMoveToPrivateListeners.values()) {
				if (listener != null) {
					listener.onWishListMoveToPrivateException(exception);
				}
			}
		}
	}

	/**
	 * Fetches the following list with no arguments. Success and failure use two overloads of
	 * notifyWishListFollowingHandler, chosen by argument type.
	 */
	public static void getWishListFollowing() {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					WishListFollow r = mapper.readValue(
							KupindoRestUtil.callForWishListFollowing().getEntity().getContent(),
							WishListFollow.class);
					if (r == null) {
						throw new Exception("FALLOWING LIST IS NULL");
					}
					// there is FallowingListResponse
					notifyWishListFollowingHandler(r);
				} catch (Exception e) {
					notifyWishListFollowingHandler(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a following-list handler.
	 */
	public static void addWishListFollowingHandler(WishListFollowingHandler handler) {
		wishListFollowingListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeWishListFollowingHandler(WishListFollowingHandler handler) {
		wishListFollowingListeners.remove(handler.getClass().getName());
	}

	/**
	 * Overload for a parsed WishListFollow, passed to each handler's response callback.
	 */
	private static void notifyWishListFollowingHandler(WishListFollow response) {
		if (wishListFollowingListeners != null && wishListFollowingListeners.size() > 0) {
			for (WishListFollowingHandler listener : wishListFollowingListeners.values()) {
				if (listener != null) {
					listener.onWishListFollowingResponse(response);
				}
			}
		}
	}

	/**
	 * Overload for an Exception, passed to each handler's exception callback.
	 */
	private static void notifyWishListFollowingHandler(Exception exception) {
		if (wishListFollowingListeners != null && wishListFollowingListeners.size() > 0) {
			for (WishListFollowingHandler listener : wishListFollowingListeners.values()) {
				if (listener != null) {
					listener.onWishListFollowingException(exception);
				}
			}
		}
	}

	/**
	 * Sends a push registration id to the server. Only a null parsed Response counts as failure,
	 * and both outcomes use overloads of notifyGoogleNotificationRegistrationHandler.
	 */
	public static void getGoogleNotificationRegistration(final String registrationId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r = mapper.readValue(
							KupindoRestUtil.callForGoogleNotificationRegistration(registrationId)
									.getEntity().getContent(),
							com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception("FALLOWING LIST IS NULL");
					}
					// there is registration response
					notifyGoogleNotificationRegistrationHandler(r);
				} catch (Exception e) {
					notifyGoogleNotificationRegistrationHandler(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a handler for registration results.
	 */
	public static void addGoogleNotificationRegistrationHandler(
			GoogleNotificationRegistrationHandler handler) {
		googleNotificationRegistrationListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeGoogleNotificationRegistrationHandler(
			GoogleNotificationRegistrationHandler handler) {
		googleNotificationRegistrationListeners.remove(handler.getClass().getName());
	}

	/**
	 * Registration success loop, chosen by the Response argument type.
	 */
	private static void notifyGoogleNotificationRegistrationHandler(
			com.synevio.android.kupindo.common.data.Response response) {
		if (googleNotificationRegistrationListeners != null &&
				googleNotificationRegistrationListeners.size() > 0) {
			for (GoogleNotificationRegistrationHandler listener :
					googleNotificationRegistrationListeners.values()) {
				if (listener != null) {
					listener.onGoogleNotificationRegistrationResponse(response);
				}
			}
		}
	}

	/**
	 * Registration failure loop, chosen by the Exception argument type.
	 */
	private static void notifyGoogleNotificationRegistrationHandler(Exception exception) {
		if (googleNotificationRegistrationListeners != null &&
				googleNotificationRegistrationListeners.size() > 0) {
			for (GoogleNotificationRegistrationHandler listener :
					googleNotificationRegistrationListeners.values()) {
				if (listener != null) {
					listener.onGoogleNotificationRegistrationException(exception);
				}
			}
		}
	}

	/**
	 * Sends a push unregistration for the given id, with the same null-only check and overloaded
	 * notifiers as registration.
	 */
	public static void getGoogleNotificationUnregistration(final String registrationId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ObjectMapper mapper = getMapper();
					com.synevio.android.kupindo.common.data.Response r = mapper.readValue(
							KupindoRestUtil.callForGoogleNotificationUnregistration(registrationId)
									.getEntity().getContent(),
							com.synevio.android.kupindo.common.data.Response.class);
					if (r == null) {
						throw new Exception("FALLOWING LIST IS NULL");
					}
					// there is unregistration response
					notifyGoogleNotificationUnregistrationHandler(r);
				} catch (Exception e) {
					notifyGoogleNotificationUnregistrationHandler(e);
				}
			}
		}).start();
	}

	/**
	 * Registers a handler for unregistration results, kept in a separate map from registration
	 * handlers.
	 */
	public static void addGoogleNotificationUnregistrationHandler(
			GoogleNotificationUnregistrationHandler handler) {
		googleNotificationUnregistrationListeners.put(handler.getClass().getName(), handler);
	}

	public static void removeGoogleNotificationUnregistrationHandler(
			GoogleNotificationUnregistrationHandler handler) {
		googleNotificationUnregistrationListeners.remove(handler.getClass().getName());
	}

	/**
	 * Unregistration success loop.
	 */
	private static void notifyGoogleNotificationUnregistrationHandler(
			com.synevio.android.kupindo.common.data.Response response) {
		if (googleNotificationUnregistrationListeners != null &&
				googleNotificationUnregistrationListeners.size() > 0) {
			for (GoogleNotificationUnregistrationHandler listener :
					googleNotificationUnregistrationListeners.values()) {
				if (listener != null) {
					listener.onGoogleNotificationUnregistrationResponse(response);
				}
			}
		}
	}

	/**
	 * Unregistration failure loop.
	 */
	private static void notifyGoogleNotificationUnregistrationHandler(Exception exception) {
		if (googleNotificationUnregistrationListeners != null &&
				googleNotificationUnregistrationListeners.size() > 0) {
			for (GoogleNotificationUnregistrationHandler listener :
					googleNotificationUnregistrationListeners.values()) {
				if (listener != null) {
					listener.onGoogleNotificationUnregistrationException(exception);
				}
			}
		}
	}
}
