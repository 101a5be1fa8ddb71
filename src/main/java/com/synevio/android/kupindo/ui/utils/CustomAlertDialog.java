/*
 * Base for list-picker dialogs: resource ids of item labels are resolved to strings and shown in a
 * ListView under a title, with this dialog as the item click listener. onItemClick is not defined
 * here, so each subclass decides what picking a row does. The position it receives matches the
 * order of the ids passed in.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synevio.android.kupindo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CustomAlertDialog extends Dialog implements AdapterView.OnItemClickListener{

	Activity activity;
	ListView items_list;
	TextView title;
	Typeface roboto_regular;
	ArrayList<String> item_names;
	CustomAlertDialogAdapter adapter;

	public CustomAlertDialog(Activity activity, List<Integer> item_names, int messageId) {
		super(activity);

		this.activity = activity;
		// Filled by initiateList before the adapter is created, and the adapter holds this same
		// list.
		this.item_names = new ArrayList<String>();

		initiateList(item_names);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Here the dialog is shown before its content view is set, with requestWindowFeature still
		// ahead of both; the views are looked up after showing.
		if (activity != null && !activity.isFinishing()) {
		show();
		}
		setContentView(R.layout.custom_alert_dialog);

		roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
		items_list = (ListView) findViewById(R.id.alert_dialog_items_list);

		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		getWindow().setAttributes(lp);
		
		title = (TextView) findViewById(R.id.alert_dialog_title_tv);
		title.setTypeface(roboto_regular);
		title.setText(activity.getResources().getString(messageId));
		
		adapter = new CustomAlertDialogAdapter(activity, R.layout.spinner_row_nothing_selected, this.item_names);
		items_list.setAdapter(adapter);
		items_list.setOnItemClickListener(this);
	}

	/**
	 * Resolves each id to its string in order, so an empty list gives an empty picker.
	 */
	private void initiateList(List<Integer> item_names) {
		
		Iterator<Integer> iterator = item_names.iterator();
		while (iterator.hasNext()) {
			Integer current = iterator.next();
			this.item_names.add(activity.getResources().getString(current.intValue()));
		}
	}
}
