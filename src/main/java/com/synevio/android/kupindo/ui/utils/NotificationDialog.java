/*
 * Shows a full-width, untitled message dialog that closes itself after a timeout. Each constructor
 * builds the view and calls show() at once unless the activity is finishing. show() schedules a
 * delayed dismiss: 2500 ms by default, or 7500 ms for the longer warning types. When the window
 * detaches, the finish type finishes the activity and the exit type sends the user to the home
 * screen and then finishes.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synevio.android.kupindo.R;

public class NotificationDialog extends Dialog{
	final static int AUTOCLOSE_TIMEOUT_MS = 2500;
    public static final String WARNING_EXIT_DIALOG = "warning_exit_dialog";
	public static final String WARNING_DIALOG = "warning_dialog";
	public static final String WARNING_DIALOG_WITH_FINISH = "warning_finish_dialog";
	/**
	 * Starts at the 2500 ms default. The constructors may raise it to 7500 ms before they call
	 * show(), which reads it.
	 */
	int autocloseTimeoutMs = AUTOCLOSE_TIMEOUT_MS;
	Activity activity;
	Typeface roboto_regular;
	TextView notification_tv;
	/**
	 * Compared with equals against the three constants. Any other value keeps the default timeout
	 * and does nothing on detach.
	 */
	String dialogType;
	
    public NotificationDialog(Activity activity, int messageId, String DIALOG_TYPE) {
        super(activity);

        dialogType = DIALOG_TYPE;
        this.activity = activity;
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.notification_dialog);
        roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        
        this.getWindow().setAttributes(params);
        notification_tv = (TextView) this.findViewById(R.id.notification_message_tv);
        notification_tv.setText(activity.getResources().getString(messageId));
        notification_tv.setTypeface(roboto_regular);
        // This must run before show() below, because show() posts the dismiss using the current
        // timeout.
        if(dialogType.equals(WARNING_EXIT_DIALOG) || dialogType.equals(WARNING_DIALOG_WITH_FINISH)){
        	autocloseTimeoutMs = 7500;
        }
        // Showing a dialog over a finishing activity can fail because its window is going away, so
        // the dialog is then built but not shown.
        if(activity != null && !activity.isFinishing()){
	        this.show();
        }
    }    

    public NotificationDialog(Activity activity, String messageTxt, String DIALOG_TYPE) {
        super(activity);
        dialogType = DIALOG_TYPE;
        this.activity = activity;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.notification_dialog);
        roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
        notification_tv = (TextView) this.findViewById(R.id.notification_message_tv);
        notification_tv.setText(messageTxt);
        notification_tv.setTypeface(roboto_regular);
        // Unlike the message-id constructor, here only the exit type gets 7500 ms. A finish-type
        // dialog built from text keeps 2500 ms.
        if(dialogType.equals(WARNING_EXIT_DIALOG)){
        	autocloseTimeoutMs = 7500;
        }
        if(activity != null && !activity.isFinishing()){
	        this.show();
        }
    }
    
    boolean isParentReady() {
        return activity != null && !activity.isFinishing();
    }
    
    /**
     * Checks again when it runs, because the user may already have closed the dialog or the
     * activity may be finishing by then.
     */
    final Runnable runnableDismiss = new Runnable() {
		@Override
		public void run() {
			if(activity != null && !activity.isFinishing() && NotificationDialog.this.isShowing()){
				NotificationDialog.this.dismiss();
			}
		}
	};
    @Override
    public void show() {
    	super.show();
    	// new Handler() binds to the calling thread's Looper, so show() must run on a thread that
    	// has one, such as the UI thread. Each show() call posts another dismiss.
    	Handler handler = new Handler();
		handler.postDelayed(runnableDismiss, autocloseTimeoutMs);
    }
    
	/**
	 * Runs however the dialog goes away, whether by timeout, back press or a tap outside. So the
	 * finish and exit actions also happen when the user cancels.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(dialogType.equals(WARNING_DIALOG_WITH_FINISH)){
			activity.finish();
		}
		if(dialogType.equals(WARNING_EXIT_DIALOG)){
			// ACTION_MAIN with CATEGORY_HOME starts the launcher. FLAG_ACTIVITY_NEW_TASK puts it
			// in its own task.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			activity.finish();
		}
	}

}
