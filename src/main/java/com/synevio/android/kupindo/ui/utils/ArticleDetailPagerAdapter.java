/*
 * Each page is a NetworkImageView made for its position and removed on destroy, so the view itself
 * is the page key that isViewFromObject compares.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.utils.ImageCacheManager;

import java.util.List;

/**
 * One image of the article per page. A null or empty URL list gives one page with the no-image
 * placeholder.
 */
public class ArticleDetailPagerAdapter extends PagerAdapter
{
	private final Context		context;
	private final List<String>	imageUrls;

	public ArticleDetailPagerAdapter(Context context, List<String> imageUrls)
	{
		this.context = context;
		this.imageUrls = imageUrls;
	}

	private boolean hasImages()
	{
		return imageUrls != null && imageUrls.size() > 0;
	}

	@Override
	public int getCount()
	{
		// Example: three URLs give three pages, while a null or empty list gives one page.
		return hasImages() ? imageUrls.size() : 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		NetworkImageView image = new NetworkImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// hasImages is checked again so the placeholder page never indexes into a null or empty
		// list.
		if (hasImages())
			image.setImageUrl(imageUrls.get(position), ImageCacheManager.getInstance().getImageLoader());
		else
			image.setImageResource(R.drawable.nema_slike_l);
		// The page must be added to the container here; the pager shows only the views that
		// instantiateItem adds.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
