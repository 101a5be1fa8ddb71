package com.synevio.android.kupindo.rest;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.common.data.lookups.Categorys;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.handlers.CategoryLookupHandler;
import com.synevio.android.kupindo.rest.handlers.UserInfoHandler;
import com.synevio.android.kupindo.ui.utils.ExceptionUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import marketplace.MarketplaceServer;

import org.junit.Test;

public class RestLayerTest extends AppTestBase
{
	private final AtomicReference<Object> result = new AtomicReference<Object>();

	/** In place of the stand-in: a server on the setting's port that answers every call alike. */
	private HttpServer answering(int status, String body, AtomicReference<String> request) throws Exception
	{
		server.stop();
		HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", MarketplaceServer.DEFAULT_PORT), 0);
		fake.createContext("/", ex -> {
			request.set(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Authorization"));
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		fake.start();
		return fake;
	}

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
			PrepareRestUtil.getCategoryLookup(1);
			waitUntil(() -> result.get() != null);
			assertEquals("GET /api/Lookup/Category?parent_id=1 Bearer token-1", request.get());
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
			PrepareRestUtil.getCategoryLookup(null);
			waitUntil(() -> result.get() != null);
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
		PrepareRestUtil.getUserMe();
		waitUntil(() -> result.get() != null);
		assertTrue(ExceptionUtil.checkUnauthorized((Exception) result.get()));
	}
}
