/*
 * Builds a full-width loading dialog with no title and a transparent background, whose two circle
 * images start rotating as soon as it is built. The constructor records the context as the owner
 * activity, which DialogUtil.dismissProgressDialog(Activity) compares against.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevio.android.kupindo.R;

public class LoadingCustomDialog extends Dialog {

	Typeface roboto_regular;
	TextView title;
	ImageView inner_circle, outer_circle;
	Animation inner, outer;

	public LoadingCustomDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity) context);
		setContentView(R.layout.custom_loading_dialog);
		this.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		roboto_regular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		title = (TextView) findViewById(R.id.loadingDialogTitle);
		title.setTypeface(roboto_regular);
		
		// Not cancelable by default; a later setCancelable call, as in DialogUtil's cancelable
		// variant, overrides this.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(params);

		inner_circle = (ImageView) findViewById(R.id.loading_drawable_inner_circle);
		outer_circle = (ImageView) findViewById(R.id.loading_drawable_outer_circle);

		inner = AnimationUtils.loadAnimation(context,
				R.anim.loading_inner_rotation);
		outer = AnimationUtils.loadAnimation(context,
				R.anim.loading_outer_rotation);

		// The animations start in the constructor, not when the dialog is shown.
		inner_circle.startAnimation(inner);
		outer_circle.startAnimation(outer);
	}

}
