/*
 * Base for two-button confirmation dialogs built from the custom_confirmation_dialog layout: a
 * title message over a chosen background color, with cancel and confirm buttons. Each of the four
 * constructors builds the whole dialog and shows it before returning, so a subclass gets a visible
 * dialog just by being constructed. The message comes either as a resource id or as ready text,
 * and two of the constructors also attach a cancel listener. Both buttons report to this object as
 * their click listener, and onClick is left to subclasses, which can tell the buttons apart by the
 * CANCEL and CONFIRM ids.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.da.util.LLog;
import com.synevio.android.kupindo.R;

public abstract class ConfirmationDialog extends Dialog implements View.OnClickListener{

	/**
	 * Exposed so that a subclass's onClick can switch on the clicked view's id.
	 */
	public static final int CANCEL = R.id.confirmation_dialog_negative_button;
	public static final int CONFIRM = R.id.confirmation_dialog_positive_button;

	protected Activity activity;
	protected Button cancel;
	protected Button confirm;
	protected Typeface roboto_regular;
	protected TextView title;
	protected RelativeLayout dialog_container;

	public ConfirmationDialog(Activity activity, int message_id, int background_color) {
		super(activity);

		this.activity = activity;

		// Window features must be requested before the content is set, or Android throws, so this
		// call stays ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_confirmation_dialog);

		this.dialog_container = (RelativeLayout)findViewById(R.id.custom_dialog_container);
		// background_color is a color resource id, resolved through the activity's resources.
		this.dialog_container.setBackgroundColor(activity.getResources().getColor(background_color));

		roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");

		// The back key and a touch outside both cancel the dialog.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Widens the window to the full screen width, while the height keeps its default.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		getWindow().setAttributes(lp);

		title = (TextView) findViewById(R.id.custom_confirmation_dialog_title);
		// message_id is turned into text through ResourceUtil.getResourceAsString with the
		// activity.
		title.setText(ResourceUtil.getResourceAsString(activity, message_id));
		title.setTypeface(roboto_regular);
		
		cancel = (Button) findViewById(CANCEL);
		cancel.setOnClickListener(this);

		confirm = (Button) findViewById(CONFIRM);
		confirm.setOnClickListener(this);
		
		// The dialog is shown only while the activity is not finishing, so no dialog opens over an
		// activity that is already closing.
		if (activity != null && !activity.isFinishing()) {
		this.show();
		}
	}
	
	public ConfirmationDialog(Activity activity, int message_id, int background_color, DialogInterface.OnCancelListener listener) {
		super(activity);

		this.activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_confirmation_dialog);

		this.dialog_container = (RelativeLayout)findViewById(R.id.custom_dialog_container);
		this.dialog_container.setBackgroundColor(activity.getResources().getColor(background_color));

		roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");

		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		getWindow().setAttributes(lp);

		title = (TextView) findViewById(R.id.custom_confirmation_dialog_title);
		title.setText(ResourceUtil.getResourceAsString(activity, message_id));
		title.setTypeface(roboto_regular);
		
		cancel = (Button) findViewById(CANCEL);
		cancel.setOnClickListener(this);

		confirm = (Button) findViewById(CONFIRM);
		confirm.setOnClickListener(this);
		
		// The listener runs when the dialog is cancelled by the back key or an outside touch,
		// which the two cancel settings above allow; button clicks do not reach it through this
		// code.
		this.setOnCancelListener(listener);
		
		if (activity != null && !activity.isFinishing()) {
		this.show();
		}
	}

	public ConfirmationDialog(Activity activity, String message, int background_color) {
		super(activity);

		this.activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_confirmation_dialog);

		this.dialog_container = (RelativeLayout)findViewById(R.id.custom_dialog_container);
		this.dialog_container.setBackgroundColor(activity.getResources().getColor(background_color));

		// The constructors that take text load Roboto Thin into the roboto_regular field, so their
		// title is thinner than in the resource-id constructors.
		roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Thin.ttf");
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;		
		getWindow().setAttributes(lp);

		title = (TextView) findViewById(R.id.custom_confirmation_dialog_title);
		title.setText(message);
		title.setTypeface(roboto_regular);
		
		// Writes the title text size dimension and a test string to the log each time this
		// constructor runs.
		LLog.i("ccd_dialog_title_text_size=" + activity.getResources().getDimension(R.dimen.ccd_dialog_title_text_size) + " " + activity.getResources().getString(R.string.string_for_test));
		
		cancel = (Button) findViewById(CANCEL);
		cancel.setOnClickListener(this);

		confirm = (Button) findViewById(CONFIRM);
		confirm.setOnClickListener(this);
		
		if (activity != null && !activity.isFinishing()) {
		this.show();
		}
	}
	
	public ConfirmationDialog(Activity activity, String message, int background_color, DialogInterface.OnCancelListener listener) {
		super(activity);

		this.activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_confirmation_dialog);

		this.dialog_container = (RelativeLayout)findViewById(R.id.custom_dialog_container);
		this.dialog_container.setBackgroundColor(activity.getResources().getColor(background_color));

		roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Thin.ttf");
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;		
		getWindow().setAttributes(lp);

		title = (TextView) findViewById(R.id.custom_confirmation_dialog_title);
		title.setText(message);
		title.setTypeface(roboto_regular);
		
		cancel = (Button) findViewById(CANCEL);
		cancel.setOnClickListener(this);

		confirm = (Button) findViewById(CONFIRM);
		confirm.setOnClickListener(this);
		
		// Works the same as the resource-id constructor with a listener, but takes ready text and
		// uses the Roboto Thin face.
		this.setOnCancelListener(listener);
		
		if (activity != null && !activity.isFinishing()) {
		this.show();
		}
	}
}
