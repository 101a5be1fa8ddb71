/*
 * Tests the app's REST layer: PrepareRestUtil calls and their handlers, RestClientService, and the
 * Jackson-mapped reply classes. Some tests run against the MarketplaceServer from AppTestBase.
 * Others stop it and bind a JDK HttpServer to the same port, which records each request and
 * returns a fixed status and body. Registered handlers store what they receive in result, and the
 * tests poll it with waitUntil because replies arrive on worker threads.
 */
package com.synevio.android.kupindo.rest;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.common.data.article.ArticleDetail;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchased;
import com.synevio.android.kupindo.common.data.lookups.Categorys;
import com.synevio.android.kupindo.common.data.lookups.SortType;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchResponse;
import com.synevio.android.kupindo.data.CachedConstants;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.handlers.CategoryLookupHandler;
import com.synevio.android.kupindo.rest.handlers.SearchFilterHandler;
import com.synevio.android.kupindo.rest.handlers.SearchHandler;
import com.synevio.android.kupindo.rest.handlers.UserInfoHandler;
import com.synevio.android.kupindo.ui.utils.ExceptionUtil;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import marketplace.MarketplaceServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class RestLayerTest extends AppTestBase
{
	/**
	 * Holds either the parsed reply or the exception a handler received; null means no answer yet.
	 */
	private final AtomicReference<Object> result = new AtomicReference<Object>();

	/** In place of the stand-in: a server on the setting's port that answers every call alike. */
	private HttpServer answering(int status, String body, AtomicReference<String> request) throws Exception
	{
		// Stopping the server frees the port so the JDK server can bind to it; AppTestBase's
		// stopServer still stops the original afterwards.
		server.stop();
		HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", MarketplaceServer.DEFAULT_PORT), 0);
		fake.createContext("/", ex -> {
			// Example of a recorded line: "GET /api/Lookup/Category?parent_id=1 Bearer token-1".
			// Without an Authorization header, the last part reads null.
			request.set(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Authorization"));
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the body's UTF-8 byte count. For the empty body of the error test this
			// is 0, which makes the JDK server use chunked encoding, and nothing is written.
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		fake.start();
		return fake;
	}

	/**
	 * Shared by both category tests; it sends replies and failures alike into result.
	 */
	private final CategoryLookupHandler categories = new CategoryLookupHandler()
	{
		@Override
		public void onCategoryLookupResponse(Categorys categorys)
		{
			result.set(categorys);
		}

		@Override
		public void onCategoryLookupResponseException(Exception e)
		{
			result.set(e);
		}
	};

	@Test
	public void callSendsBearerTokenPathAndQueryAndHandsTheParsedReplyOn() throws Exception
	{
		AtomicReference<String> request = new AtomicReference<String>();
		HttpServer fake = answering(200,
				"{\"category\":[{\"category_id\":\"2\",\"name\":\"Mobilni\",\"article_count\":\"3\",\"child_count\":\"0\"}]}", request);
		try
		{
			Preferences.putAccessToken("token-1");
			PrepareRestUtil.addCategoryLookupHandler(categories);
			// The parent id 1 must appear as the query, and the stored token must be sent as a
			// Bearer Authorization header.
			PrepareRestUtil.getCategoryLookup(1);
			waitUntil(() -> result.get() != null);
			assertEquals("GET /api/Lookup/Category?parent_id=1 Bearer token-1", request.get());
			// The reply's underscored JSON keys must map onto the Categorys data class.
			assertEquals("Mobilni", ((Categorys) result.get()).getCategory().get(0).getName());
		}
		finally
		{
			fake.stop(0);
		}
	}

	@Test
	public void serverErrorReachesTheHandlerAsAnExceptionNamingTheStatus() throws Exception
	{
		HttpServer fake = answering(500, "", new AtomicReference<String>());
		try
		{
			PrepareRestUtil.addCategoryLookupHandler(categories);
			// A null parent is passed here; only the failure path is checked, since every call
			// gets status 500.
			PrepareRestUtil.getCategoryLookup(null);
			waitUntil(() -> result.get() != null);
			// The handler receives an exception rather than a parsed reply, and its message
			// includes the status code.
			assertTrue(((Exception) result.get()).getMessage().contains("500"));
		}
		finally
		{
			fake.stop(0);
		}
	}

	@Test
	public void missingTokenIsAnUnauthorizedException() throws Exception
	{
		PrepareRestUtil.addUserInfoHandler(new UserInfoHandler()
		{
			@Override
			public void onUserInfoResponse(UserInfo userInfo)
			{
				result.set(userInfo);
			}

			@Override
			public void onUserInfoException(Exception e)
			{
				result.set(e);
			}
		});
		// This call goes to the MarketplaceServer from AppTestBase, and this test stores no token
		// first.
		PrepareRestUtil.getUserMe();
		waitUntil(() -> result.get() != null);
		assertTrue(ExceptionUtil.checkUnauthorized((Exception) result.get()));
		// checkUnauthorized is also checked directly: a message naming 401 counts, and a null
		// message gives false instead of throwing.
		assertTrue(ExceptionUtil.checkUnauthorized(new Exception("401 (Unauthorized)")));
		assertFalse(ExceptionUtil.checkUnauthorized(new Exception((String) null)));
	}

	@Test
	public void sellerNameIsSentEncodedInTheSearch() throws Exception
	{
		AtomicReference<String> request = new AtomicReference<String>();
		HttpServer fake = answering(200, "{}", request);
		try
		{
			FilterSearchBundle fsb = new FilterSearchBundle();
			// Sent raw, the ampersand would split the query; form encoding turns spaces into + and
			// & into %26.
			fsb.setSeller("Pera & sin");
			PrepareRestUtil.getSearchFsb(1, fsb);
			waitUntil(() -> request.get() != null);
			// The trailing space in the expected text marks where the URI ends in the recorded
			// line, so seller must be the last query parameter.
			assertTrue(request.get(), request.get().contains("&seller=Pera+%26+sin "));
		}
		finally
		{
			fake.stop(0);
		}
	}

	@Test
	public void oneDiscountLookupAnswersTheListAndTheFilterSearch() throws Exception
	{
		useAppToken();
		// Clearing the cached discounts makes these searches start without a stored discount list.
		CachedConstants.getInstance().setDiscounts(null);
		AtomicReference<Object> list = new AtomicReference<Object>();
		AtomicReference<Object> filter = new AtomicReference<Object>();
		PrepareRestUtil.addSearchHandler(new SearchHandler()
		{
			public void onSearchResponse(SearchResponse searchResponse)
			{
				list.set(searchResponse);
			}

			public void onSearchResponseException(Exception e)
			{
				list.set(e);
			}
		});
		PrepareRestUtil.addSearchFilterHandler(new SearchFilterHandler()
		{
			public void onSearchFilterResponse(SearchResponse searchResponse)
			{
				filter.set(searchResponse);
			}

			public void onSearchFilterResponseException(Exception e)
			{
				filter.set(e);
			}
		});
		FilterSearchBundle discounted = new FilterSearchBundle();
		discounted.setDiscounted(true);
		// The list search and the filter search start back to back with the same discounted
		// bundle, and each must reach its handler as a SearchResponse rather than an exception.
		PrepareRestUtil.getSearchFsb(1, discounted);
		PrepareRestUtil.getSearchFsbFilter(1, discounted);
		waitUntil(() -> list.get() != null && filter.get() != null);
		// The received value serves as the failure message, so an exception's text is shown when
		// one arrived.
		assertTrue(String.valueOf(list.get()), list.get() instanceof SearchResponse);
		assertTrue(String.valueOf(filter.get()), filter.get() instanceof SearchResponse);
	}

	@Test
	public void callsKeepTheRedirectSettingAndEndAStalledReplyAtTheDefaultTimeout() throws Exception
	{
		server.stop();
		HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", MarketplaceServer.DEFAULT_PORT), 0);
		fake.createContext("/moved", ex -> {
			ex.getResponseHeaders().set("Location", "/api/");
			// A length of -1 sends the 302 with no body.
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		// Never answers.
		fake.createContext("/stalled", ex -> {});
		fake.start();
		try
		{
			RestClientService moved = new RestClientService("http://localhost:" + MarketplaceServer.DEFAULT_PORT + "/moved", RestClientService.HttpMethod.GET);
			// With redirects off, callService returns the 302 reply itself rather than the page at
			// /api/.
			moved.setFollowRedirects(false);
			assertEquals(302, moved.callService().getStatusLine().getStatusCode());

			RestClientService stalled = new RestClientService("http://localhost:" + MarketplaceServer.DEFAULT_PORT + "/stalled", RestClientService.HttpMethod.GET);
			// The call runs on another thread so the test can cap the wait at 15 seconds.
			Future<?> call = Executors.newSingleThreadExecutor().submit(() -> stalled.callService());
			try
			{
				call.get(15, TimeUnit.SECONDS);
				fail("a stalled reply came back");
			}
			catch (ExecutionException e)
			{
				// The socket timeout arrives as a SocketTimeoutException wrapped in
				// ExecutionException. If 15 seconds pass first, get throws TimeoutException and
				// the test fails.
				assertTrue(e.getCause() instanceof SocketTimeoutException);
			}
		}
		finally
		{
			fake.stop(0);
		}
	}

	@Test
	public void repliesWithoutOptionalKeysReadAsAbsent() throws Exception
	{
		ObjectMapper mapper = new ObjectMapper();
		// Keys missing from the JSON leave object fields null and boolean fields false.
		ArticleDetail detail = mapper.readValue("{\"article_id\":\"1\"}", ArticleDetail.class);
		assertNull(detail.getDescription());
		assertNull(detail.getTermOfSale());
		ArticlePurchased bought = mapper.readValue("{\"article_id\":\"1\"}", ArticlePurchased.class);
		assertFalse(bought.isFreeShipping());
		// This ArticlePurchased comes from the sold package, a different class from the one
		// imported above. It is also written back to JSON to check that article_id survives.
		com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased sold = mapper.readValue("{\"article_id\":\"1\"}",
				com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased.class);
		assertFalse(sold.isFreeShipping());
		assertTrue(mapper.writeValueAsString(sold).contains("\"article_id\":\"1\""));
		// Integer codes map to sort types: 1 to NEWEST and 2 to NEWEST_MESSAGES.
		assertEquals(SortType.NEWEST, SortType.getFromInteger(1));
		assertEquals(SortType.NEWEST_MESSAGES, SortType.getFromInteger(2));
	}
}
