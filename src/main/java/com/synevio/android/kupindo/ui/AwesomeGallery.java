/*
 * Builds the whole screen in code, with no layout file: a ViewPager whose pages come from an
 * AwesomeGalleryAdapter given the intent's string list, which is null if the extra was never put.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.synevio.android.kupindo.ui.utils.AwesomeGalleryAdapter;

/**
 * Full-screen gallery of the article's images, given as the "images" extra.
 */
public class AwesomeGallery extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new AwesomeGalleryAdapter(this, getIntent().getStringArrayListExtra("images")));
		setContentView(pager);
	}
}
