package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.synevio.android.kupindo.R;

import java.util.Map;

/**
* Wraps a spinner adapter and adds a 'nothing selected' item.
*/
public class NothingSelectedSpinnerAdapter implements
     SpinnerAdapter, ListAdapter {

	
 /**
  * Number of slots added in front of the wrapped adapter: position 0 is the hint, and position n
  * maps to wrapped item n - 1.
  */
 protected static final int EXTRA = 1;
 protected SpinnerAdapter adapter;
 protected Context context;
 protected int nothingSelectedLayout;
 protected int nothingSelectedDropdownLayout;
 protected LayoutInflater layoutInflater;
 protected String hint;
 private Typeface roboto_regular;
 /**
  * May be null; the two constructors without a map leave it null.
  */
 private Map<String, Boolean> activeItems;
 //Items mapped to false are shown in the inactive color
 
 /**
 * @param spinnerAdapter wrapped Adapter.
 * @param nothingSelectedLayout layout for nothing selected.
 * @param context
 * @param hint String to display in a 'nothingSelected' view
 */
 public NothingSelectedSpinnerAdapter(
         SpinnerAdapter spinnerAdapter,
         int nothingSelectedLayout,
         Context context, String hint ) 
 {        
    // Delegates to the five-argument constructor with -1, meaning no separate dropdown layout for
    // the hint.
    this(spinnerAdapter, nothingSelectedLayout, -1, context, hint);
    roboto_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    activeItems = null;
 }
 
 public NothingSelectedSpinnerAdapter(
         SpinnerAdapter spinnerAdapter,
         int nothingSelectedLayout,
         Context context, String hint , Map<String, Boolean> activeItems) 
 {        
    this(spinnerAdapter, nothingSelectedLayout, -1, context, hint);
    roboto_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    this.activeItems = activeItems;
 } 

 /**
 * Specify a layout to use when the 'nothing selected' view is
 * displayed.
 * 
 * @param spinnerAdapter wrapped Adapter.
 * @param nothingSelectedLayout layout for nothing selected.
 * @param nothingSelectedDropdownLayout layout for nothing selected
 * in dropdown, can be -1.
 * @param context
 * @param hint
 * @param activeItems
 */
 public NothingSelectedSpinnerAdapter(
     SpinnerAdapter spinnerAdapter,
     int nothingSelectedLayout,
     int nothingSelectedDropdownLayout,
     Context context, String hint, Map<String, Boolean> activeItems) 
 {
	 
	 this.adapter = spinnerAdapter;
	 this.context = context;
	 this.nothingSelectedLayout = nothingSelectedLayout;
	 this.nothingSelectedDropdownLayout = nothingSelectedDropdownLayout;
	 this.hint = hint;
	 layoutInflater = LayoutInflater.from(context);
	 roboto_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
     this.activeItems = activeItems;
 }
 
 /**
 * Specify a layout to use when the 'nothing selected' view is
 * displayed.
 * @param spinnerAdapter wrapped Adapter.
 * @param nothingSelectedLayout layout for nothing selected.
 * @param nothingSelectedDropdownLayout layout for nothing selected
 * in dropdown, can be -1.
 * @param context
 * @param hint
 */
 public NothingSelectedSpinnerAdapter(
         SpinnerAdapter spinnerAdapter,
         int nothingSelectedLayout,
         int nothingSelectedDropdownLayout,
         Context context, String hint) 
 {
    this.adapter = spinnerAdapter;
    this.context = context;
    this.nothingSelectedLayout = nothingSelectedLayout;
    this.nothingSelectedDropdownLayout = nothingSelectedDropdownLayout;
    this.hint = hint;
    layoutInflater = LayoutInflater.from(context);
    roboto_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    activeItems = null;
 } 

 /**
  * Passes null as convertView so the wrapped adapter never gets the hint view to recycle into one
  * of its rows.
  */
 @Override
 public final View getView(int position, View convertView, ViewGroup parent) {
	 // Position 0 is the hint; the rest map to the wrapped adapter
	 return (position == 0) ? getNothingSelectedView(parent) 
			 : adapter.getView(position - EXTRA, null, parent);
 }

 /**
  * The layout must contain R.id.tv_spinner_hint.
  */
 protected View getNothingSelectedView(ViewGroup parent) {
	 View nothing_selected_view = layoutInflater.inflate(
             nothingSelectedLayout, parent, false);
	 TextView hint_tv = (TextView) nothing_selected_view.findViewById(R.id.tv_spinner_hint);
	 hint_tv.setText(hint);
	 hint_tv.setTypeface(roboto_regular);
     return nothing_selected_view;
 }

 @Override
 public View getDropDownView(int position, View convertView, ViewGroup parent) {
	 View view;
     // With a layout of -1 the hint row uses prompt_custom_background showing the hint text.
     // Otherwise that inflated prompt is discarded. Item rows always show their item.
     if (position == 0) {
    	 LayoutInflater inflater = (LayoutInflater)
    	   context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    	 View nothing_selected_view = inflater.inflate(
	                 R.layout.prompt_custom_background, parent, false );
          TextView promptText = (TextView) nothing_selected_view.
	                  findViewById( R.id.promptText );
          promptText.setText(hint);
    	  view = (nothingSelectedDropdownLayout == -1)?
	    			nothing_selected_view : 
	    			getNothingSelectedDropdownView(parent);
     } else {
    	 LayoutInflater inflater = (LayoutInflater)
	                   context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		 View dropdown_row = inflater.inflate(
		                         R.layout.multiline_spinner_dropdown_item, parent, false );
		 CheckedTextView option = (CheckedTextView) dropdown_row.
		                 findViewById( R.id.ctv_multiline_dropdown );
		 option.setText(adapter.getItem(position - EXTRA).toString());
		 try{
			 // A null map or a missing key throws when unboxing. The catch still returns the row,
			 // with the text colour left at the layout default.
			 if(activeItems.get(adapter.getItem(position - EXTRA).toString())){
	           	  option.
	           	  setTextColor(context.getResources().getColor(R.color.manuf_purple_value_color));
			 }
	         else{
	           	  option.
	           	  setTextColor(context.getResources().getColor(R.color.buying_inactive_option_color));
	      	 }
		     view = dropdown_row;
	    	}catch(Exception e){
	    		view = dropdown_row;
	    	}
     }
     return view;
 }

 protected View getNothingSelectedDropdownView(ViewGroup parent) {
	 return layoutInflater.inflate(nothingSelectedDropdownLayout,
          parent, false);
 }

 /**
  * An empty wrapped adapter gives 0, not 1, so the hint is not shown on its own. Three wrapped
  * items give 4.
  */
 @Override
 public int getCount() {
     int count = adapter.getCount();
     return count == 0 ? 0 : count + EXTRA;
 }

 @Override
 public Object getItem(int position) {
     return position == 0 ? null : adapter.getItem(position - EXTRA);
 }

 /**
  * The hint shares type 0: getView never reuses a view, and a Spinner accepts only one view type
  * (Android 5 and later throw otherwise).
  */
 @Override
 public int getItemViewType(int position) {
     return position == 0 ? 0 : adapter.getItemViewType(position - EXTRA);
 }

 @Override
 public int getViewTypeCount() {
     return adapter.getViewTypeCount();
 }

 @Override
 public long getItemId(int position) {
     return adapter.getItemId(position - EXTRA);
 }

 @Override
 public boolean hasStableIds() {
     return adapter.hasStableIds();
 }

 @Override
 public boolean isEmpty() {
     return adapter.isEmpty();
 }

 @Override
 public void registerDataSetObserver(DataSetObserver observer) {
     adapter.registerDataSetObserver(observer);
 }

 @Override
 public void unregisterDataSetObserver(DataSetObserver observer) {
     adapter.unregisterDataSetObserver(observer);
 }

 /**
  * Must be false because isEnabled disables position 0, which keeps the hint from being picked in
  * the dropdown.
  */
 @Override
 public boolean areAllItemsEnabled() {
     return false;
 }
 @Override
 public boolean isEnabled(int position) {
     return position == 0 ? false:true;
 }
}
