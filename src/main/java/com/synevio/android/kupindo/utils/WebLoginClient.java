/*
 * Watches a WebView login flow for a URL whose query has a limundo_data parameter holding a JSON
 * access token. shouldOverrideUrlLoading, and onPageFinished on API levels 11 to 13, pass each URL
 * to parseQuery. parseQuery decodes the token through getUserAccessToken, then either saves it
 * with a logged-in flag in Preferences and notifies the activity, or shows a login error dialog.
 * The activity must be a MainFragmentActivity, because the success path casts it. URLs outside the
 * login and token pages open in an external browser.
 */
package com.synevio.android.kupindo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.da.util.LLog;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.oauth2.AccessToken;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.MainFragmentActivity;
import com.synevio.android.kupindo.ui.utils.DialogUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class WebLoginClient extends WebViewClient {

	private final String LIMUNDO_DATA = "limundo_data";
	private final String LOGIN_PATH = "/UserLogIn";
	private final String SUBMIT_PATH = "/PrikaziToken";

	Activity activity;

	public WebLoginClient(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LLog.i("WebLoginClient.onPageFinished()");

		// On API levels 11 through 13, finished-page URLs are also scanned for the token, and the
		// boolean result is ignored here.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13) {
			parseQuery(url);
		}

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LLog.i("WebLoginClient.shouldOverrideUrlLoading()");
		Boolean ret = Boolean.FALSE;
		ret = parseQuery(url);

		// Returning true for URLs sent to an outside app keeps the WebView from loading them,
		// while the login and token pages stay inside it.
		if (!ret && !url.contains(SUBMIT_PATH) && !url.contains(LOGIN_PATH)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				Kupindo.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			ret = Boolean.TRUE;
		}
		return ret;
	}

	/**
	 * Returns TRUE as soon as a limundo_data parameter is found, whether or not its token is
	 * valid; a malformed URL or no such parameter gives FALSE.
	 */
	private Boolean parseQuery(String url) {
		try {
			LLog.i("WebLoginClient.parseQuery().1");
			List<NameValuePair> params = null;
			URI uri = new URI(url);
			params = URLEncodedUtils.parse(uri, "UTF-8");

			for (NameValuePair param : params) {
				if (param.getName().equals(LIMUNDO_DATA)) {

					LLog.i("WebLoginClient.parseQuery().2");

					DialogUtil.showProgressDialog(this.activity);

					// take value from param
					String uat = param.getValue();
					AccessToken at = getUserAccessToken(uat);

					if (at != null) {
						LLog.i("WebLoginClient.parseQuery().3");
						Preferences.putAccessToken(at.getAccessToken());
						Preferences.putLoggedIn(Boolean.TRUE);
					
						((MainFragmentActivity) this.activity).accesTokenFromWebViewClientReceived();
					} else {
						LLog.i("WebLoginClient.parseQuery().3");
						DialogUtil.dismissProgressDialog(this.activity);
						DialogUtil.displayWarningDialog(this.activity, R.string.login_error_message);
					}

					return Boolean.TRUE;
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return Boolean.FALSE;
	}

	/**
	 * Any parse exception, or a null or empty access token string, yields null.
	 */
	private AccessToken getUserAccessToken(String uat) {
		AccessToken token = null;

		try {
			LLog.i("WebLoginClient.getUserAccessToken().response");
			ObjectMapper mapper = new ObjectMapper();
			token = mapper.readValue(uat, AccessToken.class);
		} catch (Exception e) {
			LLog.e(e);
			return null;
		}

		LLog.i("getUserAccessToken() 1");

		if (token == null || token.getAccessToken() == null || token.getAccessToken().equals("")) {
			LLog.i("getUserAccessToken().2");
			token = null;
		}
		return token;
	}

}
