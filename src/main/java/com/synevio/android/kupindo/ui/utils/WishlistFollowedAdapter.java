/*
 * Lists the usernames of the users in a WishListFollow object's following list, reading the count,
 * items and ids from getFollowing() on every call. Each row is inflated once and its two TextViews
 * are cached in a ViewHolder stored as the view's tag; getView then only writes the username for
 * the given position.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.wishlist.follow.WishListFollow;

/**
 * Adapter class which constructs the layout of followed wishlist users
 * in a list.
 *
 */
public class WishlistFollowedAdapter extends BaseAdapter {

	WishListFollow wlf;
	LayoutInflater inflater;
	Context context;
	
	public WishlistFollowedAdapter(Context context, WishListFollow wlf) {
		this.context = context;
		this.wlf = wlf;
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return wlf.getFollowing().size();
	}

	@Override
	public Object getItem(int position) {
		return wlf.getFollowing().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The following id is held as a string; Long.parseLong throws if it is null or
		// non-numeric.
		return Long.parseLong(wlf.getFollowing().get(position).getUserFollowingId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wishlist_followed_row, null);
	 
			// set up the ViewHolder
			ViewHolder viewHolder = new ViewHolder();
			// The label view is cached but not written by getView, so it shows its layout text.
			viewHolder.followingLabel = (TextView) convertView.findViewById(R.id.textFollowedLabel);
			viewHolder.userNameText = (TextView) convertView.findViewById(R.id.textFollowedValue); 
			// store the holder with the view.
			convertView.setTag(viewHolder);
		}
 
		// holder stored with the view
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
 
		// Recycled rows reuse the tagged holder, so only the username needs setting for each
		// position.
		viewHolder.userNameText.setText(wlf.getFollowing().get(position).getUserFollowingUsername());
		
		
		return convertView;
 
	}
	
	 private class ViewHolder {
	        TextView userNameText;
	        TextView followingLabel;
	    }

}
