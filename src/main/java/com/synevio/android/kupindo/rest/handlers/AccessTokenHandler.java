/*
 * Callback pair for the access-token request: one method receives the parsed token, the other any
 * exception.
 */
package com.synevio.android.kupindo.rest.handlers;

import com.synevio.android.kupindo.common.data.oauth2.AccessToken;

/**
 * Receives the result of PrepareRestUtil's AccessToken call on its worker thread.
 */
public interface AccessTokenHandler
{
	void onAccessTokenResponse(AccessToken accessToken);

	void onAccessTokenResponseException(Exception e);
}
