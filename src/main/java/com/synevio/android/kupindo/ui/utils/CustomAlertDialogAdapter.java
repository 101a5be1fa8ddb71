/*
 * Renders each label string of a CustomAlertDialog as one row in Roboto Regular.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synevio.android.kupindo.R;

import java.util.ArrayList;

public class CustomAlertDialogAdapter extends ArrayAdapter<String> {

	Activity activity;
	ArrayList<String> item_names;
	TextView item_tv;
	Typeface roboto_regular;

	public CustomAlertDialogAdapter(Activity activity, int resource, ArrayList<String> item_names) {
		super(activity, resource, item_names);

		this.activity = activity;
		this.item_names = item_names;
		roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A fresh custom_alert_dialog_row is inflated on every call, so the layout id given to the
		// constructor goes only to the superclass. Passing parent with attachToRoot set to false
		// gives the row its layout params without attaching it.
		View row = inflater.inflate(R.layout.custom_alert_dialog_row, parent, false);
		TextView tv = (TextView) row.findViewById(R.id.alert_dialog_spinner_row_text);
		tv.setTypeface(roboto_regular);
		tv.setText(item_names.get(position));

		return row;
	}
}
