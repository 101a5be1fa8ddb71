/*
 * Spinner adapter that draws both the closed view and the dropdown rows from one layout in Roboto
 * Regular. The public selected flag starts false, so the closed spinner shows the title. Drawing
 * the first dropdown row sets the flag and triggers a refresh, after which the closed spinner
 * shows the chosen item.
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

/**
 * Provides custom view for spinner item.
 */

public class SpinnerDropdownAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private ArrayList<String> data;
    private String title;

    /**
     * Public, so code outside the adapter can read or change it; getView shows the title while it
     * is false.
     */
    public Boolean selected;

    /** Roboto font. */
    private Typeface roboto_regular;

    public SpinnerDropdownAdapter(Activity activity, int resource, ArrayList<String> data, String title) {
        super(activity, resource, data);

        this.activity = activity;
        this.data = data;
        this.title = title;
        selected = false;

        roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Shows the title until the dropdown has been opened, then the item text.
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call, and convertView is not reused.
        View row = inflater.inflate(R.layout.buy_spinner_row, parent, false);

        TextView tv = (TextView)row.findViewById(R.id.buy_spinner_row_text);
        tv.setTypeface(roboto_regular);

        if (!selected) {
            tv.setText(title);
        } else {
            tv.setText(data.get(position));
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Opening the dropdown flips the flag and refreshes once, so the closed spinner then shows
        // the selected item instead of the title.
        if (!selected) {
            selected = true;
            notifyDataSetChanged();
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.buy_spinner_row, parent, false);

        // Dropdown rows always show the item text, whatever the flag says.
        String item = data.get(position);

        TextView spinner_item = (TextView)row.findViewById(R.id.buy_spinner_row_text);
        spinner_item.setTypeface(roboto_regular);

        if(spinner_item != null) {
            spinner_item.setText(item);
        }

        return row;
    }
}
