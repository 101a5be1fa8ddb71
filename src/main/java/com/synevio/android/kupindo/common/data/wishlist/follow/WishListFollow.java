/*
 * Binds a JSON response whose following array becomes a list of Following entries, alongside
 * whatever fields ErrorResponse maps.
 */
package com.synevio.android.kupindo.common.data.wishlist.follow;

import com.synevio.android.kupindo.common.data.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class WishListFollow extends ErrorResponse implements Serializable {
	private static final long serialVersionUID = 6647186610810620762L;

	/**
	 * Starts as an empty list, so getFollowing returns an empty list rather than null when the key
	 * is absent.
	 */
	@JsonProperty("following")
	private List<Following> following = new ArrayList<Following>();

	@JsonProperty("following")
	public List<Following> getFollowing() {
		return following;
	}

	@JsonProperty("following")
	public void setFollowing(List<Following> following) {
		this.following = following;
	}

}
