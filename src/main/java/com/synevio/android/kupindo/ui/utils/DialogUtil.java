/*
 * Keeps one shared loading dialog and one warning dialog in static fields, so at most one of each
 * is tracked app-wide. The show methods build a LoadingCustomDialog and overwrite the field, and
 * the dismiss methods close it and reset the field to null, which is the state
 * isProgressDialogShowing reads. Notification dialogs are only constructed here. Just the plain
 * warning dialog is stored, so displayWarningDialogDismiss can close it later, while the exit and
 * finish variants are not kept.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

public class DialogUtil {
	/**
	 * Null when no dialog is tracked; a dialog that exists but is hidden keeps its reference until
	 * replaced.
	 */
	private static LoadingCustomDialog progressDialog;
    /**
     * Set only by displayWarningDialog, and read and cleared by displayWarningDialogDismiss.
     */
    static NotificationDialog notification_dlg;
	
    public static void showProgressDialog(final Activity activity) {
    	// A dialog this activity still shows is closed first, or it could never be dismissed.
    	dismissProgressDialog(activity);
    	// The dialog is built and stored even when the activity is finishing, so a later dismiss
    	// still finds it.
    	progressDialog = new LoadingCustomDialog(activity);
        progressDialog.setCancelable(Boolean.FALSE);
        
        //Show dialog if the activity isn't finishing
        if (activity != null && !activity.isFinishing()) {
        	progressDialog.show();
        }
        
        //Detect hardware back button
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false leaves the key unconsumed, so the dialog's own back handling
				// still runs after the activity's onBackPressed; with cancelable false, that
				// default handling does not close it.
				if (keyCode == KeyEvent.KEYCODE_BACK)
					activity.onBackPressed();
				return Boolean.FALSE;
			}
        });
    }
    
    public static void showCancelableProgressDialog(Activity activity) {
    	// Unlike showProgressDialog, this shows the dialog whatever the activity's finishing state
    	// and attaches no key listener.
    	progressDialog = new LoadingCustomDialog(activity);
        progressDialog.setCancelable(Boolean.TRUE);
        progressDialog.show();
    }

    @Deprecated
    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            // cancel also fires any cancel listener, which dismiss would not.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public static void dismissProgressDialog() {
    	// If the dialog exists but is hidden, nothing happens and the reference is kept.
    	if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    public static void dismissProgressDialog(Activity ownerActivity) {
    	if (progressDialog != null && ownerActivity != null && progressDialog.isShowing()) {
    		// Only a dialog with no owner, or owned by the given activity, is closed, so one
    		// activity cannot close a dialog another opened; a null ownerActivity closes nothing.
    		if (progressDialog.getOwnerActivity() == null || progressDialog.getOwnerActivity() == ownerActivity) {
    			progressDialog.dismiss();
    			progressDialog = null;
    		}
        }
    }
    
    /**
     * Returns a boxed Boolean that is false when no dialog is tracked.
     */
    public static Boolean isProgressDialogShowing() {
    	Boolean ret = Boolean.FALSE;
    	if (progressDialog != null && progressDialog.isShowing()) {
    		ret = Boolean.TRUE;
    	}
        return ret;
    }
    
    public static void displayExitDialog(final Activity activity, final int notification) {
    	@SuppressWarnings("unused")
        NotificationDialog notificationDlg = new NotificationDialog(activity, notification, NotificationDialog.WARNING_EXIT_DIALOG);
    }

    public static void displayWarningDialogDismiss(Activity activity) {
        if (notification_dlg != null && notification_dlg.isShowing())  {
            notification_dlg.dismiss();
            notification_dlg = null;
        }
    }

    public static void displayWarningDialog(Activity activity, int message_id) {
        // Stored so displayWarningDialogDismiss can close this dialog; each new call overwrites
        // the previous reference.
        notification_dlg = new NotificationDialog(activity, message_id, NotificationDialog.WARNING_DIALOG);
    }
    
    public static void displayWarningFinishDialog(Activity activity, int message_id) {
        @SuppressWarnings("unused")
        NotificationDialog notification_dlg = new NotificationDialog(activity, message_id, NotificationDialog.WARNING_DIALOG_WITH_FINISH);
    }
    
    public static void displayWarningFinishDialog(Activity activity, String message_txt) {
        @SuppressWarnings("unused")
        NotificationDialog notification_dlg = new NotificationDialog(activity, message_txt, NotificationDialog.WARNING_DIALOG_WITH_FINISH);
    }
    
    /**
     * Applies the light font to one view only: the first non-null of button1, button2, button3,
     * message and title, in that order. For a dialog with a positive button, only that button
     * changes, and the message and title keep their font.
     */
    private static void setTypeface(Activity activity, AlertDialog alertDialog) {
    	TextView tit = (TextView) alertDialog.findViewById(android.R.id.title);
    	TextView msg = (TextView) alertDialog.findViewById(android.R.id.message);
    	Button btn1 = (Button) alertDialog.findViewById(android.R.id.button1);
    	Button btn2 = (Button) alertDialog.findViewById(android.R.id.button2);
    	Button btn3 = (Button) alertDialog.findViewById(android.R.id.button3);
    	// The font is loaded from assets again on each call.
    	Typeface roboto_light = Typeface
				.createFromAsset(activity.getAssets(),
						"fonts/Roboto-Light.ttf"); 
    	
    	if (btn1 != null) {
    		btn1.setTypeface(roboto_light);
    	} else if (btn2 != null) {
    		btn2.setTypeface(roboto_light);
    	} else if (btn3 != null) {
    		btn3.setTypeface(roboto_light);
    	} else if (msg != null) {
    		msg.setTypeface(roboto_light);
    	} else if (tit != null) {
    		tit.setTypeface(roboto_light);
    	}
    }
    
    public final static String DIALOG_TYPE_BUY = "buy_item";
    public final static String DIALOG_TYPE_EXIT = "exit_application";
    public final static String DIALOG_TYPE_RATE_NEGATIVE = "rate_negative";
}
