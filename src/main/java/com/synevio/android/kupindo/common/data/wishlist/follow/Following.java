/*
 * Maps one followed-user entry of a JSON response using Jackson 1 annotations, where
 * user_following_id and user_following_username bind to the two string fields. Any other key in
 * the object goes through setAdditionalProperties into a map, and getAdditionalProperties writes
 * those keys back out beside the named ones when the object is serialized.
 */
package com.synevio.android.kupindo.common.data.wishlist.follow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonProperty;

public class Following implements Serializable {
	private static final long serialVersionUID = 4529911356524395669L;

	@JsonProperty("user_following_id")
	private String userFollowingId;
	@JsonProperty("user_following_username")
	private String userFollowingUsername;
	/**
	 * Starts empty and is handed out live by the getter, so changes made through it alter what
	 * gets serialized; a repeated unknown key keeps its last value.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	@JsonProperty("user_following_id")
	public String getUserFollowingId() {
		return userFollowingId;
	}

	@JsonProperty("user_following_id")
	public void setUserFollowingId(String userFollowingId) {
		this.userFollowingId = userFollowingId;
	}

	@JsonProperty("user_following_username")
	public String getUserFollowingUsername() {
		return userFollowingUsername;
	}

	@JsonProperty("user_following_username")
	public void setUserFollowingUsername(String userFollowingUsername) {
		this.userFollowingUsername = userFollowingUsername;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperties(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
