/*
 * Feeds a ViewPager with zoomable images, one page per URL, loaded through the shared image
 * loader. getCount chooses between the URL pages and a single placeholder page and records the
 * choice in noPhotos, which instantiateItem then reads, so the pager must ask for the count before
 * it creates pages. Each page's view is also the key object returned to the pager, which
 * isViewFromObject compares by identity and destroyItem removes.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.polites.android.GestureImageView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.utils.ImageCacheManager;

import java.util.List;

public class AwesomeGalleryAdapter extends PagerAdapter {

    Context context;
    List<String> imageUrls;
    LayoutInflater inflater;
    private boolean noPhotos = false;

    public AwesomeGalleryAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

    	// If we have at least one photo, return that number, otherwise return 1 view holder as place-holder for no photograph
    	if (imageUrls != null && imageUrls.size()>0) {
    		noPhotos = false;
    		return imageUrls.size();   
    	} else {
    		noPhotos = true;
    		return 1;
    	}

    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {

        return v == obj;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        GestureImageView imageHolder = new GestureImageView(context);

        if (noPhotos) {
        	// Placeholder image, sized to its content
        	imageHolder.setImageResource(R.drawable.article_thumb_sample);
        	imageHolder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	imageHolder.setAdjustViewBounds(true);

        } else {
        	// Photo pages fill the whole pager, while the placeholder keeps its natural size.
        	imageHolder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        	String imageURL = new String();
        	imageURL = imageUrls.get(position);
        	// This is the same character filter as the article rows use: anything outside letters,
        	// digits and ( ) : / _ , - . [ ] is dropped.
        	imageURL = imageURL.replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]", "");
        	imageHolder.setImageUrl(imageURL, ImageCacheManager.getInstance().getImageLoader());
        }

        ((ViewPager) container).addView(imageHolder, 0);

        return imageHolder;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView((ImageView) object);
    }

	@Override
	public void finishUpdate(View arg0) {
		
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	/**
	 * No state is saved, so restoreState has nothing to read, and it does nothing, like the two
	 * update hooks.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}

}
