/*
 * Supplies rows for the navigation drawer list, where each position maps to a title and an icon
 * from parallel resource arrays. Titles are picked once in the constructor from the login state.
 * Icons are picked on every bind from the login state at that moment. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.util.LLog;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;

public class MenuListAdapter extends BaseAdapter {

    static class ViewHolder {
        ImageView itemIcon;
        TextView itemName;
    }

    private String[] itemTitles;
    private TypedArray itemIconsLoggedIn;
    private TypedArray itemIconsLoggedOut;
    private LayoutInflater inflater;
    private Context context;
    private Typeface roboto_light;
    
    public MenuListAdapter(Context context) {
        this.context = context;
        
        // The title array is fixed here, so titles follow a change in login state only in a new
        // adapter.
        if (Preferences.getLoggedIn()) {
        	itemTitles = context.getResources().getStringArray(R.array.drawer_element_names_array);
        } else {
        	itemTitles = context.getResources().getStringArray(R.array.drawer_element_names_array_logged_out);
        }
        // Both icon arrays are loaded up front so getView can switch between them without
        // reloading; each needs at least as many entries as the title array in use.
        itemIconsLoggedIn = context.getResources().obtainTypedArray(R.array.drawer_element_icons_array_logged_in);
        itemIconsLoggedOut = context.getResources().obtainTypedArray(R.array.drawer_element_icons_array_logged_out);
        inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        roboto_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }

    @Override
    public int getCount() {
        return itemTitles.length;
    }

    @Override
    public Object getItem(int i) {
        return itemTitles[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Only a new row is inflated and given its holder and font; a recycled row reuses its tag
        // and keeps the font.
        if (view == null) {
            view = inflater.inflate(R.layout.drawer_row, null);

            holder = new ViewHolder();
            holder.itemName = (TextView)view.findViewById(R.id.drawerItemText);
            holder.itemIcon = (ImageView)view.findViewById(R.id.drawerItemIcon);
            
            holder.itemName.setTypeface(roboto_light);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

    	// The position indexes whichever icon array matches the current login state.
    	holder.itemIcon.setImageDrawable((Preferences.getLoggedIn() ? itemIconsLoggedIn : itemIconsLoggedOut).getDrawable(position));
        holder.itemName.setText(itemTitles[position]);
        LLog.v("set "+itemTitles[position]);
        return view;
    }
}
