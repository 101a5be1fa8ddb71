/*
 * Jackson reads only "access_token" from the token reply; ignoreUnknown drops every other key
 * silently instead of failing the read, and none of them is kept.
 */
package com.synevio.android.kupindo.common.data.oauth2;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * OAuth2 access token; the other token keys are not used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessToken implements Serializable
{

    private static final long serialVersionUID = 7674918311415852851L;

    /**
     * Null when the reply carries no "access_token" key.
     */
    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("access_token")
    public String getAccessToken()
    {
        return accessToken;
    }

    @JsonProperty("access_token")
    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

}
