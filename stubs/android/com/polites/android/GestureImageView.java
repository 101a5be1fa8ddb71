// Stand-in for the GestureImageView library, which no registry serves: an image view that loads
// its image from a URL (Volley's NetworkImageView), without the pinch and zoom gestures.
package com.polites.android;

import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;

public class GestureImageView extends NetworkImageView
{
	public GestureImageView(Context context)
	{
		super(context);
	}
}
